/*
 * Shows a purchase screen for one media item passed in the arguments under "media". It fills text,
 * prices, images and an optional package section from that model, and builds a MediaViewModel
 * whose observed data starts a preview player in videoView. Either buy button builds a wallet
 * transaction request through createPaymentRequest. On success it navigates to the barcode screen
 * with the prepared extras plus the transaction's amount, trace number and product code. The
 * isLoading flag keeps requests from overlapping, and the player is paused in onPause and
 * destroyed together with the view before the binding is cleared.
 */
package com.syveria.android.tv.fragment.media

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.request.WalletTransactionRequest
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.MediaPurchaseFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.resources.R
import kotlinx.coroutines.launch
import timber.log.Timber

class MediaPurchaseFragment :
    BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every access uses safe calls, so
     * observer or network callbacks that arrive after the view is gone change nothing.
     */
    var binding: MediaPurchaseFragmentBinding? = null
    /**
     * Set before a request and cleared in the finally block; while it is true, further clicks
     * return early, so repeated presses start at most one wallet transaction at a time.
     */
    private var isLoading: Boolean = false

    /**
     * Created in loadMediaData; it stays null when no media argument is present.
     */
    private var viewModel: MediaViewModel? = null

    /**
     * Sends focus back to the play indicator whenever the base fragment asks for a redirect; does
     * nothing once the view is destroyed.
     */
    override fun fragmentFocusRedirect() {
        binding?.run {
            playIndicator.requestFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = MediaPurchaseFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the type-safe getParcelable on API 33 and above and the deprecated form below it.
        // If the argument is missing, the screen stays unfilled and no click listeners or
        // observers are set.
        val media =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("media", MediaDataModel::class.java)
            } else {
                @Suppress("DEPRECATION") arguments?.getParcelable<MediaDataModel>("media")
            }
        media?.let {
            loadMediaData(media)
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts an analytics view named "VOD Purchase" each time the fragment resumes; it is the
        // auto-stopped kind, so no matching stop call appears here.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("VOD Purchase")
    }

    private fun loadMediaData(media: MediaDataModel) {
        val params = MediaViewModelParams(
            resources = resources,
            type = "media-playable",
            mediaId = media.id.toString()
        )
        // ViewModelProvider scoped to this fragment returns the existing instance if one was
        // already created, so params from a later call would not be applied.
        viewModel = ViewModelProvider(
            this, MediaViewModel.Factory(params)
        )[MediaViewModel::class.java]

        // Registers the observer before the views are filled; it relies on viewLifecycleOwner, so
        // it must run after onCreateView.
        setObservables()

        binding?.title?.text = media.titleLocation
        binding?.textGenre?.text = media.genres?.map { it.name }?.joinToString(", ")
        binding?.movieContent?.text = media.descriptionLocation
        // Departments are matched exactly, so casts [A: Director, B: Actor, C: Acting] give
        // director "A" and cast "B, C"; a null casts list leaves both texts null.
        binding?.textMovieDirector?.text = media.casts?.filter { it.department == "Director" }
            ?.map { it.name }
            ?.joinToString(", ")
        binding?.textMovieCast?.text = media.casts?.filter { 
            it.department == "Actor" || it.department == "Acting" 
        }?.map { it.name }?.joinToString(", ")
        
        val currencySymbol = SharedManager.safeOmsConfiguration()?.currency?.currencySymbol
        // A null currency symbol or null base price is passed to the format as is.
        binding?.moviePrice?.text = getString(R.string.movie_price, currencySymbol, media.prices?.baseBuyPrice)
        val providerLogo = media.broadcaster?.profilePath?.let { videoStorageUrl(it) }
        Timber.v("URL ==> $providerLogo")
        binding?.contentProviderImageView?.let {
            val broadcasterUrl = media.broadcaster?.profilePath?.let { path -> videoStorageUrl(path) }
            it.loadNetworkImage(broadcasterUrl)
        }
        
        binding?.payPerViewDescription?.text = media.templates?.payPerViewMsg

        // Setup packages if available
        val firstPackage = media.packages?.firstOrNull()
        // Only the first package is shown; this code only ever sets the container to VISIBLE, so
        // without packages it keeps its layout visibility.
        if (firstPackage != null) {
            binding?.packageContainer?.visibility = View.VISIBLE
            val pkgCurrencySymbol = SharedManager.safeOmsConfiguration()?.currency?.currencySymbol
            binding?.packagePrice?.text = getString(R.string.movie_package_price, pkgCurrencySymbol, firstPackage.cost)
            binding?.packageDescriptionText?.text = firstPackage.description
            binding?.packageCode?.text = firstPackage.code
        }

        val backdropUrl = media.backdropPath?.let { videoStorageUrl(it) }
        binding?.ivImageViewBack?.loadNetworkImage(backdropUrl, R.drawable.media_placeholder)

        binding?.run {
            playIndicator.requestFocus()

            // Pay Per View Purchase
            btnBuyPayPerView.setOnClickListener {
                // Without a base buy price no payment request is made; the click is only logged.
                val baseAmount = media.prices?.baseBuyPrice
                if (baseAmount != null) {
                    // The extra map travels inside the wallet request, while intentExtras is
                    // forwarded to the barcode screen only after the payment request succeeds.
                    val extra = mapOf("movieId" to media.uuid, "clientPlatform" to "iptv")
                    val intentExtras = Bundle().apply {
                        putString("redirectTo", "movie")
                        putString("type", "vod_pay_per_view")
                        putString("title", "Movie Activation Guide")
                        putString("description", media.templates?.payPerViewActivationMsg ?: "")
                        putString("logo", media.broadcaster?.profilePath?.let { videoStorageUrl(it) })
                    }
                    createPaymentRequest("vod_pay_per_view", baseAmount, extra, intentExtras)
                } else {
                    Timber.v("Unable to find amount.")
                }
            }

            // Package Purchase
            btnPurchasePackage.setOnClickListener {
                // Re-reads the first package at click time; if there is no package or its cost is
                // null, the click does nothing.
                val pkg = media.packages?.firstOrNull()
                if (pkg != null) {
                    val extra = mapOf("videoPackageCode" to pkg.code, "clientPlatform" to "iptv")
                    val amount = pkg.cost ?: return@setOnClickListener
                    val intentExtras = Bundle().apply {
                        putString("redirectTo", "movie")
                        putString("type", "vod_package")
                        putString("title", "Package Activation Guide")
                        putString("description", media.templates?.packageActivationMsg ?: "")
                        putString("logo", media.broadcaster?.profilePath?.let { videoStorageUrl(it) })
                    }
                    createPaymentRequest("vod_package", amount, extra, intentExtras)
                }
            }
        }
    }

    private fun setObservables() {
        viewModel?.data?.observe(viewLifecycleOwner) {
            // The check passes when the list is non-empty or null, since null != true. An empty
            // list skips everything; a null list still initialises the player, but every lookup
            // then finds nothing to play.
            if (it.video?.mediaSources?.isEmpty() != true) {
                initQuickPlayer()
                // Prefer DASH, then HLS, then any non-text source
                (it.video?.mediaSources?.firstOrNull { mediaSource ->
                    mediaSource.mimeType?.contains(
                        "dash+xml"
                    ) == true
                }
                    ?: it.video?.mediaSources?.firstOrNull { mediaSource ->
                        mediaSource.mimeType?.contains(
                            "vnd.apple.mpegurl"
                        ) == true
                    }
                    ?: it.video?.mediaSources?.firstOrNull { mediaSource ->
                        mediaSource.mimeType?.contains(
                            "text"
                        ) == false
                    })?.url?.let { url ->
                    videoStorageUrl(url)?.let { sourceUrl ->
                        binding?.videoView?.visibility = View.VISIBLE
                        // Plays only when videoStorageUrl returns a URL. The last fallback also
                        // skips sources with a null mime type, because null == false is false; for
                        // example [text/vtt, video/mp4] picks video/mp4.
                        binding?.videoView?.play(SecureMediaItem(url = sourceUrl))
                        // The session coroutine runs in the fragment's lifecycleScope and is
                        // cancelled when the fragment is destroyed.
                        lifecycleScope.launch {
                            startPlayerSession(this@MediaPurchaseFragment)
                        }
                    }
                }
            }
        }
    }

    private fun createPaymentRequest(
        productCode: String,
        productAmount: String,
        extra: Map<String, String?>,
        intentExtras: Bundle,
    ) {
        // Drops the call while an earlier request is still running.
        if (isLoading) return
        isLoading = true
        val request = WalletTransactionRequest(
            amount = productAmount, productCode = productCode, isManual = true, extra = extra
        )
        // Handlers run inside lifecycleScope, so they are not delivered after the fragment is
        // destroyed.
        SharedManager.apiCall().walletTransactionCreate(request = request).callback(lifecycleScope) {
            onLoading {
                isLoading = true
            }
            // Clears the loading state on both buttons, then adds the transaction details to the
            // same Bundle that was built in the click listener.
            onSuccess { data ->
                binding?.btnBuyPayPerView?.setLoading(false)
                binding?.btnPurchasePackage?.setLoading(false)

                // adding amount, trace number and product code for the payment barcode screen
                val args = intentExtras.apply {
                    putLong("type", data.amount)
                    putString("traceNumber", data.traceNumber.toString())
                    putString("productCode", data.productCode.toString())
                }
                // The destination id comes from the app module's R, not from the resources R
                // imported above.
                findNavController().navigate(com.syveria.android.tv.R.id.nav_gpay_barcode, args)
            }
            onError {
                binding?.btnBuyPayPerView?.setLoading(false)
                binding?.btnPurchasePackage?.setLoading(false)
                // The API error message is shown in textError, and the user stays on this screen.
                binding?.textError?.apiErrorMessage(it.message)
            }
            `finally` {
                // Runs after either success or error, so a new purchase can be started once this
                // one is settled.
                isLoading = false
            }
        }
    }

    private fun initQuickPlayer() {
        // The engine comes from SharedManager; aspect ratio and preferred audio and subtitle
        // languages are read from stored settings.
        val engine = SharedManager.preparePlayerEngine(requireContext())
        binding?.videoView?.initVideoView(
            engine, PlayerInitOption(
                activity,
                PlayerContentType.VOD,
                false,
                false,
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString()
            )
        )
        // Hides the player's loading indicator as soon as it is set up.
        binding?.videoView?.loading(false)
    }

    override fun onPause() {
        super.onPause()
        binding?.videoView?.pause()
    }

    override fun onDestroyView() {
        // Destroys the player while the binding is still set, since it cannot be reached once the
        // binding is cleared.
        binding?.videoView?.destroy()
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released with each view in onDestroyView, which also clears the binding,
        // so nothing is left to release here once the view has been destroyed.
        binding?.videoView?.destroy()
    }

    /**
     * This screen is shown without the navigation bar.
     */
    override fun hasNavigationBar(): Boolean {
        return false
    }
}
