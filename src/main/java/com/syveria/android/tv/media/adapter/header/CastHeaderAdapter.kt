package com.syveria.android.tv.media.adapter.header

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.google.android.material.button.MaterialButton
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.CastHeaderHolderBinding
import com.syveria.resources.R

/**
 * The header of a cast detail: picture, name, biography and a button per live stream, which
 * [onStreamClick] plays.
 */
class CastHeaderAdapter(private val onStreamClick: (MediaCastStream) -> Unit) :
    ListAdapter<MediaCastModel, CastHeaderAdapter.HeaderHolder>(object : DiffUtil.ItemCallback<MediaCastModel>() {
        override fun areItemsTheSame(oldItem: MediaCastModel, newItem: MediaCastModel) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: MediaCastModel, newItem: MediaCastModel) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderHolder =
        HeaderHolder(CastHeaderHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: HeaderHolder, position: Int) = holder.bind(getItem(position))

    inner class HeaderHolder(private val binding: CastHeaderHolderBinding) : BaseRecyclerViewHolder(binding.root) {
        fun bind(cast: MediaCastModel) {
            binding.title.text = cast.name
            binding.textDescription.text = cast.biography
            binding.imageView.loadNetworkImage(cast.profilePath?.videoStorageUrl(), R.drawable.media_placeholder)
            binding.list.removeAllViews()
            cast.streams?.forEach { stream ->
                val button = LayoutInflater.from(binding.root.context)
                    .inflate(com.syveria.android.tv.R.layout.media_stream_holder, binding.list, false) as MaterialButton
                button.text = stream.title
                button.setOnClickListener { onStreamClick(stream) }
                binding.list.addView(button)
            }
        }
    }
}
