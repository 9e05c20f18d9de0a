/*
 * Shows one card per EpgProgrammeRecording and tracks a single selected card by its ulid.
 * onBindViewHolder passes the holder the item, whether the item's ulid equals selectedUlid, and a
 * channel name from channelName. The holder gets a tone string once from statusTone, and that tone
 * sets the badge colours, whether the progress bar shows and whether the card is dimmed. Assigning
 * selectedUlid rebinds nothing here, so a row shows the new selection only when it is next bound.
 */
package com.syveria.android.tv.catchup

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.localizeDate
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.RecordingScheduleHolderBinding
import com.syveria.resources.R

import java.util.Date

/**
 * Shows one card per recording schedule. The status badge is derived from the recording's
 * cancel flag and its [EpgProgrammeRecording.currentStatus].
 */
class RecordingScheduleAdapter(
    private val listener: SharedCallback<EpgProgrammeRecording>
) : ListAdapter<EpgProgrammeRecording, RecordingScheduleAdapter.HomeCatchupScheduleHolder>(RecordingDiff) {

    /**
     * Compared with each item's ulid at bind time, and only there.
     */
    var selectedUlid: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCatchupScheduleHolder =
        HomeCatchupScheduleHolder(
            RecordingScheduleHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: HomeCatchupScheduleHolder, position: Int) {
        // channelName may scan the full channel list from SharedManager on every bind when the
        // item has no embedded channel name.
        holder.bind(getItem(position), getItem(position).ulid == selectedUlid, channelName(getItem(position)), listener)
    }

    override fun onViewRecycled(holder: HomeCatchupScheduleHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    class HomeCatchupScheduleHolder(
        private val binding: RecordingScheduleHolderBinding
    ) : BaseRecyclerViewHolder(binding.root) {

        fun bind(
            item: EpgProgrammeRecording,
            isSelected: Boolean,
            channelName: String?,
            listener: SharedCallback<EpgProgrammeRecording>?
        ) {
            val context: Context = itemView.context
            // Computed once so that the badge, the progress bar and the dimming all follow the
            // same tone.
            val tone = statusTone(item)

            binding.textTitle.text = item.title

            val metaParts = mutableListOf<String>()
            // Builds a meta line such as "07:00 PM – 08:00 PM · date · Sports". A missing stopAt
            // leaves only the start time, and a missing startAt drops both the time range and the
            // date.
            item.startAt
                ?.format("hh:mm a")
                ?.let { start ->
                    item.stopAt?.format("hh:mm a")?.let { stop -> "$start – $stop" } ?: start
                }?.let { metaParts += it }
            item.startAt?.localizeDate(context, true)?.let { metaParts += it }
            item.category?.let { metaParts += it }
            binding.textMeta.text = metaParts.joinToString(" · ")

            // A null status shows the upcoming string, even when the tone is "cancelled" because
            // of isCanceled.
            binding.textStatus.text = item.currentStatus ?: context.getString(R.string.catchup_filter_upcoming)
            binding.textStatus.styleStatusBadge(tone)

            binding.textChannel.text = channelName
            // The channel row is hidden when the name is null or blank.
            binding.textChannel.isVisible = channelName.isNullOrBlank().not()

            // A null isConflicting counts as no conflict.
            binding.textConflict.isVisible = item.isConflicting == true

            // Progress is measured against the clock at bind time, so the bar stays still until
            // the row is bound again.
            if (tone == "recording") {
                val progress = recordingProgress(
                    startAt = item.startAt,
                    stopAt = item.stopAt
                )
                binding.progressBar.isVisible = true
                binding.progressBar.progress = progress
            } else {
                binding.progressBar.isVisible = false
            }

            binding.root.alpha = if (tone == "cancelled") 0.6f else 1f

            binding.root.isSelected = isSelected
            // The listener is reset on every bind so that it captures this row's current item. A
            // null listener makes the click do nothing.
            binding.root.setOnClickListener { listener?.onCallback(item) }
        }

        private fun TextView.styleStatusBadge(tone: String) {
            val ctx = context
            // Maps each tone to a text colour resource and an ARGB background colour. The else
            // branch covers "scheduled" and any other tone.
            val (colorRes, backgroundColor) = when (tone) {
                "recording" -> R.color.error to 0x33FF4D4A.toInt()
                "completed" -> R.color.success to 0x3315803D.toInt()
                "cancelled" -> R.color.gray_400 to 0x334B5563.toInt()
                else -> R.color.tvColorAccent to 0x33ECBC1B.toInt()
            }
            setTextColor(ContextCompat.getColor(ctx, colorRes))
            // A new drawable is made on each bind, so recycled badges never share one mutable
            // background.
            background = GradientDrawable().apply {
                cornerRadius = ctx.resources.getDimension(R.dimen.dimen16dp)
                setColor(backgroundColor)
            }
        }
    }

    private object RecordingDiff : DiffUtil.ItemCallback<EpgProgrammeRecording>() {
        /**
         * Two items are the same only when both ulid and id match. A changed id is treated as a
         * removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: EpgProgrammeRecording, newItem: EpgProgrammeRecording): Boolean =
            oldItem.ulid == newItem.ulid && oldItem.id == newItem.id
        /**
         * Relies on EpgProgrammeRecording's equals to decide whether a row needs rebinding.
         */
        override fun areContentsTheSame(oldItem: EpgProgrammeRecording, newItem: EpgProgrammeRecording): Boolean =
            oldItem == newItem
    }

    companion object {
        fun channelName(item: EpgProgrammeRecording): String? {
            // The embedded channel name wins. Otherwise the first channel whose id equals
            // channelId is used, and the result is null if none matches.
            item.channel?.channelName?.let { return it }
            // Fallback: look the channel up by id.
            return SharedManager.channelAll().firstOrNull { it.id == item.channelId }?.channelName
        }

        /**
         * Order matters: the isCanceled flag beats any status text, and "completed" is checked
         * before "recording". For example, a status of "Recording Completed" yields "completed".
         * Matching is a case-insensitive substring check, and a null status gives "scheduled".
         */
        fun statusTone(item: EpgProgrammeRecording): String = when {
            item.isCanceled == true -> "cancelled"
            item.currentStatus?.lowercase()?.contains("completed") == true -> "completed"
            item.currentStatus?.lowercase()?.contains("recording") == true -> "recording"
            item.currentStatus?.lowercase()?.contains("cancel") == true -> "cancelled"
            else -> "scheduled"
        }

        // Progress of a running recording, estimated from its start/stop times.
        fun recordingProgress(startAt: Date?, stopAt: Date?): Int {
            // Example: with start 20:00, stop 21:00 and now 20:15, elapsed 900000 × 100 / 3600000
            // gives 25. Before the start the result goes negative and is clamped to 0, and after
            // the stop it is clamped to 100.
            if (startAt == null || stopAt == null) return 0
            val totalMs = stopAt.time - startAt.time
            // A zero or reversed span would divide by zero or give nonsense, so it returns 0.
            if (totalMs <= 0) return 0
            val elapsedMs = Date().time - startAt.time
            // The multiplication is done on Long values, so long recordings cannot overflow Int
            // before the division.
            return (elapsedMs * 100 / totalMs).toInt().coerceIn(0, 100)
        }
    }
}
