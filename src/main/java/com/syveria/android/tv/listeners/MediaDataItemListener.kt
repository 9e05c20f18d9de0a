/*
 * Callback contract for media items in lists and grids. Every method has an empty default body, so
 * implementers override only the events they handle; CastDetailFragment, for example, overrides
 * only onMovieClick.
 */
package com.syveria.android.tv.listeners

import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.model.VideoClip

interface MediaDataItemListener {
    fun onMediaHighlighted(media: MediaDataModel) {}
    fun onMovieClick(media: MediaDataModel) {}
    fun onGenreClick(genre: MediaGenre) {}
    fun onMoviePlay(video: MediaVideo) {}

    fun onMediaPlay(media: MediaDataModel) {}

    fun onMediaFavorite(media: MediaDataModel) {}

    fun onMediaTrailerClick(clip: VideoClip) {}

    fun purchase(media: MediaDataModel) {}

    fun loadMore() {}
}
