/*
 * Lists AppStoreModel entries as tiles showing a name, a version, an icon and an update badge.
 * replaceList swaps the whole list and redraws it, and a click hands the row's model to the
 * constructor callback. Each holder installs its focus listener once. That listener runs the
 * ItemAnimator scale only when the shared animation setting is on, and onViewRecycled cancels any
 * animation still running.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.databinding.AppStoreModelHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class AppStoreListAdapter(private val callback: SharedCallback<AppStoreModel>) : RecyclerView.Adapter<AppStoreListAdapter.AppStoreModelHolder>() {

    private var list = listOf<AppStoreModel>()

    fun replaceList(newList: List<AppStoreModel>) {
        list = newList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppStoreModelHolder {
        val binding = AppStoreModelHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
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

    class AppStoreModelHolder(private val binding: AppStoreModelHolderBinding) : RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {
        private val animator: ItemAnimator = ItemAnimator(binding.root)
        private var model: AppStoreModel? = null

        init {
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (!SharedManager.cache.animationEnable) {
                    return@setOnFocusChangeListener
                }
                if (hasFocus) {
                    animator.startFocusGainAnimation()
                } else {
                    animator.startFocusLossAnimation()
                }
            }
        }

        fun bind(model: AppStoreModel) {
            binding.textTitle.text = model.name
            // Uses the version from meta when it is present, and falls back to installedVersion
            // when meta or its version is null. If both are null, the subtitle is left empty.
            binding.subTitle.text = model.meta?.version ?: model.installedVersion
            // A fixed solid background sits behind missing icons, and a transparent one is used
            // otherwise, so a reused holder never keeps the previous row's background.
            if (model.icon == null) {
                binding.imageView.setBackgroundColor(Color.parseColor("#212121"))
            } else {
                binding.imageView.setBackgroundColor(Color.TRANSPARENT)
            }

            // A local drawable takes precedence over the network icon, so no image request is made
            // when one is set. Otherwise, navigation_tv serves as the placeholder.
            if (model.appDrawableIcon != null) {
                binding.imageView.setImageDrawable(model.appDrawableIcon)
            } else {
                binding.imageView.loadNetworkImage(model.icon?.omsStorageUrl(), R.drawable.navigation_tv)
            }
            // The download badge needs both an available update and the indicator flag. Either one
            // being false hides it, which also resets a reused holder.
            binding.btnDownload.isVisible = model.isAppUpdateAvailable && model.appUpdateIndicator
        }

        override fun onViewHolderSelected() {

        }

        override fun onViewHolderDeselected() {

        }

        fun recycle() {
            animator.cancel()
        }
    }
}
