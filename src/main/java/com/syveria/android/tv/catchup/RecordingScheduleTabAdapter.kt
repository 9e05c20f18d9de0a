/*
 * Renders a row of tabs and passes the bound Tab to onTabClick when a tab is clicked. DiffUtil
 * rebinds a row only when its id or isSelected changes. Because isSelected is mutable, changing
 * the highlight through submitList needs new Tab instances: if the same objects are changed in
 * place, the old and new items compare equal and nothing is redrawn.
 */
package com.syveria.android.tv.catchup

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.tv.databinding.RecordingScheduleTabHolderBinding

class RecordingScheduleTabAdapter(
    private val onTabClick: (Tab) -> Unit
) : ListAdapter<RecordingScheduleTabAdapter.Tab, RecordingScheduleTabAdapter.TabViewHolder>(TabDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder =
        TabViewHolder(
            RecordingScheduleTabHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onTabClick
        )

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * id is the row's identity. isSelected drives the root view's selected state.
     */
    data class Tab(
        val id: String,
        @StringRes val titleRes: Int,
        var isSelected: Boolean = false
    )

    class TabViewHolder(
        private val binding: RecordingScheduleTabHolderBinding,
        private val onTabClick: (Tab) -> Unit
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        /**
         * Set by bind and read by the click listener, so a click always reports the tab bound most
         * recently.
         */
        private var tab: Tab? = null

        init {
            // The listener is attached once per holder, not per bind. A click before the first
            // bind does nothing because tab is still null.
            binding.root.setOnClickListener {
                tab?.let(onTabClick)
            }
        }

        fun bind(tab: Tab) {
            this.tab = tab
            // The title is resolved from titleRes on every bind.
            binding.textTitle.text = binding.root.context.getString(tab.titleRes)
            binding.root.isSelected = tab.isSelected
        }
    }

    private object TabDiff : DiffUtil.ItemCallback<Tab>() {
        override fun areItemsTheSame(oldItem: Tab, newItem: Tab): Boolean = oldItem.id == newItem.id
        /**
         * titleRes is not compared, so a tab whose only change is its title resource is not
         * rebound.
         */
        override fun areContentsTheSame(oldItem: Tab, newItem: Tab): Boolean =
            oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
    }
}
