/*
 * Runs a TV launcher welcome screen: it greets the signed-in account, wires three navigation
 * buttons, fills up to six app tiles from server menu content and plays a configured home channel
 * in a preview player. The player is built in onResume and stopped in onPause, so each return to
 * the screen looks up the home channel again and requests a new play URL through loadChannel. A
 * tile either launches its app, falls back to the store, or first checks a package subscription.
 * If that check fails, a purchase runs in order: create the cart, add the product, choose a
 * payment driver, check out, then open the payment web dialog. Player state callbacks drive a
 * delayed loading indicator held in bufferQueue.
 */
package com.syveria.android.tv.welcome

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.CasPaymentModel
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.request.CartCheckoutRequest
import com.syveria.android.sdk.network.request.CartProductRequest
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.WelcomeChannelFragmentBinding
import com.syveria.android.tv.extension.launchApplication
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.fragment.payment.WebPaymentFragment
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Locale

class WelcomeChannelFragment : BaseFragment(), PlayerEngineListener, PlayerEngineErrorListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every access uses safe calls, so network
     * or player callbacks that arrive after the view is gone do nothing.
     */
    private var _binding: WelcomeChannelFragmentBinding? = null
    /**
     * Pending coroutine that shows the loading indicator after a delay. It is replaced on each
     * BUFFERING or LOADING state and cancelled on READY, so short stalls never show the spinner.
     */
    private var bufferQueue: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = WelcomeChannelFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentActivity()?.closeNavigationMenu(true)
        val authAccount = SharedManager.authAccount()
        // The greeting is set only for a signed-in account; otherwise the layout's own text stays.
        if (authAccount != null) {
            _binding?.textName?.text =
                getString(com.syveria.resources.R.string.launcher_hi, authAccount.name)
        }
        // Gives the primary button initial focus, so remote-control navigation starts there.
        _binding?.btnPrimaryLayout?.requestFocus()
        _binding?.btnPrimaryLayout?.setOnClickListener { findNavController().navigate(R.id.nav_home_fragment) }
        // This button and the settings button pass the same arguments and differ only in their
        // navigation destination.
        _binding?.btnNotifications?.setOnClickListener {
            val args = Bundle()
            args.putString("navigation", "SETTINGS")
            args.putBoolean("optionNavigationBar", false)
            findNavController().navigate(R.id.home_accounts, args)
        }
        _binding?.btnSettings?.setOnClickListener {
            val args = Bundle()
            args.putString("navigation", "SETTINGS")
            args.putBoolean("optionNavigationBar", false)
            findNavController().navigate(R.id.home_settings_root, args)
        }

        _binding?.bannerImageView?.fetchBannerAds()
        SharedManager.apiCall().menuContents().callback(lifecycleScope) {
            onSuccess { menuContents ->
                val ids = listOf(
                    R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour,
                    R.id.btnFive, R.id.btnSix
                )
                // Keeps entries whose platform matches IPTV in any letter case and whose placement
                // is exactly LAUNCHER. Locale.ROOT keeps the uppercase conversion independent of
                // the device language.
                val filter = menuContents.filter { mContent ->
                    mContent.platform?.uppercase(Locale.ROOT) == "IPTV" &&
                            mContent.meta?.placement == "LAUNCHER"
                }
                // sortedBy is a stable sort, so entries with equal priority keep the order the
                // server sent.
                val filtered = filter.sortedBy { it.priority }
                // The i-th sorted entry goes to the i-th tile id. For example, eight matches fill
                // indexes 0 to 5 and drop 6 and 7. With fewer matches, the remaining tiles get no
                // icon or click listener from this code.
                filtered.forEachIndexed { i, model ->
                    if (i < ids.size) loadApplication(model, view = _binding?.root?.findViewById(ids[i]))
                }
            }
        }
    }

    private fun initPlayer() {
        // Clears any block message left from an earlier resume before the player is set up again.
        _binding?.videoView?.hideBlockView()
        val context = requireContext()
        val preparePlayer = SharedManager.preparePlayerEngine(context)

        // The fragment registers as both the engine listener and the error listener, so state,
        // block-view and error events arrive in the overrides below.
        _binding?.videoView?.initVideoView(
            preparePlayer,
            PlayerInitOption(
                contentType = PlayerContentType.CHANNEL,
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                forceHighestSupportedBitrate = CasApplication.context.properties()
                    .playerConfiguration.forceHighestSupportedBitrate,
                playerEngineListener = this,
                onPlayerErrorListener = this
            )
        )
        // The configured home channel number is a string. For example, "12" becomes 12 and is
        // matched against channelNo, while a missing or non-numeric value gives null and leads to
        // the not-found block below.
        val parseInt = SharedManager.safeOmsConfiguration()?.appHomeChannelNumber?.toIntOrNull()
        if (parseInt != null) {
            // Takes the first channel with that number; the return skips the not-found block.
            val channel = SharedManager.safeChannels().find { it.channelNo == parseInt }
            if (channel != null) {
                loadChannel(channel.id.toString())
                return
            }
        }
        // Reached when the configuration value is missing or unparsable, or no channel has that
        // number.
        _binding?.videoView?.showBlockView(
            BlockMessage(
                fontSize = context.resources.getDimension(com.syveria.resources.R.dimen.font_sm),
                title = getString(com.syveria.resources.R.string.common_not_found_title),
                message = getString(com.syveria.resources.R.string.common_channel_not_found)
            )
        )
    }

    /**
     * Restarts the clock, records an analytics view and rebuilds the player, because onPause
     * stopped it.
     */
    override fun onResume() {
        super.onResume()
        _binding?.dateTimeView?.resumeTimer()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Home Menu")
        initPlayer()
    }

    override fun onPause() {
        super.onPause()
        _binding?.dateTimeView?.pauseTimer()
        _binding?.videoView?.pause()
        // Playback is stopped while the screen is hidden; initPlayer in onResume is what starts it
        // again.
        _binding?.videoView?.stop(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The video view is destroyed while the binding still references it; after this, late
        // callbacks find a null binding.
        _binding?.videoView?.destroy()
        _binding = null
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }

    private fun loadChannel(channelId: String) {
        SharedManager.apiCall().channelPlay(channelId, emptyMap()).callback(lifecycleScope) {
            onSuccess { channelPlayModel ->
                val epgChannel = channelPlayModel.data
                // The parent activity is told about the channel even when the data is null or
                // cannot be played.
                parentActivity()?.onEpgChannelChanged(epgChannel)
                // The error block is shown only when the response has neither a play URL nor a
                // deep link. A channel with only a deep link skips this block.
                if (epgChannel?.channelPlayUrl == null && epgChannel?.meta?.deepLinkUrl == null) {
                    // Title precedence: an expired subscription gives the localized expiry title,
                    // then a non-empty server title. Otherwise the fallback is used; for example,
                    // channel 5 named News gives "Error ( 5 : News )".
                    val title = if (channelPlayModel.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code) {
                        getString(com.syveria.resources.R.string.subscription_expire_title)
                    } else if (channelPlayModel.title.isNullOrEmpty().not()) {
                        channelPlayModel.title
                    } else {
                        "Error ( ${epgChannel?.channelNo} : ${epgChannel?.localizedName} )"
                    }
                    // The message follows the same precedence as the title: expiry text, then the
                    // server message, then fixed text.
                    val message =
                        if (channelPlayModel.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code) {
                            getString(com.syveria.resources.R.string.subscription_expire_message)
                        } else if (channelPlayModel.message.isNullOrEmpty().not()) {
                            channelPlayModel.message
                        } else {
                            "This channel is temporarily unavailable due to technical failure."
                        }

                    // The icon depends on a local property value; any other value, or no value,
                    // uses the playback-failure drawable.
                    val drawableIcon = if (SharedManager.local.properties["package_subscription_error"] == "dynamic_resource_drawable_99") {
                        R.drawable.dynamic_resource_drawable_99
                    } else com.syveria.resources.R.drawable.playback_failure

                    _binding?.videoView?.showBlockView(
                        BlockMessage(
                            bgColor = Color.BLACK,
                            title = title,
                            imageIcon = drawableIcon,
                            message = message
                        )
                    )
                    // Leaves without starting playback and without setting the container click
                    // listener in this call.
                    return@onSuccess
                }

                // A missing content rating is passed as 0.
                val restricted = SharedManager.authProfileRestricted(epgChannel?.contentRating ?: 0)
                // Plays only when channelPlayUrl() returns a URL and the current profile is not
                // restricted for this rating.
                if (epgChannel?.channelPlayUrl() != null && !restricted) {
                    _binding?.videoView?.hideBlockView()
                    // The loader shows at once; the READY state in onPlayerStateChanged hides it.
                    _binding?.videoView?.loading(isShow = true)
                    _binding?.videoView?.play(
                        SecureMediaItem(
                            url = epgChannel.channelPlayUrl()!!, properties = mapOf(
                                "drm_content_id" to epgChannel.meta?.drmContentId,
                                "drm_license_url" to epgChannel.meta?.drmLicenseUrl,
                                "scope" to "IPTV",
                                "subscriber_id" to SharedManager.authAccount()?.username
                            ).filterValues { it != null }.mapValues { it.value!! }
                        )
                    )
                }
                // Clicking the player area opens the loaded channel. This listener is set even
                // when the channel was restricted or had no play URL.
                _binding?.playerContainerView?.setOnClickListener {
                    epgChannel?.let { openChannelPlay(it) }
                }
            }
        }
    }

    private fun loadApplication(model: MenuContentModel, view: View?) {
        // The view is null when the binding is gone or the id is not in the layout; then the tile
        // is left untouched.
        view?.let { it ->
            it.findViewWithTag<ImageView>("appModel")?.loadNetworkImage(model.icon?.omsStorageUrl())
            it.setOnClickListener {
                val applicationId = model.meta?.androidAppLink
                // A tile without an app link ignores clicks.
                if (applicationId == null) return@setOnClickListener
                val product = model.meta?.packages
                // When the model names packages, a subscription check comes first; otherwise the
                // app is launched directly below.
                if (product != null) {
                    // check applications subscription
                    it.isEnabled = false
                    applicationSubscription(product) { isSubscribe ->
                        it.isEnabled = true
                        if (isSubscribe) {
                            val ctx = context
                            // context is read again because the fragment may have detached before
                            // the callback runs. When launchApplication returns false, the store
                            // listing is opened instead.
                            if (ctx != null && !ctx.launchApplication(applicationId)) {
                                try {
                                    // The intent is pinned to the store package; if no activity
                                    // handles it, the catch opens the web listing for the same id.
                                    val uri = Uri.parse("market://details?id=$applicationId")
                                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                                    goToMarket.setPackage("com.android.vending")
                                    startActivity(goToMarket)
                                } catch (e: ActivityNotFoundException) {
                                    val weburl = "https://play.google.com/store/apps/details?id=$applicationId"
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(weburl)))
                                }
                            }
                        } else {
                            // Not subscribed: the bundle goes to the application's processRequest,
                            // and the lambda passed to it starts the cart purchase for this
                            // package.
                            val bundle = Bundle()
                            bundle.putString("type", "AppDialog")
                            bundle.putString("packageName", applicationId)
                            bundle.putString(
                                "productCode", "PRODUCT_BASE_PACKAGE"
                            )
                            bundle.putParcelable("model", model)
                            val ctx = context
                            if (ctx != null) {
                                val application = ctx.tvApplication()
                                application?.processRequest(
                                    parentActivity(),
                                    bundle
                                ) {
                                    createCartWithProduct(product)
                                }
                            }
                        }
                    }
                    // Keeps the direct-launch path below from running for apps gated by a package.
                    return@setOnClickListener
                }

                val context = context
                // Same launch and store fallback as the subscribed path above.
                if (context != null && !context.launchApplication(applicationId)) {
                    try {
                        val uri = Uri.parse("market://details?id=$applicationId")
                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                        goToMarket.setPackage("com.android.vending")
                        startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        val weburl = "https://play.google.com/store/apps/details?id=$applicationId"
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(weburl)))
                    }

                }
            }
        }
    }

    private fun applicationSubscription(productCode: String, onResult: SharedCallback<Boolean>) {
        // Any successful response counts as subscribed and any error as not subscribed; the
        // response body is not inspected.
        val postBody = mapOf("type" to "PRODUCT_PACKAGE_ADDON", "packages" to productCode)
        SharedManager.apiCall().authAccountSubscription(postBody).callback(lifecycleScope) {
            onSuccess { onResult.onCallback(true) }
            onError { onResult.onCallback(false) }
        }
    }

    private fun createCartWithProduct(productCode: String) {
        // Shows a blocking loader. Each error callback and the no-driver case below hide it, and
        // checkout success hides it before the payment dialog opens.
        parentActivity()?.blockLoader(true)

        SharedManager.apiCall().cartCreate().callback(lifecycleScope) {
            onSuccess { cartResponse ->
                val payments = cartResponse.payments ?: emptyList()
                val products = cartResponse.products ?: emptyList()
                val cartToken = cartResponse.cartToken ?: ""
                // Only cart products whose code equals productCode are sent; the list can be
                // empty.
                val filter = products.filter { it.code == productCode }
                val cartProductRequest = CartProductRequest(cartToken, filter)
                SharedManager.apiCall().cartProducts(cartProductRequest).callback(lifecycleScope) {
                    onSuccess { data ->
                        val cartToken = data.cartToken
                        // Drivers come from the cartCreate response, not from the add-products
                        // response.
                        getPaymentDriver(payments) { model ->
                            if (model == null) {
                                parentActivity()?.blockLoader(false)
                                return@getPaymentDriver
                            }
                            //Pay with payment driver
                            val request = CartCheckoutRequest(cartToken = cartToken ?: "", paymentDriver = model.code)
                            SharedManager.apiCall().cartCheckout(request).callback(lifecycleScope) {
                                onSuccess {
                                    parentActivity()?.blockLoader(false)
                                    // A checkout without a payment URL only hides the loader and
                                    // shows nothing.
                                    it.paymentUrl?.let { url ->
                                        val dialog = WebPaymentFragment()
                                        Timber.v("Payment: $url")
                                        val bundle = Bundle()
                                        bundle.putString("url", url)
                                        // The chosen driver's callbackResults goes to the payment
                                        // dialog along with the URL.
                                        bundle.putString("callback_results", model.callbackResults)
                                        dialog.arguments = bundle
                                        dialog.show(childFragmentManager, "WebPaymentFragment")
                                    }
                                }
                                onError { parentActivity()?.blockLoader(false) }
                            }
                        }
                    }
                    onError { parentActivity()?.blockLoader(false) }
                }
            }
            onError { parentActivity()?.blockLoader(false) }
        }
    }


    private fun getPaymentDriver(
        drivers: List<CasPaymentModel>,
        onResult: SharedCallback<CasPaymentModel?>
    ) {
        // No drivers: the user is notified and the caller receives null, which stops the cart
        // flow.
        if (drivers.isEmpty()) {
            parentActivity()?.showNotification("Payment services unavailable. Please try again later.")
            onResult.onCallback(null)
            return
        }
        // A single driver is chosen without asking the user.
        if (drivers.size == 1) {
            onResult.onCallback(drivers.first())
            return
        }
        // Options are built in the same order as drivers, so the selected index maps straight back
        // to drivers.
        val options = drivers.map { OptionListItem(id = it.code, name = it.title) }
        val dialog = OptionDialogFragment()
        val arguments = Bundle()
        arguments.putSerializable("type", OptionDialogType.CONFIRM)
        arguments.putString("title", "Choose Payment Method")
        arguments.putString(
            "message",
            "On selecting payment method, You will be redirect to payment screen."
        )
        arguments.putParcelableArrayList("options", ArrayList(options))
        dialog.arguments = arguments
        dialog.setSelectionListener {
            dialog.dismiss()
            onResult.onCallback(drivers[it])
        }
        dialog.show(childFragmentManager, "OptionDialog")
    }


    //<editor-fold desc="PlayerEvent Listener">
    override fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView?) {
        // Errors are forwarded to the application object with this screen's video view, not the
        // videoView parameter.
        context?.tvApplication()?.onPlayerError(error, _binding?.videoView)
    }

    override fun onPlayerBlockViewUpdate(visible: Boolean) {
        // When the block is hidden, the temporary black cover is removed. When it is shown, the
        // cover is skipped if a real block message is already visible, so the message stays
        // uncovered.
        if (!visible) {
            _binding?.videoView?.tempBlockBlackView(show = false)
        } else {
            val blockView = _binding?.videoView?.blockView()
            if (blockView != null && blockView.isShowing) return
            _binding?.videoView?.tempBlockBlackView(show = true)
        }
    }

    override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
        Timber.v(message = "PlayerEvent: State from ${oldState.name} TO ${newState.name}")
        when (newState) {
            PlayerState.READY -> {
                // READY hides the loader and cancels any pending delayed show.
                showLoadingProgressbar(false)
                bufferQueue?.cancel()
            }

            PlayerState.BUFFERING -> {
                // Cancels the previous timer, then shows the spinner after 2000 ms. For example,
                // BUFFERING at 0 s and READY at 1.5 s cancels the job, so no spinner appears.
                bufferQueue?.cancel()
                bufferQueue = lifecycleScope.launch {
                    delay(2000)
                    showLoadingProgressbar(true)
                }
            }

            PlayerState.LOADING -> {
                // LOADING uses the same 2000 ms delayed spinner as BUFFERING.
                bufferQueue?.cancel()
                bufferQueue = lifecycleScope.launch {
                    delay(2000)
                    showLoadingProgressbar(true)
                }
            }

            else -> {}
        }
    }

    private fun showLoadingProgressbar(shouldShow: Boolean) {
        _binding?.videoView?.loading(isShow = shouldShow)
    }

    override fun logDecoders(
        mimeType: String,
        codec: String
    ) {
        // Decoder info is not logged on this screen.
    }
    //</editor-fold>
}
