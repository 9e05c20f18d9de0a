/*
 * Shows recordings as a ListAdapter grid. DiffUtil matches cards by id and redraws one only when
 * its title or start time changes. The holder receives the item and the listener together at bind
 * time.
 */
package com.syveria.android.tv.adapter.holder.recording

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.RecordingHolderBinding

/** A channel's recordings as grid cards (RecordingViewHolder); OK on a card calls [listener]. */
class RecordingGridAdapter(private val listener: SharedCallback<EpgProgrammeRecording>?) :
    ListAdapter<EpgProgrammeRecording, RecordingViewHolder>(object : DiffUtil.ItemCallback<EpgProgrammeRecording>() {
        override fun areItemsTheSame(oldItem: EpgProgrammeRecording, newItem: EpgProgrammeRecording) = oldItem.id == newItem.id
        /**
         * Other fields are ignored, so a change there alone leaves the card as it was.
         */
        override fun areContentsTheSame(oldItem: EpgProgrammeRecording, newItem: EpgProgrammeRecording) =
            oldItem.title == newItem.title && oldItem.startAt == newItem.startAt
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecordingViewHolder(RecordingHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    // A null listener is passed on to the holder as it is.
    override fun onBindViewHolder(holder: RecordingViewHolder, position: Int) = holder.bind(getItem(position), listener)
}
