package com.syveria.android.sdk.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.syveria.android.tv.databinding.ExoplayerStatsBinding

/**
 * The player's statistics panel (exoplayer_stats): codec, format and resolution lines and the
 * network charts. [charViewData] writes its lines.
 */
class ExoplayerStatisticView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding = ExoplayerStatsBinding.inflate(LayoutInflater.from(context), this, true)

    val charViewData = CharViewData(binding)

    init {
        binding.btnClose.setOnClickListener { visibility = GONE }
    }

    /** Clears every line, as when a new channel is tuned. */
    fun reset() {
        CharViewData.VariableKey.entries.forEach { charViewData.setTextViewData(it) }
    }

    class CharViewData(private val binding: ExoplayerStatsBinding) {
        enum class VariableKey {
            TEXT_VIEW_RESOLUTION,
            TEXT_VIEW_AUDIO_DECODER,
            TEXT_VIEW_VIDEO_DECODER
        }

        /** Shows the non-null values, separated by " / ", on the line of [key]. */
        fun setTextViewData(key: VariableKey, vararg values: Any?) {
            val view: TextView = when (key) {
                VariableKey.TEXT_VIEW_RESOLUTION -> binding.textCurrentOptimalRes
                VariableKey.TEXT_VIEW_AUDIO_DECODER -> binding.audioCodecInfo
                VariableKey.TEXT_VIEW_VIDEO_DECODER -> binding.videoCodecInfo
            }
            view.text = values.filterNotNull().joinToString(" / ")
        }
    }
}
