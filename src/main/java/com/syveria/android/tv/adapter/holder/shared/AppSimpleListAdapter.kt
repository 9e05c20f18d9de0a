/*
 * Shows MenuContentModel items as icon tiles in a D-pad focusable RecyclerView. replaceList swaps
 * the whole list and redraws every row. Clicks go to the constructor callback, and focus gains go
 * to the optional listener set through setItemFocusListener. Each holder keeps its bound model so
 * that its focus listener, installed once in init, can report it. When the shared animation
 * setting is on, the holder runs ItemAnimator on focus changes, and recycling cancels any running
 * animation.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.databinding.AppHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class AppSimpleListAdapter(private val callback: SharedCallback<MenuContentModel>) : RecyclerView.Adapter<AppSimpleListAdapter.AppStoreModelHolder>() {

    private var list = listOf<MenuContentModel>()

    /**
     * Optional, and read when focus changes, so setting it after holders exist still takes effect.
     */
    private var focusItem: SharedCallback<MenuContentModel>? = null

    fun setItemFocusListener(focusItem: SharedCallback<MenuContentModel>) {
        this.focusItem = focusItem
    }

    /**
     * There is no diffing, so the full data set is reported as changed.
     */
    fun replaceList(newList: List<MenuContentModel>) {
        list = newList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppStoreModelHolder {
        val binding = AppHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppStoreModelHolder(binding)
    }

    override fun onBindViewHolder(holder: AppStoreModelHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener {
            callback.onCallback(list[position])
        }
    }

    override fun onViewRecycled(holder: AppStoreModelHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    /**
     * Declared inner so its focus listener can read the adapter's focusItem.
     */
    inner class AppStoreModelHolder(private val binding: AppHolderBinding) : RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {
        private var model: MenuContentModel? = null
        private val animator: ItemAnimator = ItemAnimator(binding.root)

        /**
         * Installed once per holder rather than per bind, so it reads model and the animation flag
         * at event time and follows whatever was bound last.
         */
        init {
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (SharedManager.cache.animationEnable) {
                    if (hasFocus) {
                        animator.startFocusGainAnimation()
                    } else {
                        animator.startFocusLossAnimation()
                    }
                }
                // The model check skips focus events that arrive before the first bind.
                if (hasFocus && model != null) {
                    focusItem?.onCallback(model!!)
                }
            }
        }

        fun bind(model: MenuContentModel) {
            this.model = model
            // Tiles with no icon get a fixed solid background behind the placeholder. Others get a
            // transparent one, so a previous row's color does not carry over when a holder is
            // reused.
            if (model.icon == null) {
                binding.imageView.setBackgroundColor(Color.parseColor("#212121"))
            } else {
                binding.imageView.setBackgroundColor(Color.TRANSPARENT)
            }
            binding.imageView.loadNetworkImage(model.icon?.omsStorageUrl(), R.drawable.navigation_tv)
        }

        override fun onViewHolderSelected() {

        }

        override fun onViewHolderDeselected() {

        }

        /**
         * Called from onViewRecycled so an animation does not keep running on a view that is about
         * to be rebound.
         */
        fun recycle() {
            animator.cancel()
        }
    }
}
