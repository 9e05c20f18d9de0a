package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.ImageHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

/**
 * Row of VOD titles shown by their backdrop image. With a load-more listener, a last cell opens
 * the whole collection.
 */
class MediaBackdropListAdapter(private val callback: SharedCallback<MediaDataModel>) :
    RecyclerView.Adapter<MediaBackdropListAdapter.BackdropHolder>() {

    private var list = listOf<MediaDataModel>()
    private var focusItem: SharedCallback<MediaDataModel>? = null
    private var loadMore: (() -> Unit)? = null

    fun replaceList(newList: List<MediaDataModel>) {
        list = newList
        notifyDataSetChanged()
    }

    fun setItemFocusListener(focusItem: SharedCallback<MediaDataModel>) {
        this.focusItem = focusItem
    }

    fun setLoadMoreItemListener(listener: () -> Unit) {
        loadMore = listener
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackdropHolder =
        BackdropHolder(ImageHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BackdropHolder, position: Int) {
        holder.bind(list.getOrNull(position))
    }

    override fun getItemCount(): Int = list.size + if (loadMore != null) 1 else 0

    inner class BackdropHolder(private val binding: ImageHolderBinding) : BaseRecyclerViewHolder(binding.root) {
        private val animator = ItemAnimator(binding.root)

        /** A null model is the load-more cell. */
        fun bind(model: MediaDataModel?) {
            if (model == null) {
                binding.imageView.setImageResource(R.drawable.media_placeholder)
            } else {
                binding.imageView.loadNetworkImage(model.backdropPath?.videoStorageUrl(), R.drawable.media_placeholder)
            }
            binding.root.setOnClickListener {
                if (model == null) loadMore?.invoke() else callback.onCallback(model)
            }
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (SharedManager.cache.animationEnable) {
                    if (hasFocus) animator.startFocusGainAnimation() else animator.startFocusLossAnimation()
                }
                if (hasFocus && model != null) focusItem?.onCallback(model)
            }
        }
    }
}
