/*
 * Shows EPG channels as rows with a name, an optional format label, a channel number and a logo,
 * and passes row clicks to a shared callback. Lists arrive through submitList. DiffUtil matches
 * rows by channel id and rebinds a row when the channel's equality check fails. Every bind resets
 * all views and constraints because holders are reused for other channels.
 */
package com.syveria.android.tv.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.extentions.loadAsset
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.HomeChannelRedesignChannelHolderBinding
import com.syveria.resources.R

class HomeChannelRedesignChannelAdapter(
    private val listener: SharedCallback<EpgChannel>,
) : ListAdapter<EpgChannel, HomeChannelRedesignChannelAdapter.ChannelViewHolder>(ChannelDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        // RecyclerView attaches the row itself, so the view is inflated against parent for its
        // layout params but not added to it.
        val binding = HomeChannelRedesignChannelHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ChannelViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    override fun onViewRecycled(holder: ChannelViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    private object ChannelDiff : DiffUtil.ItemCallback<EpgChannel>() {
        /**
         * Same id means same row, so DiffUtil reports a move or change instead of a removal plus
         * an insertion.
         */
        override fun areItemsTheSame(oldItem: EpgChannel, newItem: EpgChannel): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: EpgChannel, newItem: EpgChannel): Boolean {
            // Any difference under EpgChannel's equals triggers a rebind of that row.
            return oldItem == newItem
        }
    }

    class ChannelViewHolder(
        private val binding: HomeChannelRedesignChannelHolderBinding,
    ) : BaseRecyclerViewHolder(binding.root) {

        fun bind(channel: EpgChannel, listener: SharedCallback<EpgChannel>) {
            binding.textTitle.text = channel.localizedName
            val titleLayoutParams = binding.textTitle.layoutParams as ConstraintLayout.LayoutParams
            // Anchor the title above the format label when shown, otherwise to the parent bottom
            if (channel.format.isNullOrBlank().not()) {
                // A null or whitespace-only format counts as absent.
                binding.textFormat.visibility = View.VISIBLE
                binding.textFormat.text = channel.format
                // Both constraints are written in each branch because a reused holder may still
                // carry the other branch's anchoring.
                titleLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                titleLayoutParams.bottomToTop = binding.textFormat.id
            } else {
                binding.textFormat.visibility = View.GONE
                titleLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                titleLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            }
            // Reassigning the params makes the view request a new layout.
            binding.textTitle.layoutParams = titleLayoutParams

            // A negative number, e.g. -1, makes takeIf return null, so the label shows empty text.
            binding.textNumber.text = channel.safeChannelNo().takeIf { it >= 0 }?.toString().orEmpty()
            // A bundled asset takes priority; otherwise the network icon loads with the small
            // placeholder drawable.
            if (channel.iconAsset != null) {
                binding.imageLogo.loadAsset(channel.iconAsset)
            } else {
                binding.imageLogo.loadNetworkImage(
                    channel.channelIcon(),
                    R.drawable.ic_channel_placeholder_sm,
                )
            }
            // The listener is replaced on every bind, so a click reports the channel currently
            // shown.
            binding.root.setOnClickListener { listener.onCallback(channel) }
        }
    }
}
