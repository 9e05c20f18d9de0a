package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.R
import com.syveria.resources.R as ResourcesR
import java.util.Date

/**
 * The channel guide over a home screen: one row per channel (number, name and the programme on
 * now). Focusing a row reports its programme, picking it reports the channel to the
 * [ChannelGuideItemListener].
 */
class ChannelGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var listener: ChannelGuideItemListener? = null
    private var channels: List<EpgChannel> = emptyList()
    private val list = DpadRecyclerView(context).also {
        it.adapter = GuideAdapter()
        it.setBackgroundColor(ContextCompat.getColor(context, ResourcesR.color.background_transparent))
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setChannelGuideItemListener(listener: ChannelGuideItemListener) {
        this.listener = listener
    }

    /**
     * Loads the programme guide from the OMS when it is not in memory yet, then lists the
     * channels with the one of [channelId] (if any) selected and focused.
     */
    fun fetchRemoteChannelGuide(channelId: Long?) {
        channels = SharedManager.safeChannels()
        list.adapter?.notifyDataSetChanged()
        select(channelId)
        SharedManager.loadProgrammeGuide {
            list.adapter?.notifyDataSetChanged()
        }
    }

    private fun select(channelId: Long?) {
        val index = channels.indexOfFirst { it.id == channelId }.coerceAtLeast(0)
        if (channels.isEmpty()) return
        list.setSelectedPosition(index)
        list.post { list.requestFocus() }
    }

    private fun currentProgramme(channel: EpgChannel) = Date().let { now ->
        SharedManager.channelProgrammeGuide.firstOrNull {
            it.channelId == channel.id && !it.startAt.after(now) && it.stopAt.after(now)
        }
    }

    private inner class GuideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = channels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
                )
                isFocusable = true
                setPadding(32, 16, 32, 16)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setBackgroundResource(R.drawable.tv_list_item_selector)
                setTextColor(ContextCompat.getColorStateList(context, R.color.tv_item_text_selector))
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val channel = channels[position]
            val programme = currentProgramme(channel)
            (holder.itemView as TextView).text = listOfNotNull(
                channel.channelNo?.toString(), channel.localizedName, programme?.title
            ).joinToString("   ")
            holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) programme?.let { listener?.onChannelGuideFocused(it) }
            }
            holder.itemView.setOnClickListener { listener?.onChanged(channel) }
        }
    }
}
