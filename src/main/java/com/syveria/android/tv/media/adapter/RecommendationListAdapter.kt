package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.MediaRecommendationHolderBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.resources.R

/**
 * The recommendations row of a dashboard: each title's image and name; a click opens it and the
 * focus highlights it, through [mediaDataItemListener].
 */
class RecommendationListAdapter : RecyclerView.Adapter<RecommendationListAdapter.RecommendationHolder>() {

    private var list = listOf<MediaDataModel>()
    var mediaDataItemListener: MediaDataItemListener? = null

    fun replaceList(newList: List<MediaDataModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendationHolder =
        RecommendationHolder(MediaRecommendationHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecommendationHolder, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int = list.size

    inner class RecommendationHolder(private val binding: MediaRecommendationHolderBinding) : BaseRecyclerViewHolder(binding.root) {
        fun bind(model: MediaDataModel) {
            binding.title.text = model.titleLocation
            binding.imageView.loadNetworkImage(model.imageUrl?.videoStorageUrl(), R.drawable.media_placeholder)
            binding.root.setOnClickListener { mediaDataItemListener?.onMovieClick(model) }
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) mediaDataItemListener?.onMediaHighlighted(model)
            }
        }
    }
}
