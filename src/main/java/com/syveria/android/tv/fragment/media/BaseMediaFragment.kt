/*
 * Declares a media fragment base that implements MediaDataItemListener, where each listener
 * callback only forwards to its inherited implementation. Subclasses therefore keep the inherited
 * handling for every callback they leave alone, and override just the ones they need, as
 * MediaDashboardFragment does for clicks and playback.
 */
package com.syveria.android.tv.fragment.media

import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.model.VideoClip
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MediaDataItemListener

abstract class BaseMediaFragment : BaseFragment(),
    MediaDataItemListener {

    override fun loadMore() {
        super.loadMore()
    }

    override fun onGenreClick(genre: MediaGenre) {
        super.onGenreClick(genre)
    }

    override fun purchase(model: MediaDataModel) {
        super.purchase(model)
    }

    override fun onMediaHighlighted(model: MediaDataModel) {
        super.onMediaHighlighted(model)
    }

    override fun onMediaPlay(model: MediaDataModel) {
        super.onMediaPlay(model)
    }

    override fun onMovieClick(model: MediaDataModel) {
        super.onMovieClick(model)
    }

    override fun onMediaTrailerClick(clip: VideoClip) {
        super.onMediaTrailerClick(clip)
    }

    override fun onMediaFavorite(model: MediaDataModel) {
        super.onMediaFavorite(model)
    }

    override fun onMoviePlay(video: MediaVideo) {
        super.onMoviePlay(video)
    }

}
