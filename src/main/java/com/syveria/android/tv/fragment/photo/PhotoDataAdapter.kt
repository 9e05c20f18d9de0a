/*
 * A grid adapter for MediaPhoto that diffs by id and treats a photo as changed only when its url
 * differs. Binding loads the thumbnail, or the full url when there is no thumbnail, through
 * videoStorageUrl. It also wires click and focus to the PhotoListener, so the screen that owns the
 * listener decides what opening or highlighting a photo does.
 */
package com.syveria.android.tv.fragment.photo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.network.response.MediaPhoto
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.PhotoHolderBinding
import com.syveria.resources.R

/**
 * The photo grid: each photo's thumbnail; a click or the focus is told to [listener].
 */
class PhotoDataAdapter(private val listener: PhotoListener) :
    ListAdapter<MediaPhoto, PhotoDataAdapter.PhotoHolder>(object : DiffUtil.ItemCallback<MediaPhoto>() {
        override fun areItemsTheSame(oldItem: MediaPhoto, newItem: MediaPhoto) = oldItem.id == newItem.id
        /**
         * Only url is compared, so a change to thumbnailUrl or another field alone does not rebind
         * the cell.
         */
        override fun areContentsTheSame(oldItem: MediaPhoto, newItem: MediaPhoto) = oldItem.url == newItem.url
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder =
        PhotoHolder(PhotoHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val photo = getItem(position)
        // Thumbnail first: with thumbnailUrl null and url "a.jpg", "a.jpg" is resolved and loaded;
        // if both are null, null reaches loadNetworkImage.
        holder.binding.photoImageView.loadNetworkImage((photo.thumbnailUrl ?: photo.url)?.videoStorageUrl(), R.drawable.media_placeholder)
        // The position is read when the click happens, not captured at bind time, so it follows
        // later moves; RecyclerView gives NO_POSITION (-1) for a holder it is removing.
        holder.binding.root.setOnClickListener { listener.onPhotoClicked(photo, holder.bindingAdapterPosition) }
        // Only gaining focus is reported; losing focus is ignored.
        holder.binding.root.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) listener.onPhotoHighlight(photo) }
    }

    class PhotoHolder(val binding: PhotoHolderBinding) : BaseRecyclerViewHolder(binding.root)
}
