/*
 * Shows a fixed list of MediaProduction items as images in a RecyclerView and reports item clicks
 * through the given SharedCallback. Each holder picks its image source from the model's logo or
 * assets. On focus changes it runs ItemAnimator scale effects when the shared cache enables
 * animation. Recycling a view cancels its animation so a reused holder starts clean.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadAsset
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaProduction
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.ImageHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator

class SharedImageListAdapter(
    private val list: List<MediaProduction>,
    private val callback: SharedCallback<MediaProduction>,
) : RecyclerView.Adapter<SharedImageListAdapter.ImageModelHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageModelHolder {
        val binding = ImageHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ImageModelHolder(binding)
    }

    /**
     * The click listener is set again on every bind because the itemView is reused across
     * positions.
     */
    override fun onBindViewHolder(holder: ImageModelHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener {
            callback.onCallback(list[position])
        }
    }

    /**
     * Runs when the view is handed back for reuse; cancelling here keeps a focus animation from
     * carrying over to the next item bound to this holder.
     */
    override fun onViewRecycled(holder: ImageModelHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ImageModelHolder(
        private val binding: ImageHolderBinding
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        init {
            // The listener is set once per holder, not per bind. The animationEnable flag is read
            // at each focus change, so toggling it takes effect without rebinding.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (SharedManager.cache.animationEnable) {
                    if (hasFocus) {
                        animator.startFocusGainAnimation()
                    } else {
                        animator.startFocusLossAnimation()
                    }
                }
            }
        }

        /**
         * With neither logo nor assets, null is passed to loadNetworkImage. A logo loads from its
         * videoStorageUrl. Assets are loaded last, so when both are present the asset load is
         * issued after the logo load.
         */
        fun bind(model: MediaProduction) {
            if (model.logo == null && model.assets == null) {
                binding.imageView.loadNetworkImage(null)
            }
            if (model.logo != null) {
                binding.imageView.loadNetworkImage(model.logo?.videoStorageUrl())
            }
            if (model.assets != null) {
                binding.imageView.loadAsset(model.assets)
            }
        }

        fun recycle() {
            animator.cancel()
        }

        override fun onViewHolderSelected() {
        }

        override fun onViewHolderDeselected() {
        }
    }
}
