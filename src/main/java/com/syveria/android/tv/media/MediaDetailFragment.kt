/*
 * Draws a title twice: first from the "media" parcel the caller passed, if any, then again when
 * mediaDetailResponse delivers the detail requested with media_id. The action buttons stay hidden
 * until that response arrives. Then play shows, buy and the subscription message show only when
 * hasSubscription is false, and the trailer button shows only when the detail has a trailer url.
 * The autoPlay argument is used once and then removed.
 */
package com.syveria.android.tv.media

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.MediaDetailFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment

/**
 * A title's detail (nav_movie_detail): what the detail request gives, play, its trailer, and buy
 * when the subscription check refused it. With autoPlay (after a payment) a title the subscriber
 * may watch starts playing.
 */
class MediaDetailFragment : BaseFragment() {

    private var binding: MediaDetailFragmentBinding? = null
    private var viewModel: MediaViewModel? = null

    override fun hasNavigationBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // media_id is read in onCreate because the view model needs it at construction; a missing
        // id is passed as null.
        val params = MediaViewModelParams(resources, mediaId = arguments?.getString("media_id"))
        viewModel = ViewModelProvider(this, MediaViewModel.Factory(params))[MediaViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MediaDetailFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // API 33 and above use the type-safe getParcelable; older versions fall back to the
        // deprecated untyped call.
        val media = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("media", MediaDataModel::class.java)
        } else {
            @Suppress("DEPRECATION") arguments?.getParcelable("media")
        }
        media?.let { bind(it) }
        // Hidden until the detail arrives, so no action is offered from the parcel's data alone.
        binding?.btnPlay?.isVisible = false
        binding?.btnPlayTrailer?.isVisible = false
        binding?.btnBuyPayPerView?.isVisible = false
        viewModel?.mediaDetailResponse?.observe(viewLifecycleOwner) { response ->
            val detail = response.data ?: return@observe
            bind(detail)
            binding?.btnPlay?.isVisible = true
            // Buy and the message are shown exactly when the subscription check says no.
            binding?.btnBuyPayPerView?.isVisible = !detail.hasSubscription
            binding?.textSubscription?.isVisible = !detail.hasSubscription
            // Play is wired without checking hasSubscription here.
            binding?.btnPlay?.setOnClickListener { play(detail) }
            binding?.btnBuyPayPerView?.setOnClickListener {
                findNavController().navigate(R.id.nav_media_purchase, bundleOf("media" to detail))
            }
            // The trailer url is resolved through videoStorageUrl only when clicked, and the
            // player gets the localized title.
            detail.trailer?.url?.let { url ->
                binding?.btnPlayTrailer?.isVisible = true
                binding?.btnPlayTrailer?.setOnClickListener {
                    findNavController().navigate(R.id.nav_player_fragment, bundleOf(
                        "media_url" to url.videoStorageUrl(),
                        "title" to detail.titleLocation
                    ))
                }
            }
            binding?.btnPlay?.requestFocus()
            // autoPlay is removed before playing, so a later emission or a recreated view in the
            // same fragment does not start playback again.
            if (arguments?.getBoolean("autoPlay") == true && detail.hasSubscription) {
                arguments?.remove("autoPlay")
                play(detail)
            }
        }
    }

    private fun bind(media: MediaDataModel) {
        binding?.title?.text = media.titleLocation
        // Null parts are dropped: year 2020, no rating, and genres Drama and Comedy give "2020  ·
        // Drama, Comedy"; a genre without a name adds an empty entry.
        binding?.textGenre?.text = listOfNotNull(media.year, media.publicContentRating(),
            media.genres?.joinToString(", ") { it.name ?: "" }).joinToString("  ·  ")
        binding?.movieContent?.text = media.descriptionLocation
        binding?.textMovieCast?.text = media.casts?.joinToString(", ") { it.name ?: "" }
        // The text is set on every bind; only the observer decides whether it is visible.
        binding?.textSubscription?.text = getString(com.syveria.resources.R.string.common_subscription_error)
        binding?.ivImageViewBack?.loadNetworkImage(media.backdropPath?.videoStorageUrl())
    }

    private fun play(media: MediaDataModel) {
        // The movie player gets only the id, never the parcel.
        findNavController().navigate(R.id.nav_movie_player, bundleOf("media_id" to media.id.toString()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
