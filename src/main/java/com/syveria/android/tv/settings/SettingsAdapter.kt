/*
 * Shows a flat list of settings rows in a RecyclerView, using one layout for section headers and
 * another for actionable rows. ListAdapter compares each new list through DIFF. getItemViewType
 * picks a view type from the row's sealed subtype, onCreateViewHolder inflates the matching
 * binding, and onBindViewHolder casts the holder back to that same kind. Item holders receive the
 * click callback at creation and pass the bound row to it when the row's root view is clicked.
 */
package com.syveria.android.tv.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.tv.databinding.PreferenceScreenListItemBinding
import com.syveria.android.tv.databinding.SectionAdapterHolderBinding
import com.syveria.resources.R

/**
 * Adapter del listado de ajustes en 1-D.
 * Usa los layouts:
 * - `section_adapter_holder` para cabeceras de sección,
 * - `preference_screen_list_item` para filas accionables.
 */
class SettingsAdapter(
    private val onItemClick: (SettingsRow.Item) -> Unit,
) : ListAdapter<SettingsRow, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private const val VIEW_HEADER = 0
        private const val VIEW_ITEM = 1

        /**
         * Rows count as the same item when their keys match, so headers are matched by title,
         * since their key is built from it. Contents are compared by data-class equality, so a
         * change to checked or summary rebinds the row.
         */
        private val DIFF = object : DiffUtil.ItemCallback<SettingsRow>() {
            override fun areItemsTheSame(oldItem: SettingsRow, newItem: SettingsRow): Boolean =
                oldItem.key == newItem.key

            override fun areContentsTheSame(oldItem: SettingsRow, newItem: SettingsRow): Boolean =
                oldItem == newItem
        }
    }

    /**
     * The when needs no else branch because SettingsRow is sealed, so adding a new subclass forces
     * a new branch here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SettingsRow.Header -> VIEW_HEADER
        is SettingsRow.Item -> VIEW_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_HEADER -> HeaderViewHolder(
                SectionAdapterHolderBinding.inflate(inflater, parent, false)
            )
            else -> ItemViewHolder(
                PreferenceScreenListItemBinding.inflate(inflater, parent, false),
                onItemClick,
            )
        }
    }

    /**
     * The casts hold only while getItemViewType and onCreateViewHolder map each subtype to the
     * same holder; if they disagree, the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is SettingsRow.Header -> (holder as HeaderViewHolder).bind(row)
            is SettingsRow.Item -> (holder as ItemViewHolder).bind(row)
        }
    }

    private class HeaderViewHolder(
        private val binding: SectionAdapterHolderBinding,
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        fun bind(row: SettingsRow.Header) {
            binding.textView.setText(row.title)
            // Holders are recycled, so visibility is set in both branches; otherwise a subtitle
            // hidden for one row would stay hidden for the next.
            if (row.desc.isNullOrBlank()) {
                binding.subTitle.visibility = View.GONE
            } else {
                binding.subTitle.visibility = View.VISIBLE
                binding.subTitle.setText(row.desc)
            }
        }
    }

    private class ItemViewHolder(
        private val binding: PreferenceScreenListItemBinding,
        private val onItemClick: (SettingsRow.Item) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        fun bind(row: SettingsRow.Item) {
            binding.title.setText(row.title)
            // Destructive rows draw their title in the error color, and all other rows draw it in
            // white.
            binding.title.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (row.isDestructive) R.color.error else R.color.white,
                )
            )
            if (row.summary.isNullOrBlank()) {
                binding.subTitle.visibility = View.GONE
            } else {
                binding.subTitle.visibility = View.VISIBLE
                binding.subTitle.setText(row.summary)
            }
            // A toggle row shows the switch set to row.checked and hides the chevron. Any other
            // row hides the switch and shows the chevron unless it is destructive, so a
            // destructive non-toggle row shows neither.
            if (row.isToggle) {
                binding.chevron.visibility = View.GONE
                binding.switchCompat.visibility = View.VISIBLE
                binding.switchCompat.isChecked = row.checked
            } else {
                binding.switchCompat.visibility = View.GONE
                binding.chevron.visibility = if (row.isDestructive) View.GONE else View.VISIBLE
            }
            // The listener is set again on every bind, so a recycled view reports the row it
            // currently shows.
            binding.root.setOnClickListener { onItemClick(row) }
        }
    }
}
