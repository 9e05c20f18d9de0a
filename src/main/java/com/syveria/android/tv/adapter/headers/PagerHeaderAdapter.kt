/*
 * Shows at most one item and swaps its content: page indexes pages, and turn advances it and
 * rebinds item 0. Each bind schedules the next turn unless a button holds the focus. The focus
 * listener cancels the pending turn and either reports the page or schedules again. With a null
 * handler nothing is posted, so the first page stays.
 */
package com.syveria.android.tv.adapter.headers

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.api.models.HeaderModel
import com.syveria.android.tv.listeners.MediaDataItemListener

/**
 * The media header above the home rows: one page per HeaderModel, turned every PAGE_MS on
 * [handler] while no button has the focus. The primary button plays the page's title, the
 * secondary opens its detail, a click on the cover goes to [listener]; a focused button reports
 * its title to the focus callback.
 */
class PagerHeaderAdapter(
    private val handler: Handler?,
    private val listener: MediaDataItemListener
) : RecyclerView.Adapter<PagerHeaderAdapter.PagerHolder>() {

    private var pages = listOf<HeaderModel>()
    /**
     * Index into pages; setHeaderMovie resets it to 0.
     */
    private var page = 0
    private var primary: SharedCallback<MediaDataModel>? = null
    private var secondary: SharedCallback<MediaDataModel>? = null
    private var focusItem: SharedCallback<MediaDataModel>? = null
    private val turn = Runnable {
        // Wraps around: with three pages, index 2 goes to 0. The empty check avoids a modulo by
        // zero.
        if (pages.isNotEmpty()) page = (page + 1) % pages.size
        // Rebinding calls bind, which schedules the following turn, so each turn chains the next.
        notifyItemChanged(0)
    }

    fun setPrimaryCallback(callback: SharedCallback<MediaDataModel>) { primary = callback }

    fun setSecondaryCallback(callback: SharedCallback<MediaDataModel>) { secondary = callback }

    fun setFocusItem(callback: SharedCallback<MediaDataModel>) { focusItem = callback }

    fun setHeaderMovie(list: List<HeaderModel>) {
        pages = list
        page = 0
        // The item count may change between 0 and 1, so the whole adapter is refreshed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerHolder =
        PagerHolder(LayoutInflater.from(parent.context).inflate(R.layout.pager_header, parent, false))

    override fun onBindViewHolder(holder: PagerHolder, position: Int) {
        // The adapter position is always 0; the page index picks the content.
        holder.bind(pages[page])
    }

    /**
     * No item while the list is empty, so bind never indexes an empty list.
     */
    override fun getItemCount(): Int = if (pages.isEmpty()) 0 else 1

    inner class PagerHolder(view: View) : BaseRecyclerViewHolder(view) {
        private val image: ImageView = view.requireViewById<ImageView>(R.id.imageView)
        private val title: TextView = view.requireViewById<TextView>(R.id.textTitle)
        private val description: TextView = view.requireViewById<TextView>(R.id.textDescription)
        private val play: Button = view.requireViewById<Button>(R.id.btnPlay)
        private val detail: Button = view.requireViewById<Button>(R.id.btnDetail)

        fun bind(model: HeaderModel) {
            title.text = model.title
            description.text = model.description
            // The cover path is resolved against video storage before loading; a null cover passes
            // null.
            image.loadNetworkImage(model.coverImage?.videoStorageUrl())
            image.setOnClickListener { listener.onMovieClick(model.data) }
            play.setOnClickListener { primary?.onCallback(model.data) }
            detail.setOnClickListener { secondary?.onCallback(model.data) }
            // Both buttons share this listener. Any focus change cancels the pending turn, so the
            // page holds while a button is focused and the countdown restarts when focus leaves.
            val focus = View.OnFocusChangeListener { _, hasFocus ->
                handler?.removeCallbacks(turn)
                if (hasFocus) focusItem?.onCallback(model.data) else schedule()
            }
            play.onFocusChangeListener = focus
            detail.onFocusChangeListener = focus
            // After a turn rebinds, a focused button keeps the new page from being scheduled away.
            if (!play.hasFocus() && !detail.hasFocus()) schedule()
        }

        private fun schedule() {
            // Removing first keeps at most one turn pending.
            handler?.removeCallbacks(turn)
            // A single page never turns; otherwise the next turn comes after eight seconds.
            if (pages.size > 1) handler?.postDelayed(turn, PAGE_MS)
        }
    }

    private companion object {
        const val PAGE_MS = 8_000L
    }
}
