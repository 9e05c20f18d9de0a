/*
 * Runs the TV home menu: a grid of menu tiles, a live channel preview, banner ads and a date/time
 * view. Each onResume builds a fresh player engine and sends a subscriber validation request
 * through the tv application. Only a "success" result sets smsSubscriptionEnabled, which gates
 * every tile click except Settings and also gates the preview's click-through. On success a home
 * channel is chosen by findHomeChannel and played through loadChannel, which either starts the
 * stream or shows a block message. All view access goes through _binding?, so callbacks that
 * arrive after onDestroyView change nothing.
 */
package com.syveria.android.tv.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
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
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.databinding.HomeMenuFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.widget.ChannelGuideItemListener
import com.syveria.resources.R
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

class HomeMenuFragment : BaseFragment() {

    /**
     * View binding kept between onCreateView and onDestroyView; while it is non-null, onCreateView
     * hands back the same view tree.
     */
    private var _binding: HomeMenuFragmentBinding? = null
    /**
     * Marks a validation request in flight so a second onResume does not send a duplicate; only
     * the request's result callback clears it.
     */
    private var loading = false
    /**
     * True only after the last validation returned "success"; cleared on every resume and pause,
     * so tiles stay inert until a fresh validation succeeds.
     */
    private var smsSubscriptionEnabled = false

    override fun hasNavigationBar(): Boolean {
        return false
    }

    /**
     * Eco mode pauses the preview, and ecoModeExit resumes it.
     */
    override fun ecoModeEnter() {
        _binding?.videoView?.pause()
    }

    override fun ecoModeExit() {
        _binding?.videoView?.resume(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates with attachToRoot false and stores the binding, or reuses the root of an existing
     * binding instead of inflating again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (_binding == null) {
            HomeMenuFragmentBinding.inflate(inflater, container, false).run {
                _binding = this
                root
            }
        } else _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initLayouts()

        // Local flag captured by the back callback, so it starts false each time the view is
        // created.
        var isBackConfirmation = false
        val callback = object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                val guideView = _binding?.stubChannelGuideView
                // An open channel guide takes priority: back only hides it and does not count
                // toward the exit confirmation.
                if (guideView != null && guideView.isVisible) {
                    _binding?.stubChannelGuideView?.visibility = View.GONE
                    return
                }
                if (isBackConfirmation == false) {
                    isBackConfirmation = true
                    parentActivity()?.showNotification(getString(R.string.home_press_back_exit))
                    // A second back press within this window exits the app
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        // After 2000 ms the confirmation window closes; the coroutine is in the
                        // view lifecycle scope, so it is cancelled along with the view.
                        delay(2000)
                        isBackConfirmation = false
                    }
                } else {
                    // Disabling the callback first keeps it from handling further back presses
                    // while the fragment is popped and the activity finishes.
                    this.isEnabled = false
                    // This persisted flag makes the next findHomeChannel call use the configured
                    // home channel number instead of the most recent channel.
                    StoreKey.HOME_MENU_CHANNEL_RESET.putBoolean(true)
                    findNavController().popBackStack()
                    parentActivity()?.finish()
                }
            }
        }
        // Registered with viewLifecycleOwner, so the dispatcher drops it when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Called on every onResume. It clears any old block message, gets an engine from
     * SharedManager.preparePlayerEngine, and sets up the video view for live channel content.
     * Aspect ratio and audio and subtitle languages come from stored preferences, and the
     * watermark comes from the OMS configuration when one is present.
     */
    private fun initPlayer() {
        _binding?.videoView?.hideBlockView()

        val context: Context = requireContext()
        val engine = SharedManager.preparePlayerEngine(context)
        _binding?.videoView?.initVideoView(
            engine,
            PlayerInitOption(
                contentType = PlayerContentType.CHANNEL,
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                playerEngineListener = object : PlayerEngineListener {
                    // A hidden block view removes the temporary black cover. A visible one adds
                    // the cover only when the real block view is not already showing, so a block
                    // message is never hidden behind black.
                    override fun onPlayerBlockViewUpdate(visible: Boolean) {
                        if (!visible) {
                            _binding?.videoView?.tempBlockBlackView(false)
                        } else {
                            if (_binding?.videoView?.blockView()?.isShowing() == true) return
                            _binding?.videoView?.tempBlockBlackView(true)
                        }
                    }

                    override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
                        // Only the READY state acts here: the block view is hidden and the video
                        // surface is shown; other transitions are ignored.
                        if (newState == PlayerState.READY) {
                            _binding?.videoView?.hideBlockView()
                            _binding?.videoView?.videoView(true)
                        }
                    }
                },
                onPlayerErrorListener = object : PlayerEngineErrorListener {
                    override fun onPlayerError(error: PlayerEngineError, view: SecureVideoView?) {
                        // The extra map is emptied before forwarding, and errors are passed to the
                        // application only while the fragment is still added.
                        error.extra = mapOf()
                        if (isAdded) {
                            context.tvApplication()?.onPlayerError(error, _binding?.videoView)
                        }
                    }
                }
            )
        )
        _binding?.bannerImageView?.fetchBannerAds()
    }

    override fun onResume() {
        super.onResume()
        // Records an analytics view named "Home Menu" before any other setup.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Home Menu")

        parentActivity()?.closeNavigationMenu()
        initPlayer()

        // Cleared before validation, so tiles stay disabled until this resume's request returns
        // "success".
        smsSubscriptionEnabled = false
        // With no authenticated account, no greeting is set and no validation is sent, so the flag
        // stays false.
        SharedManager.authAccount()?.let { user ->
            _binding?.textName?.text = getString(R.string.auth_hello_username, user.name)
            smsExternalValidation(user.username.orEmpty())
        }

        _binding?.dateTimeView?.resumeTimer()
        _binding?.bannerImageView?.fetchBannerAds()
        // Puts D-pad focus on the Live TV tile on every resume.
        _binding?.homeMenuLive?.root?.requestFocus()
    }

    override fun onPause() {
        super.onPause()
        // The flag is cleared on pause, so a tile click can never rely on a result from before the
        // pause.
        smsSubscriptionEnabled = false
        _binding?.dateTimeView?.resumeTimer()
        _binding?.bannerImageView?.cancelScheduleRefresh()
        _binding?.videoView?.pause()
        // Pauses and then stops playback; initPlayer rebuilds the engine on the next resume.
        _binding?.videoView?.stop(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is stopped and destroyed before the binding is dropped, because it cannot be
        // reached afterwards.
        _binding?.videoView?.stop(true)
        _binding?.videoView?.destroy()
        _binding = null
    }

    /**
     * Builds a JSON body with two objects. "Request" holds a formatted request date and fixed
     * fields, and "GetCustomerList" holds an empty Mobile and the given UserId. The body is put in
     * a Bundle with two boolean flags and passed to application.processRequest. The string result
     * is "success", "failed" or "network_failed", and it decides the subscription flag and what
     * the preview shows.
     */
    private fun smsExternalValidation(userId: String) {
        // While a request is pending, further calls return at once, so several resumes produce
        // only one request.
        if (loading == true) return
        loading = true

        context?.let { context ->
            context.tvApplication()?.let { application ->
                val activity = parentActivity()
                val data = Bundle()
                val requestJsonObject = JSONObject()
                run {
                    val jsonObject = JSONObject()
                    // The pattern gives local time with seconds and no zone offset.
                    jsonObject.put("requestDate", Date().format("yyyy-MM-dd'T'HH:mm:ss"))
                    jsonObject.put("extTransactionId", "-99999")
                    jsonObject.put("systemId", "SYSTEM_ID_PLACEHOLDER")
                    jsonObject.put("password", "PASSWORD_PLACEHOLDER")
                    requestJsonObject.put("Request", jsonObject)
                }
                run {
                    val jsonObject = JSONObject()
                    jsonObject.put("Mobile", "")
                    jsonObject.put("UserId", userId)
                    requestJsonObject.put("GetCustomerList", jsonObject)
                }
                data.putBoolean("homeMenuSubscriberValidation", true)
                data.putBoolean("api_retry", true)
                // The whole JSON object goes in as one string under "body".
                data.putString("body", requestJsonObject.toString())
                application.processRequest(activity, data) { result ->
                    smsSubscriptionEnabled = (result == "success")
                    loading = false
                    // UI changes are posted to the activity's UI thread; if there is no parent
                    // activity, nothing is shown, but the flag has already been updated.
                    parentActivity()?.runOnUiThread {
                        when (result) {
                            "success" -> {
                                Timber.v("Recent: ${StoreKey.CHANNEL_HISTORY_LIST.asString()}")
                                // The chosen home channel's id goes to the banner view before its
                                // play data is requested.
                                val channel = findHomeChannel()
                                if (channel != null) {
                                    _binding?.bannerImageView?.setChannelId(channel.id)
                                    loadChannel(channel.id.toString())
                                    // The preview opens full-screen playback of that channel. The
                                    // flag is checked again at click time, because a later pause
                                    // may have cleared it.
                                    _binding?.playerContainerView?.setOnClickListener {
                                        if (smsSubscriptionEnabled) {
                                            findNavController().navigate(
                                                com.syveria.android.tv.R.id.nav_channel_play,
                                                bundleOf(
                                                    "channel_id" to channel.id.toString()
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            "failed" -> {
                                // "failed" puts a user-not-active message over the player, and the
                                // tiles stay disabled.
                                _binding?.videoView?.showBlockView(
                                    BlockMessage(
                                        title = getString(R.string.user_not_active_title),
                                        content = getString(R.string.user_not_active_message),
                                        contentFontSize = this@HomeMenuFragment.context?.resources?.getDimension(R.dimen.font_sm)
                                    )
                                )
                            }
                            "network_failed" -> {
                                // "network_failed" shows the generic internet error instead; other
                                // results change nothing on screen.
                                _binding?.videoView?.showBlockView(
                                    BlockMessage(
                                        title = getString(R.string.common_error_generic),
                                        content = getString(R.string.common_error_internet),
                                        contentFontSize = this@HomeMenuFragment.context?.resources?.getDimension(R.dimen.font_sm)
                                    )
                                )
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests play data for the channel id with no extra parameters. The callback is tied to the
     * fragment's lifecycleScope rather than the view's, so it can run after the view is gone,
     * where every _binding? call does nothing.
     */
    private fun loadChannel(channelId: String) {
        SharedManager.apiCall().channelPlay(
            channelId = channelId,
            params = mapOf()
        ).callback(lifecycleScope) {
            onSuccess { response ->
                _binding?.videoView?.stop(true)
                val channel = response.data
                // The parent activity is told about the channel even when it cannot be played.
                parentActivity()?.onEpgChannelChanged(channel)
                // Blocks only when both the play URL and the deep link are missing. For example, a
                // null channel gives content "msg ( null : null )", and channel 101 named News
                // gives "msg ( 101 : News )". A channel with only a deep link passes this check,
                // but it plays only if channelPlayUrl() returns a URL.
                if (channel?.channelPlayUrl == null && channel?.meta?.deepLinkUrl == null) {
                    _binding?.videoView?.showBlockView(
                        BlockMessage(
                            title = response.title,
                            content = "${response.message} ( ${channel?.channelNo} : ${channel?.localizedName} )",
                            backgroundColor = Color.BLACK
                        )
                    )
                    return@onSuccess
                }
                // A missing content rating counts as 0. When the profile is restricted for the
                // rating, nothing plays and no block message appears, so the preview stays
                // stopped.
                if (!SharedManager.authProfileRestricted(restriction = channel.contentRating ?: 0)) {
                    channel.channelPlayUrl()?.let { url ->
                        _binding?.videoView?.hideBlockView()
                        // The loading indicator is shown until the player reports READY, which
                        // hides the block view.
                        _binding?.videoView?.loading(true)
                        _binding?.videoView?.play(
                            SecureMediaItem(
                                url = url,
                                isLiveStream = true,
                                audioTracks = channel.meta?.audioTracks?.joinToString(","),
                                properties = channel.channelDrmMetaMap().filterValues { it != null }.mapValues { it.value!! },
                                drmToken = response.drmLicenseToken
                            )
                        )
                    }
                }
            }
            // On error a generic block message is shown over the player.
            onError {
                _binding?.videoView?.showBlockView(
                    BlockMessage(
                        title = getString(R.string.common_error_generic),
                        content = getString(R.string.common_error_internet),
                        contentFontSize = this@HomeMenuFragment.context?.resources?.getDimension(R.dimen.font_sm)
                    )
                )
            }
        }
    }

    /**
     * Gives each tile its label, icon and background, and sets its click action. Every action
     * except Settings reads smsSubscriptionEnabled when the tile is clicked, not when it is set
     * up.
     */
    private fun initLayouts() {
        _binding?.homeMenuLive?.menuName?.text = getString(R.string.home_tv)
        _binding?.homeMenuLive?.menuIcon?.setImageResource(com.syveria.android.tv.R.drawable.ic_menu_tv)
        _binding?.homeMenuLive?.menuContainer?.background = context?.let {
            ContextCompat.getDrawable(it, com.syveria.android.tv.R.drawable.menu_gradient_1)
        }
        _binding?.homeMenuLive?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                // Live TV opens the channel screen with navigation "LIVE_TV".
                findNavController().navigate(HomeChannelRedesignFragment.navigationDestination(), bundleOf("navigation" to "LIVE_TV"))
            }
        }
        _binding?.homeMenuOnDemand?.menuName?.text = getString(R.string.home_movies)
        _binding?.homeMenuOnDemand?.menuIcon?.setImageResource(com.syveria.android.tv.R.drawable.ic_menu_video)
        _binding?.homeMenuOnDemand?.menuContainer?.background = context?.let {
            ContextCompat.getDrawable(it, com.syveria.android.tv.R.drawable.menu_gradient_2)
        }
        _binding?.homeMenuOnDemand?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(
                    com.syveria.android.tv.R.id.home_movies, bundleOf(
                        "navigation" to "VOD"
                    )
                )
            }
        }

        // The "Favorites" tile opens nav_home_fragment with navigation "LIVE_TV".
        _binding?.homeMenuReminder?.menuName?.text = "Favorites"
        _binding?.homeMenuReminder?.menuIcon?.setImageResource(R.drawable.ic_bookmark_outline)
        _binding?.homeMenuReminder?.menuContainer?.background = context?.let {
            ContextCompat.getDrawable(it, com.syveria.android.tv.R.drawable.menu_gradient_3)
        }

        _binding?.homeMenuReminder?.root?.setOnClickListener {
            if (smsSubscriptionEnabled == true) {
                findNavController().navigate(
                    com.syveria.android.tv.R.id.nav_home_fragment, bundleOf(
                        "navigation" to "LIVE_TV"
                    )
                )
            }
        }

        // This tile shows only a full image: label and icon are hidden, and the container draws
        // the picture on white.
        _binding?.homeMenuMart?.menuName?.text = ""
        _binding?.homeMenuMart?.menuContainer?.setBackgroundColor(Color.WHITE)
        _binding?.homeMenuMart?.menuContainer?.setImageResource(com.syveria.android.tv.R.drawable.mb_menu_mart)
        _binding?.homeMenuMart?.menuContainer?.scaleType = ImageView.ScaleType.FIT_CENTER
        _binding?.homeMenuMart?.menuIcon?.visibility = View.GONE
        _binding?.homeMenuMart?.menuName?.visibility = View.GONE
        _binding?.homeMenuMart?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                // Opens another installed app by its launch intent; if the package is not
                // installed, the intent is null and the click does nothing.
                activity?.packageManager?.getLaunchIntentForPackage("com.meghbela.mart")?.let {
                    startActivity(it)
                }
            }
        }

        _binding?.homeMenuCatchup?.menuName?.text = "Catchup"
        _binding?.homeMenuCatchup?.menuIcon?.setImageResource(com.syveria.android.tv.R.drawable.ic_menu_recordings)
        _binding?.homeMenuCatchup?.menuContainer?.background = context?.let {
            ContextCompat.getDrawable(it, com.syveria.android.tv.R.drawable.menu_gradient_5)
        }
        _binding?.homeMenuCatchup?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(
                    com.syveria.android.tv.R.id.home_catchup, bundleOf(
                        "navigation" to "CATCHUP_TV",
                        "hasNavigationBar" to false
                    )
                )
            }
        }

        _binding?.homeMenuPVR?.menuName?.text = "EPG Guide"
        _binding?.homeMenuPVR?.menuIcon?.setImageResource(R.drawable.ic_device_tv_old)
        _binding?.homeMenuPVR?.menuContainer?.background = context?.let {
            ContextCompat.getDrawable(it, com.syveria.android.tv.R.drawable.menu_gradient_6)
        }
        _binding?.homeMenuPVR?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                // The listener is set again on every click. Picking a channel hides the guide,
                // updates the banner and plays it in the preview without navigating away.
                _binding?.stubChannelGuideView?.setChannelGuideItemListener(object : ChannelGuideItemListener {
                    override fun onChanged(epgChannel: EpgChannel) {
                        _binding?.stubChannelGuideView?.visibility = View.GONE
                        _binding?.bannerImageView?.setChannelId(epgChannel.id)
                        loadChannel(epgChannel.id.toString())
                    }
                })
                _binding?.stubChannelGuideView?.visibility = View.VISIBLE
                // The guide is fetched with the home channel id as its starting point; a null id
                // is passed through when no home channel is found. Because this calls
                // findHomeChannel, it also consumes a pending reset flag.
                _binding?.stubChannelGuideView?.fetchRemoteChannelGuide(findHomeChannel()?.id)
            }
        }

        _binding?.homeMenuStore?.menuName?.text = "Apps"
        _binding?.homeMenuStore?.menuIcon?.setImageResource(com.syveria.android.tv.R.drawable.ic_menu_store)
        _binding?.homeMenuStore?.menuContainer?.background = context?.let {
            ContextCompat.getDrawable(it, com.syveria.android.tv.R.drawable.menu_gradient_7)
        }
        _binding?.homeMenuStore?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(com.syveria.android.tv.R.id.nav_applications)
            }
        }

        _binding?.homeMenuSettings?.menuName?.text = getString(R.string.settings)
        _binding?.homeMenuSettings?.menuIcon?.setImageResource(R.drawable.prefs_settings)
        _binding?.homeMenuSettings?.menuContainer?.background = context?.let {
            ContextCompat.getDrawable(it, com.syveria.android.tv.R.drawable.menu_gradient_8)
        }
        // Settings is the one tile open without a successful validation; the flag is passed along
        // as optionNavigationBar.
        _binding?.homeMenuSettings?.root?.setOnClickListener {
            findNavController().navigate(
                com.syveria.android.tv.R.id.home_settings_root, bundleOf(
                    "navigation" to "SETTINGS",
                    "optionNavigationBar" to smsSubscriptionEnabled
                )
            )
        }

        _binding?.homeMenuEye?.menuName?.text = "Home"
        _binding?.homeMenuEye?.menuContainer?.setImageResource(com.syveria.android.tv.R.drawable.mb_menu_eye)
        // Same image-only layout as the mart tile, but cropped to fill, and it launches a
        // different external package.
        _binding?.homeMenuEye?.menuContainer?.scaleType = ImageView.ScaleType.CENTER_CROP
        _binding?.homeMenuEye?.menuIcon?.visibility = View.GONE
        _binding?.homeMenuEye?.menuName?.visibility = View.GONE
        _binding?.homeMenuEye?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                activity?.packageManager?.getLaunchIntentForPackage("com.kapron.ap.aicamview.tv")?.let {
                    startActivity(it)
                }
            }
        }

        _binding?.homeMenuAccount?.menuName?.text = getString(R.string.account)
        _binding?.homeMenuAccount?.menuIcon?.setImageResource(R.drawable.navigation_account)
        _binding?.homeMenuAccount?.menuContainer?.background = context?.let {
            ContextCompat.getDrawable(it, com.syveria.android.tv.R.drawable.menu_gradient_10)
        }
        _binding?.homeMenuAccount?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(com.syveria.android.tv.R.id.home_accounts)
            }
        }

        _binding?.homeMenuSmartHome?.menuName?.text = getString(R.string.account)
        _binding?.homeMenuSmartHome?.menuContainer?.setImageResource(com.syveria.android.tv.R.drawable.mb_menu_smart_home)
        _binding?.homeMenuSmartHome?.menuContainer?.scaleType = ImageView.ScaleType.CENTER_CROP
        _binding?.homeMenuSmartHome?.menuIcon?.visibility = View.GONE
        _binding?.homeMenuSmartHome?.menuName?.visibility = View.GONE
        _binding?.homeMenuSmartHome?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                // The smart-home tile reuses the games destination, and only the title and type
                // arguments differ.
                findNavController().navigate(
                    com.syveria.android.tv.R.id.nav_games, bundleOf(
                        "title" to "MB SmartHomes",
                        "type" to "mb-smart-homes"
                    )
                )
            }
        }

        _binding?.homeMenuGames?.menuName?.text = "Games"
        _binding?.homeMenuGames?.menuIcon?.setImageResource(com.syveria.android.tv.R.drawable.ic_menu_video_call)
        _binding?.homeMenuGames?.menuContainer?.background = context?.let {
            ContextCompat.getDrawable(it, com.syveria.android.tv.R.drawable.menu_gradient_12)
        }
        _binding?.homeMenuGames?.root?.setOnClickListener {
            // The games entry has no action assigned
            if (smsSubscriptionEnabled) {
            }
        }
    }

    private fun findHomeChannel(): EpgChannel? {
        // Takes the first ";"-separated entry of the channel history as an id; for "42;17;8" that
        // is 42, and for "abc;17" toLongOrNull gives null, so nothing matches.
        val recentId = StoreKey.CHANNEL_HISTORY_LIST.asString().split(";").firstOrNull()?.toLongOrNull()
        // The recent-channel match is looked up before the reset check, but it is returned only
        // when no reset is pending.
        val fetchHomeChannel = SharedManager.channelAll().firstOrNull { recentId != null && it.id == recentId }
        // A pending reset is used once: the flag is cleared and the configured home channel number
        // is matched by channelNo. The result is null when there is no OMS config, when the number
        // is not an integer or when no channel matches, even if a recent channel exists.
        if (StoreKey.HOME_MENU_CHANNEL_RESET.asBoolean()) {
            StoreKey.HOME_MENU_CHANNEL_RESET.putBoolean(false)
            return SharedManager.safeOmsConfiguration()?.let { oms ->
                oms.appHomeChannelNumber?.toIntOrNull()?.let { channelNo ->
                    SharedManager.channelAll().firstOrNull { it.channelNo == channelNo }
                }
            }
        }
        return fetchHomeChannel
    }

}
