/*
 * A plain RecyclerView.Adapter over a list fixed at construction, with no diffing, so changing the
 * contents means building a new adapter. Each Item carries its own click lambda, so the caller
 * decides where a click leads. Binding sets the title, loads the image with a placeholder, and
 * attaches that item's action.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.MediaRecommendationHolderBinding
import com.syveria.resources.R

/**
 * A row of named items (casts, channels, programmes, streams): each one's image and name, and
 * what a click on it does.
 */
class LabelListAdapter(private val items: List<Item>) : RecyclerView.Adapter<LabelListAdapter.LabelHolder>() {

    /**
     * imageUrl may be null, and what then shows is left to loadNetworkImage and its placeholder.
     */
    class Item(val title: String?, val imageUrl: String?, val onClick: () -> Unit)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelHolder =
        LabelHolder(MediaRecommendationHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: LabelHolder, position: Int) {
        val item = items[position]
        holder.binding.title.text = item.title
        holder.binding.imageView.loadNetworkImage(item.imageUrl, R.drawable.media_placeholder)
        /**
         * The listener is set again on every bind, so a recycled holder runs the action of the
         * item it now shows.
         */
        holder.binding.root.setOnClickListener { item.onClick() }
    }

    override fun getItemCount(): Int = items.size

    class LabelHolder(val binding: MediaRecommendationHolderBinding) : BaseRecyclerViewHolder(binding.root)
}
