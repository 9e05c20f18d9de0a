/*
 * Shows a row of day tabs through a diffing list adapter, where each tab's index identifies it and
 * its title and selection flag are what get drawn. Each holder remembers the last tab bound to it,
 * and clicks pass that tab to the callback given to the adapter.
 */
package com.syveria.android.tv.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.tv.databinding.RecordingScheduleTabHolderBinding

class ChannelProgramGuideDayTabAdapter(
    private val onTabClick: (Tab) -> Unit
) : ListAdapter<ChannelProgramGuideDayTabAdapter.Tab, ChannelProgramGuideDayTabAdapter.TabViewHolder>(TabDiff) {
    /**
     * The index is the tab's identity for diffing, so two tabs with the same index count as the
     * same row.
     */
    data class Tab(
        val index: Int,
        val title: String,
        var isSelected: Boolean = false
    )

    private object TabDiff : DiffUtil.ItemCallback<Tab>() {
        override fun areItemsTheSame(oldItem: Tab, newItem: Tab): Boolean = oldItem.index == newItem.index

        override fun areContentsTheSame(oldItem: Tab, newItem: Tab): Boolean {
            // isSelected and title are compared as well, so a new list that changes only the
            // selected tab rebinds the rows whose flag changed.
            return oldItem.index == newItem.index && oldItem.isSelected == newItem.isSelected
                    && oldItem.title == newItem.title
        }
    }

    class TabViewHolder(
        private val binding: RecordingScheduleTabHolderBinding,
        private val onTabClick: (Tab) -> Unit
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        /**
         * This stays null until the first bind, so a click before that does nothing.
         */
        private var tab: Tab? = null

        init {
            // The listener is set once per holder and reads the field each time, so a reused
            // holder reports whichever tab it was bound to last.
            binding.root.setOnClickListener {
                tab?.let(onTabClick::invoke)
            }
        }

        fun bind(tab: Tab) {
            this.tab = tab
            binding.textTitle.text = tab.title
            // The root view's selected state carries the highlight, so the layout's selector
            // decides how it looks.
            binding.root.isSelected = tab.isSelected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val binding = RecordingScheduleTabHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TabViewHolder(binding, onTabClick)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
