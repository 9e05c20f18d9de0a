/*
 * Callbacks a host implements to react to actions on media content: playing, favoriting or opening
 * an item; cast, trailer, stream, production, genre and language selections; and paging requests.
 * Every method has an empty default body, so implementers override only the events they handle.
 */
package com.syveria.android.sdk.listeners

import com.syveria.android.sdk.common.SectionListItem
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaProduction
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.model.VideoClip

/**
 * Callback interface for media item interactions.
 */
interface MediaModelListener {

    fun onMoviePlay(video: MediaVideo){}

    fun onMediaPlay(media: MediaDataModel){}

    fun onMediaFavorite(media: MediaDataModel){}

    fun onMediaModelClick(media: MediaDataModel){}

    fun onMediaCastClick(mediaCastModel: MediaCastModel){}

    /**
     * The clip may be null, so implementers must handle a trailer tap that has no clip.
     */
    fun onMediaTrailerClick(clip: VideoClip?){}

    fun onCastStreamPressed(stream: MediaCastStream){}

    fun onProductionPressed(model: MediaProduction){}

    fun onGenreClick(genre: MediaGenre){}

    fun onLanguageModelPressed(nameValueModel: NameValueModel){}

    fun loadMore(){}

    fun loadMoreSection(model: SectionListItem){}


}
