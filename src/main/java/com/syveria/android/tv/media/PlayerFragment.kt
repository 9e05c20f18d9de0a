/*
 * Plays one stream URL from the arguments. The view's player is first initialised with the shared
 * engine and a VOD option, then given the URL as a SecureMediaItem. Pausing the fragment pauses
 * playback, and onDestroyView destroys the player before the binding is dropped; this class has no
 * step that resumes after a pause.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.tv.databinding.PlayerFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment

/**
 * The stream player (nav_player_fragment): plays the media_url it is given (a cast's live
 * stream, a trailer) under its title.
 */
class PlayerFragment : BaseFragment() {

    private var binding: PlayerFragmentBinding? = null

    override fun hasNavigationBar(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PlayerFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.title?.text = arguments?.getString("title")
        // Without media_url the title still shows, but the player is never initialised or started.
        val url = arguments?.getString("media_url") ?: return
        // Initialisation has to come before play.
        binding?.videoView?.initVideoView(
            SharedManager.preparePlayerEngine(requireContext()),
            PlayerInitOption(activity, PlayerContentType.VOD)
        )
        binding?.videoView?.play(SecureMediaItem(url = url))
    }

    override fun onPause() {
        super.onPause()
        binding?.videoView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroyed before binding is cleared, while the view is still reachable.
        binding?.videoView?.destroy()
        binding = null
    }
}
