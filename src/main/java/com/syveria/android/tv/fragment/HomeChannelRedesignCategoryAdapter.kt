/*
 * Shows category tabs as list rows, each with a title and a selected state, and reports clicks
 * through the onTabClick callback. ListAdapter diffs each new list with TabDiff, which matches
 * rows by id and rebinds them when the selection or the title changes. Each view holder keeps the
 * tab it last bound. Its single click listener is set once at creation, so it sends whichever tab
 * was bound most recently.
 */
package com.syveria.android.tv.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.tv.databinding.HomeChannelRedesignCategoryHolderBinding
import com.syveria.android.tv.viewmodel.ChannelHomeRedesignViewModel

class HomeChannelRedesignCategoryAdapter(
    private val onTabClick: (ChannelHomeRedesignViewModel.CategoryTab) -> Unit
) : ListAdapter<ChannelHomeRedesignViewModel.CategoryTab, HomeChannelRedesignCategoryAdapter.CategoryViewHolder>(TabDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = HomeChannelRedesignCategoryHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CategoryViewHolder(binding, onTabClick)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class CategoryViewHolder(
        private val binding: HomeChannelRedesignCategoryHolderBinding,
        private val onTabClick: (ChannelHomeRedesignViewModel.CategoryTab) -> Unit
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        /**
         * Null until the first bind, so a click before then does nothing.
         */
        private var tab: ChannelHomeRedesignViewModel.CategoryTab? = null

        init {
            binding.root.setOnClickListener {
                tab?.let(onTabClick)
            }
        }

        fun bind(tab: ChannelHomeRedesignViewModel.CategoryTab) {
            this.tab = tab
            // When titleRes is set, the resource text is shown even if title is also set; with
            // neither set, the row shows an empty title.
            val resolvedTitle = tab.titleRes
                ?.let { binding.root.context.getString(it) }
                ?: tab.title.orEmpty()
            binding.textTitle.text = resolvedTitle
            // The row shows selection only through the root view's selected state.
            binding.root.isSelected = tab.isSelected
        }
    }

    private object TabDiff : DiffUtil.ItemCallback<ChannelHomeRedesignViewModel.CategoryTab>() {
        /**
         * Rows count as the same item when their ids match, so a renamed or reselected tab keeps
         * its row and is only rebound.
         */
        override fun areItemsTheSame(
            oldItem: ChannelHomeRedesignViewModel.CategoryTab,
            newItem: ChannelHomeRedesignViewModel.CategoryTab
        ): Boolean = oldItem.id == newItem.id

        /**
         * The id, isSelected, title and titleRes are compared, so a change to any of them rebinds
         * the holder.
         */
        override fun areContentsTheSame(
            oldItem: ChannelHomeRedesignViewModel.CategoryTab,
            newItem: ChannelHomeRedesignViewModel.CategoryTab
        ): Boolean = oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected &&
            oldItem.title == newItem.title && oldItem.titleRes == newItem.titleRes
    }
}
