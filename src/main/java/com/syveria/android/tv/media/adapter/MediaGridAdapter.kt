package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.MovieGridHolderBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.resources.R

/**
 * A grid of VOD titles (image and name); a click opens the title through [listener].
 */
class MediaGridAdapter(private val listener: MediaDataItemListener) :
    ListAdapter<MediaDataModel, MediaGridAdapter.GridHolder>(object : DiffUtil.ItemCallback<MediaDataModel>() {
        override fun areItemsTheSame(oldItem: MediaDataModel, newItem: MediaDataModel) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: MediaDataModel, newItem: MediaDataModel) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridHolder =
        GridHolder(MovieGridHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: GridHolder, position: Int) = holder.bind(getItem(position))

    inner class GridHolder(private val binding: MovieGridHolderBinding) : BaseRecyclerViewHolder(binding.root) {
        fun bind(model: MediaDataModel) {
            binding.title.text = model.titleLocation
            binding.imageView.loadNetworkImage(model.imageUrl?.videoStorageUrl(), R.drawable.media_placeholder)
            binding.root.setOnClickListener { listener.onMovieClick(model) }
            binding.root.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) listener.onMediaHighlighted(model) }
        }
    }
}
