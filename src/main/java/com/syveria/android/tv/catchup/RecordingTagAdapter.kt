/*
 * Shows selectable tag chips named by plain strings, reusing the tab row layout. A click passes
 * the bound Tag to onTagClick. Rows are keyed by name and rebind when name or isSelected changes.
 */
package com.syveria.android.tv.catchup

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.syveria.android.tv.databinding.RecordingScheduleTabHolderBinding

class RecordingTagAdapter(
    private val onTagClick: (Tag) -> Unit
) : ListAdapter<RecordingTagAdapter.Tag, RecordingTagAdapter.TagViewHolder>(TagDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder =
        TagViewHolder(
            RecordingScheduleTabHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onTagClick
        )

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * name serves as both the label and the DiffUtil identity.
     */
    data class Tag(
        val name: String,
        val isSelected: Boolean = false
    )

    class TagViewHolder(
        private val binding: RecordingScheduleTabHolderBinding,
        private val onTagClick: (Tag) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the last bound tag so that the single listener set in init reports the current
         * row. Before the first bind it is null and clicks are ignored.
         */
        private var tag: Tag? = null

        init {
            binding.root.setOnClickListener {
                tag?.let(onTagClick)
            }
        }

        fun bind(tag: Tag) {
            this.tag = tag
            binding.textTitle.text = tag.name
            binding.root.isSelected = tag.isSelected
            // Let the chip's width wrap its text.
            binding.root.layoutParams = binding.root.layoutParams.apply {
                width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private object TagDiff : DiffUtil.ItemCallback<Tag>() {
        /**
         * Tags with the same name are treated as the same row.
         */
        override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean = oldItem.name == newItem.name
        /**
         * Data-class equality compares both name and isSelected, so toggling selection rebinds the
         * chip.
         */
        override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean = oldItem == newItem
    }
}
