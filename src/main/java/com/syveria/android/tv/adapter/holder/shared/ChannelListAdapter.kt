/*
 * Shows EpgChannel logos in a row and, when isPagination is set, adds one extra load-more tile at
 * the end. In that mode getItemCount reports one more than the list, and onBindViewHolder sends
 * the position equal to list.size to bindLoadMore and every other position to bind. Each path
 * wires its own click and focus handlers to the ChannelListListener. Focus on a channel reports
 * that channel as highlighted, while losing focus or focusing the load-more tile reports null.
 * isFlex stretches each tile to the parent's width.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadAsset
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.syveria.android.tv.databinding.ChannelHorizontalAdapterItemBinding
import com.syveria.android.tv.widget.common.ItemAnimator
import timber.log.Timber

class ChannelListAdapter(private val callback: ChannelListListener,
                         private val isPagination: Boolean = false,
                         private val isFlex: Boolean = false
                         ) : RecyclerView.Adapter<ChannelListAdapter.ChannelListHolder>() {

    private var list = listOf<EpgChannel>()

    fun replaceList(newList: List<EpgChannel>) {
        list = newList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelListHolder {
        val binding = ChannelHorizontalAdapterItemBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return ChannelListHolder(binding)
    }

    override fun onBindViewHolder(holder: ChannelListHolder, position: Int) {

        // Applied on every bind; when isFlex is false, the inflated width is left as it is.
        if (isFlex) {
            holder.binding.root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // For example, 5 channels with paging give 6 items, and position 5 becomes the load-more
        // tile, so list[5] is never read.
        if (isPagination && position == list.size) {
            holder.bindLoadMore(callback)
            holder.itemView.setOnClickListener {
                callback.onLoadMore()
            }
            return
        }

        holder.bind(list[position], callback)
        holder.itemView.setOnClickListener {
            callback.onChannelPressed(list[position])
        }
    }

    override fun onViewRecycled(holder: ChannelListHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int = if (isPagination) { list.size + 1 } else { list.size }

    inner class ChannelListHolder(val binding: ChannelHorizontalAdapterItemBinding) : RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {
        private val animator: ItemAnimator = ItemAnimator(binding.root)

        /**
         * Hides the logo and shows the load-more button. This focus listener replaces any listener
         * set by an earlier channel bind and reports null in both directions, so no channel stays
         * highlighted.
         */
        fun bindLoadMore(listener: ChannelListListener) {
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    listener.onChannelHighlighted(null)
                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusGainAnimation()
                    }
                } else {
                    listener.onChannelHighlighted(null)
                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusLossAnimation()
                    }
                }
            }

            binding.imageView.visibility = View.GONE
            binding.btnLearnMore.visibility = View.VISIBLE
        }

        /**
         * Resets the visibility that an earlier load-more binding of this reused holder may have
         * changed.
         */
        fun bind(model: EpgChannel, listener: ChannelListListener) {
            binding.imageView.visibility = View.VISIBLE
            binding.btnLearnMore.visibility = View.GONE

            Timber.v("ChannelIcon: ${model.channelIcon()}")
            // A bundled asset takes precedence over the network icon, which falls back to
            // channel_holder.
            if (model.iconAsset != null) {
                binding.imageView.loadAsset(model.iconAsset)
            } else {
                binding.imageView.loadNetworkImage(model.channelIcon(),
                    R.drawable.channel_holder)
            }
            // Set on every bind so that the closure holds this channel rather than one from an
            // earlier binding.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    listener.onChannelHighlighted(model)
                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusGainAnimation()
                    }
                } else {
                    listener.onChannelHighlighted(null)
                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusLossAnimation()
                    }
                }
            }
        }

        override fun onViewHolderSelected() {

        }

        override fun onViewHolderDeselected() {

        }

        /**
         * Clears the focus listener so a recycled view cannot report a stale channel, then stops
         * any running animation.
         */
        fun recycle() {
            binding.root.setOnFocusChangeListener(null)
            animator.cancel()
        }
    }
}
