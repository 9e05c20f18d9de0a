/*
 * Lists EPG programs in a RecyclerView and diffs submitted lists by ulid together with start time.
 * Each bind works out the program's live, past or future status against the current clock. The
 * holder turns that status into a LIVE badge with a progress bar, a dimmed row, or a plain row. It
 * also highlights the row whose ulid matches selectedId. Clicking a row passes its program to the
 * SharedCallback given to the constructor. Status and selection are read only while binding, so a
 * row changes on screen only when it is rebound.
 */
package com.syveria.android.tv.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.ChannelProgramGuideHolderBinding
import com.syveria.resources.R
import java.util.Date

/**
 * Program guide list.
 *   Meta line : hh:mm a – hh:mm a  ·  Category  ·  Rating
 *   Title     : Program title  (LIVE badge if currently playing)
 *   Subtitle  : Description
 * Progress bar shown only for live programs; past programs are dimmed.
 */
class ChannelProgramGuideAdapter(
    private val listener: SharedCallback<EpgChannelProgram>,
) : ListAdapter<EpgChannelProgram, ChannelProgramGuideAdapter.ProgramViewHolder>(ProgramDiff) {

    /** Ulid of the program whose row is drawn as selected. */
    var selectedId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        val binding = ChannelProgramGuideHolderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false,
        )
        return ProgramViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        val program = getItem(position)
        // The status is taken from the clock at bind time, so a row moves from future to live to
        // past only when it is rebound.
        holder.bind(program, program.ulid == selectedId, status = programStatus(program), listener)
    }

    override fun onViewRecycled(holder: ProgramViewHolder) {
        super.onViewRecycled(holder)
        // Runs the holder's own recycle step after the adapter's default handling.
        holder.recycle()
    }

    class ProgramViewHolder(
        private val binding: ChannelProgramGuideHolderBinding,
    ) : BaseRecyclerViewHolder(binding.root) {

        fun bind(
            program: EpgChannelProgram,
            isSelected: Boolean,
            status: String,
            listener: SharedCallback<EpgChannelProgram>?,
        ) {
            // ── Meta line: time · category · rating ──────────────────────────
            val metaParts = buildList {
                // Uses a 12-hour pattern with an AM/PM marker. Category and rating are added only
                // when they are non-null, so the meta line can hold just the time range.
                add("${program.startAt.format("hh:mm a")} – ${program.stopAt.format("hh:mm a")}")
                program.category?.let { add(it) }
                program.rating?.let { add(it) }
            }
            binding.textMeta.text = metaParts.joinToString(" · ")

            // ── Title (program name) ─────────────────────────────────────────
            binding.textTitle.text = program.title

            // ── Subtitle (description) ────────────────────────────────────────
            val desc = program.content
                ?.takeIf { it.isNotBlank() && it != program.title }
            // desc is null when content is missing, blank, or identical to the title. In those
            // cases the subtitle is hidden rather than repeating the title.
            binding.textSubtitle.text = desc
            binding.textSubtitle.visibility = if (!desc.isNullOrBlank()) View.VISIBLE else View.GONE

            // ── Program thumbnail (placeholder if no icon) ────────────────────
            binding.imageProgram.loadNetworkImage(
                program.icon?.let { omsStorageUrl(it) },
                R.drawable.ic_channel_placeholder_sm,
            )

            // ── Live badge + progress bar ─────────────────────────────────────
            val isLive = status == "live"
            binding.textLiveBadge.visibility = if (isLive) View.VISIBLE else View.GONE
            if (isLive) {
                binding.progressBar.visibility = View.VISIBLE
                // Progress is computed only for live rows. Other rows hide the bar without
                // updating its value.
                binding.progressBar.progress = liveProgress(program)
            } else {
                binding.progressBar.visibility = View.GONE
            }

            // ── Past programs dimmed ──────────────────────────────────────────
            binding.root.alpha = if (status == "past") 0.5f else 1f

            // ── Selection highlight ───────────────────────────────────────────
            binding.root.isSelected = isSelected

            // The click listener is replaced on every bind, so a recycled row always reports the
            // program it currently shows.
            binding.root.setOnClickListener { listener?.onCallback(program) }
        }
    }

    companion object {
        /**
         * The now parameter defaults to the current time, and can be passed in so a caller can
         * classify programs against a fixed instant.
         */
        fun programStatus(program: EpgChannelProgram, now: Date = Date()): String =
            when {
                // The start is inclusive and the stop is exclusive. For a 10:00–11:00 program,
                // 10:00 and 10:30 count as live, 11:00 counts as past, and 9:59 counts as future.
                program.startAt <= now && program.stopAt > now -> "live"
                program.stopAt <= now -> "past"
                else -> "future"
            }

        /**
         * Delegates to the program's own liveProgress using the same now.
         */
        fun liveProgress(program: EpgChannelProgram, now: Date = Date()): Int =
            program.liveProgress(now)
    }

    private object ProgramDiff : DiffUtil.ItemCallback<EpgChannelProgram>() {
        /**
         * An item with the same ulid but a different startAt counts as a different item, so
         * DiffUtil removes and inserts it instead of updating it in place.
         */
        override fun areItemsTheSame(old: EpgChannelProgram, new: EpgChannelProgram): Boolean =
            old.ulid == new.ulid && old.startAt == new.startAt
        /**
         * Contents are compared with EpgChannelProgram's equals, and any difference triggers a
         * rebind of that row.
         */
        override fun areContentsTheSame(old: EpgChannelProgram, new: EpgChannelProgram): Boolean =
            old == new
    }
}
