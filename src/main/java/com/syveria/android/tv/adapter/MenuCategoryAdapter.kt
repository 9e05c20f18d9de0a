/*
 * Renders EPG channel categories as D-pad menu rows, each with a selection indicator, a name, a
 * two-digit count and an image. The diff treats id as identity and also compares isSelected, so
 * toggling selection rebinds just the affected rows. Changes to name, count or image under the
 * same id and selection are not redrawn. The adapter has no click or focus handling; it only binds
 * data, and the holder picks an image source in a fixed order.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.extentions.loadResource
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.MenuCategoryHolderBinding
import java.util.Locale

class MenuCategoryAdapter :
    ListAdapter<EpgChannelCategory, MenuCategoryAdapter.MenuCategoryHolder>(
        object : DiffUtil.ItemCallback<EpgChannelCategory>() {
            override fun areItemsTheSame(
                oldItem: EpgChannelCategory, newItem: EpgChannelCategory
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: EpgChannelCategory, newItem: EpgChannelCategory
            ): Boolean {
                // Example: going from id 5 unselected to id 5 selected compares unequal, so that
                // row is rebound and its indicator shown.
                return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
            }

        }
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuCategoryHolder {
        return MenuCategoryHolder(
            MenuCategoryHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: MenuCategoryHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onViewRecycled(holder: MenuCategoryHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    class MenuCategoryHolder(private val binding: MenuCategoryHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun bind(item: EpgChannelCategory) {
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
            // shift when selection changes.
            binding.indicator.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
            // The row's selected state is what state-based drawables in the row react to.
            binding.root.isSelected = item.isSelected
            binding.textTitle.text = item.localizedName
            // Locale.US keeps ASCII digits. Zero padding turns 7 into "07", while 123 stays "123".
            binding.textCount.text = String.format(Locale.US, "%02d", item.count)
            // Image source order is the local drawable first, then the media thumb resolved
            // through omsStorageUrl, and otherwise the placeholder. The placeholder also replaces
            // any image left over from a previous bind of this holder.
            if (item.drawable != null) {
                binding.imageView.loadResource(item.drawable)
            } else if (item.media?.thumb != null) {
                binding.imageView.loadNetworkImage(item.media?.thumb?.omsStorageUrl())
            } else {
                binding.imageView.setImageResource(R.drawable.category_placeholder)
            }
        }

        fun recycle() {

        }
    }
}
