/*
 * Lists empty-state cards, each with a title, a message and an optional icon, in a D-pad list, and
 * reports clicks through a SharedCallback. The diff callback compares only titles, for identity
 * and for contents. A card whose message or icon changes while its title stays the same is
 * therefore not rebound. Each click looks up the holder's current adapter position when it
 * happens, not the position captured at bind time, so the reported item follows later list
 * changes.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.databinding.EmptyStateHolderBinding

class EmptyStateAdapter(private val itemClickListener: SharedCallback<EmptyStateData>) : ListAdapter<EmptyStateData, EmptyStateAdapter.EmptyStateAdapterHolder>(
    object : DiffUtil.ItemCallback<EmptyStateData>() {
        override fun areItemsTheSame(
            oldItem: EmptyStateData,
            newItem: EmptyStateData
        ): Boolean {
            // Title is the only key, so two cards with equal titles are treated as the same item.
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(
            oldItem: EmptyStateData,
            newItem: EmptyStateData
        ): Boolean {
            return (oldItem.title == newItem.title)
        }
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyStateAdapterHolder {
        return EmptyStateAdapterHolder(
            EmptyStateHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: EmptyStateAdapterHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        holder.itemView.setOnClickListener {
            // NO_POSITION means the holder no longer belongs to the adapter, for example after its
            // item is removed. In that case the click is ignored.
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                itemClickListener.onCallback(getItem(currentPosition))
            }
        }
    }

    override fun onViewRecycled(holder: EmptyStateAdapterHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    class EmptyStateAdapterHolder(private val binding: EmptyStateHolderBinding): RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {
        /**
         * Title and message are overwritten on every bind, so a reused holder never keeps text
         * from its previous card.
         */
        fun bind(item: EmptyStateData) {
            binding.emptyTitle.text = item.title
            binding.emptyMessage.text = item.message
            // With no icon, the view is hidden and its image cleared.
            val icon = item.icon
            if (icon != null) {
                binding.emptyIcon.visibility = View.VISIBLE
                binding.emptyIcon.setImageResource(icon)
            } else {
                binding.emptyIcon.visibility = View.GONE
                binding.emptyIcon.setImageDrawable(null)
            }
        }

        fun recycle() {

        }
    }
}
