/*
 * Shows linked devices in a D-pad list. A ListAdapter diffs LinkDevice items by diffId and
 * inflates one LinkDeviceHolderBinding per row, and the holder writes the session label and a
 * subtitle. Recording entries get a DVR prefix. Other entries whose uuid equals the stored
 * SYVERIA_DEVICE_ID get a this-device marker. A row click hands the item back through the
 * SharedCallback passed to the constructor.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.LinkDeviceHolderBinding

class DeviceDataAdapter(private val callback: SharedCallback<LinkDevice>) :
    ListAdapter<LinkDevice, DeviceDataAdapter.DeviceViewHolder>(object :
        DiffUtil.ItemCallback<LinkDevice>() {
        /**
         * Identity is diffId alone, so two entries with the same diffId count as one moved or
         * updated row.
         */
        override fun areItemsTheSame(oldItem: LinkDevice, newItem: LinkDevice): Boolean =
            oldItem.diffId == newItem.diffId

        // Contents are always treated as changed, so matching items are rebound on every update
        override fun areContentsTheSame(oldItem: LinkDevice, newItem: LinkDevice): Boolean = false
    }) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(
            LinkDeviceHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bindData(getItem(position))
        // The click reads the item at the position this row had when it was bound.
        holder.itemView.setOnClickListener {
            callback.onCallback(getItem(position))
        }
    }

    class DeviceViewHolder(private val binding: LinkDeviceHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun bindData(model: LinkDevice) {
            // Recording entries skip the device check, so they never show the this-device marker.
            if (model.isRecording) {
                binding.title.text = model.sessionLabel()
                binding.subTitle.text = "DVR  •  ${model.sessionSubtitle()}"
            } else {
                // Example: if model.uuid equals the stored device id, the subtitle is the session
                // subtitle followed by "  •  This device"; otherwise it is the session subtitle
                // alone.
                val thisDevice = if (model.uuid == StoreKey.SYVERIA_DEVICE_ID.asString()) {
                    "  •  This device"
                } else {
                    ""
                }
                binding.title.text = model.sessionLabel()
                binding.subTitle.text = "${model.sessionSubtitle()}$thisDevice"
            }
        }
    }
}
