/*
 * Fills one recording row from an EpgProgrammeRecording with the title, an optional channel name,
 * a network icon with a placeholder, a formatted start time and a duration label. It also wires a
 * click that hands the item back to the caller's callback.
 */
package com.syveria.android.tv.adapter.holder.recording

import android.view.View
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.RecordingHolderBinding
import com.syveria.resources.R

class RecordingViewHolder(private val binding: RecordingHolderBinding) : BaseRecyclerViewHolder(binding.root) {
    fun bind(item: EpgProgrammeRecording, listener: SharedCallback<EpgProgrammeRecording>?) {
        binding.textView.text = item.title
        // The subtitle is collapsed with GONE when the channel or its name is null, so it takes no
        // space in the layout.
        if (item.localChannel?.localizedName != null) {
            binding.subTitle.text = item.localChannel?.localizedName
            binding.subTitle.visibility = View.VISIBLE
        } else {
            binding.subTitle.visibility = View.GONE
        }
        binding.imageView.loadNetworkImage(item.icon?.omsStorageUrl()
        , R.drawable.media_placeholder)

        binding.dateText.text = item.startAt?.format("dd MMM, hh:mm a")

        binding.dateText.visibility = View.VISIBLE

        // A null duration counts as 0, so the label then reads 0m; otherwise the value is divided
        // by 60 before the m suffix is added.
        binding.textMeta.text = "${(item.duration ?: 0) / 60}m"
        binding.textMeta.visibility = View.VISIBLE

        // The listener is set again on each bind so a reused holder reports its current item; a
        // null listener makes the click do nothing.
        binding.root.setOnClickListener {
            listener?.onCallback(item)
        }
    }
}
