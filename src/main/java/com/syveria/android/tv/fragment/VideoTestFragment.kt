/*
 * Provides a stream test screen with a form and a video view: the form has a URL field, a history
 * list and toggles for hardware decoding and auth headers. Submitting an acceptable URL saves it
 * in a persisted history set, then loadStream hides the form, builds a player engine and plays the
 * stream in the video view. Back during playback calls releaseVideoView, which tears the player
 * down and rebuilds the list. Back on the form leaves the screen. The playerEngine field links
 * loadStream, releaseVideoView and the lifecycle hooks, so resume, pause and destroy act on the
 * engine created most recently.
 */
package com.syveria.android.tv.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.hideKeyboard
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.VideoTestFragmentBinding
import com.syveria.android.tv.isTrue
import com.syveria.android.tv.isValidUrl
import com.syveria.android.tv.widget.common.StringListAdapter
import com.syveria.resources.R

class VideoTestFragment : BaseFragment() {

    private var binding: VideoTestFragmentBinding? = null
    /**
     * Set by each loadStream call and null until the first stream is played; the lifecycle hooks
     * use safe calls for that case.
     */
    private var playerEngine: PlayerEngine? = null

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VideoTestFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.btnPlayStream?.setOnClickListener {
            val url = binding?.inputMediaUrl?.textString()
            // A URL is accepted if it passes isValidUrl, starts with "udp", or contains a "/udp/"
            // segment; anything else is ignored without a message.
            if (url?.isValidUrl() == true || url?.startsWith("udp") == true || url?.contains("/udp/") == true) {
                // The stored set is copied into a mutable set so the new URL can be added before
                // the whole set is written back.
                val history =
                    StoreKey.PLAYER_TEST_HISTORY.asSetList().toMutableSet()
                if (!history.contains(url)) {
                    history.add(url)
                }
                StoreKey.PLAYER_TEST_HISTORY.putSet(history)
                activity?.hideKeyboard()
                loadStream(url)
            }
        }

        // Back leaves the screen from the form, otherwise it closes the player and shows the form again
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding?.streamForm?.visibility == View.VISIBLE) {
                        // The callback disables itself before popping, so it no longer intercepts
                        // back presses on the way out.
                        this.isEnabled = false
                        findNavController().popBackStack()
                    } else {
                        releaseVideoView()
                    }
                }
            },
        )

        val space = resources.getDimensionPixelOffset(R.dimen.dimen4dp)
        binding?.list?.addItemDecoration(DpadLinearSpacingDecoration.create(space))
        setList()
    }

    private fun setList() {
        // Reverses the stored order, then appends each of the two demo URLs at the end unless the
        // history already holds it.
        val historyList = StoreKey.PLAYER_TEST_HISTORY.asSetList().toList().reversed().toMutableList()

        if (!historyList.contains("http://streams.example/demo1/live/axn/playlist.m3u8")) {
            historyList.add("http://streams.example/demo1/live/axn/playlist.m3u8")
        }
        if (!historyList.contains("http://streams.example/demo2/live/axn/playlist.m3u8")) {
            historyList.add("http://streams.example/demo2/live/axn/playlist.m3u8")
        }

        val adapter = StringListAdapter().apply {
            submitList(historyList)
        }
        // Choosing a row copies that entry into the URL field; a null position falls back to the
        // first entry of the same list that was submitted.
        adapter.setSelectionListener { position ->
            binding?.inputMediaUrl?.setText(historyList[position ?: 0])
        }
        binding?.list?.adapter = adapter
    }

    private fun loadStream(url: String) {
        binding?.streamForm?.visibility = View.GONE
        binding?.videoView?.visibility = View.VISIBLE
        var playerModule: PlayerEngine?
        val context = requireContext()
        // With the hardware box checked, the engine is built by reflection. Any exception, such as
        // a missing class or constructor, falls back to ExoPlayer. A loaded class that is not a
        // PlayerEngine yields null rather than an exception.
        playerModule = try {
            if (binding?.enableHardware?.isChecked.isTrue()) {
                // VLC engine is optional and loaded by reflection; falls back to ExoPlayer when missing
                val clazz = Class.forName("me.aap.fermata.engine.vlc.VlcPlayer")
                val constructor = clazz.getConstructor(Context::class.java)
                constructor.newInstance(context) as? PlayerEngine
            } else {
                ExoplayerModule(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ExoplayerModule(context)
        }
        playerEngine = playerModule
        if (playerModule is ExoplayerModule) {
            playerModule.initExoListener()
        }
        // Null when no configuration is available, in which case the player gets no watermark.
        val watermarks = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark()

        // Sends an authorization header holding the stored access token only when the headers box
        // is checked; otherwise no headers are sent.
        val headers = if (binding?.enableHeaders?.isChecked.isTrue()) {
            mapOf(
                "authorization" to StoreKey.AUTH_ACCESS_TOKEN.asString()
            )
        } else {
            emptyMap()
        }

        // The other options come from stored preferences, and ad containers are enabled only when
        // the configuration's channelAdsEnabled is true.
        val playerInitOption = PlayerInitOption(
            contentType = PlayerContentType.CHANNEL,
            enableDebugger = StoreKey.PLAYER_DEBUG_WINDOW.asBoolean(),
            aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
            preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
            preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
            adContainer = SharedManager.safeOmsConfiguration()?.adsOms?.channelAdsEnabled.isTrue(),
            playerWaterMark = watermarks,
            headers = headers,
        )

        // The view is given the engine and options first, and play is then called on the same
        // view.
        binding?.videoView?.initVideoView(
            playerEngine = playerEngine,
            playerInitOption = playerInitOption,
        )
        // Every test URL is played as a live stream.
        binding?.videoView?.play(SecureMediaItem(url = url, isLiveStream = true))
    }


    /**
     * Shows the form again, stops and destroys the video view, and destroys the engine. It then
     * rebuilds the list so a URL added in this session appears.
     */
    private fun releaseVideoView() {
        binding?.streamForm?.visibility = View.VISIBLE
        binding?.videoView?.visibility = View.GONE
        binding?.videoView?.stop(false)
        binding?.videoView?.destroy()

        playerEngine?.destroy()
        setList()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the current engine, if any, when the fragment returns to the foreground.
        playerEngine?.resume()
    }

    override fun onPause() {
        super.onPause()
        // Stops the current engine while the fragment is paused.
        playerEngine?.stop(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys both the engine and the video view when the fragment's view is torn down.
        playerEngine?.destroy()
        binding?.videoView?.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    private fun showBufferLoader(isShow: Boolean) {
        binding?.videoView?.loading(isShow)
    }
    private fun ExoplayerModule.initExoListener() {
    }


}
