/*
 * Backs the channel menu's programme list with a ListAdapter. Each holder sets its click and focus
 * listeners once, when it is created. These listeners read the holder's current adapter position
 * at event time, so a recycled holder reports the row it shows now and not the row it was created
 * for. Binding only writes the time and title texts.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.tv.databinding.MenuProgrammeGuideHolderBinding
import com.syveria.android.tv.listeners.MenuListener

/**
 * The channel menu's mini guide: one row per programme with its time and title. Focus and click
 * report the row's position to the listener.
 */
class MenuProgrammeGuideAdapter(private val listener: MenuListener) :
    ListAdapter<EpgChannelProgram, MenuProgrammeGuideAdapter.ProgrammeHolder>(
        object : DiffUtil.ItemCallback<EpgChannelProgram>() {
            /**
             * Rows are matched by programme id.
             */
            override fun areItemsTheSame(oldItem: EpgChannelProgram, newItem: EpgChannelProgram): Boolean =
                oldItem.id == newItem.id

            /**
             * Only id and title are compared, so a change to the time alone does not rebind the
             * row.
             */
            override fun areContentsTheSame(oldItem: EpgChannelProgram, newItem: EpgChannelProgram): Boolean =
                oldItem.id == newItem.id && oldItem.title == newItem.title
        }
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgrammeHolder =
        ProgrammeHolder(
            MenuProgrammeGuideHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener
        )

    override fun onBindViewHolder(holder: ProgrammeHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ProgrammeHolder(
        private val binding: MenuProgrammeGuideHolderBinding,
        listener: MenuListener
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        init {
            itemView.setOnClickListener {
                // Position is NO_POSITION while the row is being removed or the adapter is
                // changing; a click then is ignored.
                bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(listener::onProgrammeClick)
            }
            // Only gaining focus is reported; losing it says nothing to the listener.
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(listener::onProgrammeFocus)
                }
            }
        }

        fun bind(item: EpgChannelProgram) {
            // The time text comes from the item's own formatting, not from this adapter.
            binding.textSubTitle.text = item.formattedProgrammeTime()
            binding.textTitle.text = item.title
        }
    }
}
