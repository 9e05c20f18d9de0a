/*
 * Runs the app's startup screen: it loads the app configuration and then picks a sign-in path
 * before handing off to the home or login screens. After the view is created it fetches the
 * configuration, optionally plays an intro video, and then waits before starting authentication.
 * Authentication uses a stored access token, a MAC-address sign-in, or falls back to the login
 * screen. A successful sign-in runs the initial synchronization, whose progress drives the
 * progress bar, and then navigates home. Navigation requested after the instance state is saved is
 * parked in pendingNav and replayed in onResume. Failures show a full-screen block message whose
 * retry button re-runs only the step that failed.
 */
package com.syveria.android.tv.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.OptIn
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.toGson
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppLoginMethod
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.model.isSslError
import com.syveria.android.sdk.model.displayMessage
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.AuthRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.CasHelper
import com.syveria.android.sdk.utils.DeviceInfo
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.LoadingFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.cas.DevicesDialogFragment
import com.syveria.android.tv.fragment.more.ContentLanguagePreferenceDialog
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoadingFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * network callbacks that arrive after the view is gone touch nothing.
     */
    private var binding: LoadingFragmentBinding? = null
    /**
     * Set by redirectHome, redirectLogin or finishLoading when they are called after state was
     * saved. Each of them clears it once it actually navigates.
     */
    private var pendingNav: PendingNav? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LoadingFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Launcher")
        // After resume the state is no longer saved, so the replayed redirect navigates and clears
        // pendingNav instead of parking it again.
        when (pendingNav) {
            PendingNav.HOME -> redirectHome()
            PendingNav.LOGIN -> redirectLogin()
            PendingNav.FINISH -> finishLoading()
            null -> Unit
        }
    }

    override fun onPause() {
        super.onPause()
        // Only pauses playback; the player object is kept until onDestroy releases it.
        player?.pause()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // INVISIBLE rather than GONE keeps the label's layout space when it is hidden.
        binding?.sandboxRelease?.visibility =
            if (SharedManager.local.isSandboxRelease) View.VISIBLE else View.INVISIBLE
        binding?.blockView?.hide()
        // With an intro video configured, authentication starts 5000 ms after the configuration
        // arrives; without one it starts immediately.
        var introDelay = 0L
        if (StoreKey.UI_INTRO_VIDEO.exists()) {
            introDelay = 5000L
            playIntroVideo(rootView)
        } else {
            rootView.findViewById<View>(R.id.hero_icon)?.visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.playerView)?.visibility = View.GONE
        }
        // initLoading runs only after a successful fetch. Each retry re-enters
        // fetchAppConfiguration with the same callback, so loading still starts once the fetch
        // finally succeeds.
        fetchAppConfiguration {
            initLoading(introDelay)
        }
    }

    /**
     * Requests the configuration for this package and device model, stores it globally, and starts
     * analytics with the key it returns before invoking the callback.
     */
    private fun fetchAppConfiguration(callback: SharedCallback<Boolean>) {
        val ctx = context ?: return
        binding?.blockView?.hide()
        val deviceModel = DeviceInfo().deviceModel
        SharedManager.apiCall()
            .appConfiguration(ctx.packageName, deviceModel).callback(scope = lifecycleScope) {
                onSuccess { data ->
                    if (!isAdded) return@onSuccess
                    // findLoginRoute later reads the sign-in method from this stored
                    // configuration.
                    CasApplication.context.appConfiguration = data
                    // The configuration's app key sets up analytics, reported to the OMS host.
                    data.key?.let { ctx.tvApplication()?.initAnalytics(StoreKey.OMS_BASE_URL.asString(), it) }
                    callback.onCallback(true)
                }
                onError { error ->
                    if (!isAdded) return@onError
                    error.throwable?.printStackTrace()
                    // The retry button repeats the whole configuration request, not just the
                    // failed part.
                    showStartupError(error.throwable, error.message) {
                        fetchAppConfiguration(callback)
                    }
                }
            }
    }

    /**
     * Created only when an intro video is configured, and released in onDestroy.
     */
    private var player: ExoPlayer? = null
    @OptIn(UnstableApi::class)
    private fun playIntroVideo(rootView: View) {
        val ctx = context ?: return
        binding?.playerView?.visibility = View.VISIBLE
        player = ExoPlayer.Builder(ctx).build()
        // With playWhenReady set, playback begins as soon as prepare finishes buffering.
        player?.playWhenReady = true
        binding?.playerView?.player = player
        player?.setMediaItem(MediaItem.fromUri(StoreKey.UI_INTRO_VIDEO.asString()))
        player?.prepare()
    }
    /**
     * Chooses the sign-in path after the given delay, measured in milliseconds.
     */
    private fun initLoading(delayIntro: Long) {
        if (!isAdded) return
        lifecycleScope.launch {
            delay(delayIntro.toDuration(DurationUnit.MILLISECONDS))
            // Re-checked because the fragment may have been detached during the delay.
            if (!isAdded) return@launch
            // Path order: a stored token always wins, then MAC sign-in if it is enabled and a MAC
            // is stored, and otherwise the login screen.
            if (StoreKey.AUTH_ACCESS_TOKEN.exists()) {
                authRefreshToken()
            } else if (SharedManager.local.authMacAddressSignIn &&
                StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString().isNotEmpty()
            ) {
                authLoginMacAddress()
            } else {
                redirectLogin()
            }
        }
    }

    /**
     * Refreshes the session with the stored token. On success it reports progress and starts
     * synchronization; on an error body it branches on the error code.
     */
    private fun authRefreshToken() {
        if (!isAdded) return
        val ctx = context ?: return
        binding?.blockView?.hide()
        val deviceId = StoreKey.SYVERIA_DEVICE_ID.asString()
        val versionName = StoreKey.BUILD_VERSION.asString()
        val versionCode = StoreKey.BUILD_VERSION_CODE.asString().toInt()
        val deviceModel = ctx.deviceModel()
        val authModel = AuthRequest(
                deviceId, "IPTV", versionCode, versionName,
                deviceModel
            )
        OmsManager.authTokenRefresh(request = authModel, callback = object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    Countly.sharedInstance()?.events()?.recordEvent(
                        "Refresh Token", mapOf("result" to "success")
                    )
                    // The first visible progress step; the synchronization listener reports
                    // further values to the same bar.
                    view?.findViewById<ProgressBar>(R.id.progressBar)
                        ?.setProgress(10, true)
                    SharedManager.onAuthorized(response.body()?.auth)
                    refreshCasOms()
                } else {
                    // The error body is read once into responseStr and reused, because an OkHttp
                    // body can only be consumed once; both toApiError and toGson parse this same
                    // string.
                    val responseStr = response.errorBody()?.string()
                    val apiError = responseStr?.toApiError(response.code())
                    // A device-limit error is handled specially. An unauthorised response sends
                    // the user to login. Any other error navigates when the body carries an
                    // "app_update" object, and otherwise shows the error with a retry.
                    if (apiError?.errorCode == ErrorCodes.ERROR_DEVICE_LIMIT.code) {
                        // check if state has been saved
                        if (isStateSaved) return

                        // Falls back to an empty string when the error data has no username.
                        val username = apiError.data?.get("username")?.asString.orEmpty()

                        val devices = CasHelper().toLinkDevices(
                            jsonString = apiError.data?.getAsJsonArray("devices")?.toString()
                        )
                        devices?.let {
                            val module = context?.tvApplication()?.properties()?.casModule

                            // check if ModuleName is MAXTV and has only one list item
                            // Perform auto logout
                            if (module == CasModule.MAXTV && devices.size == 1) {
                                // With a MAXTV module and exactly one linked device, that device
                                // is logged out automatically and the refresh retried, without
                                // asking the user.
                                SharedManager.apiCall()
                                    .deviceLogout(username, devices.first().id)
                                    .callback(scope = lifecycleScope) {
                                        onSuccess {
                                            // No isAdded check is needed here because
                                            // authRefreshToken checks isAdded itself.
                                            authRefreshToken()
                                        }
                                        onError { error ->
                                            if (!isAdded) return@onError
                                            showStartupError(error.throwable, error.message) {
                                                authRefreshToken()
                                            }
                                        }
                                    }
                                return
                            }
                            // Otherwise the user picks devices to unlink. A true result retries
                            // the refresh; a false result leaves the screen as it is.
                            val dialog = DevicesDialogFragment().apply {
                                callbackListener { result ->
                                    if (result) {
                                        authRefreshToken()
                                    }
                                }
                                arguments = Bundle().apply {
                                    putString("username", apiError.data?.get("username")?.asString)
                                    putString("title", "Device Limit")
                                    putString("message", apiError.message)
                                    putParcelableArrayList(
                                        "devices",
                                        ArrayList(devices)
                                    )
                                }
                            }
                            // The child fragment manager ties the dialog to this fragment's
                            // lifecycle.
                            dialog.show(childFragmentManager, "DevicesDialogFragment")
                            return
                        }
                    } else if (apiError?.isUnauthorised(response.code()) == true) {
                        // Redirect to login screen
                        redirectLogin()
                        return
                    } else {
                        val errorJson = if (responseStr != null) responseStr.toGson() else null
                        // In this path the title and message come from the top level of the error
                        // body, while download_url comes from the nested app_update object.
                        errorJson?.get("app_update")?.asJsonObject?.let { update ->
                            // check if state has been saved
                            if (!isStateSaved) {
                                val downloadUrl = update.get("download_url").asString
                                val options =
                                    NavOptions.Builder().setLaunchSingleTop(true)
                                        .setPopUpTo(R.id.nav_loading, true)
                                        .build()
                                findNavController().navigate(
                                    R.id.nav_app_update, Bundle().apply {
                                        putString("download_url", downloadUrl)
                                        putString("title", errorJson.get("title").asString)
                                        putString(
                                            "description",
                                            errorJson.get("message").asString
                                        )
                                    }, options
                                )
                            }
                        } ?: showStartupError(null, apiError?.message) {
                            authRefreshToken()
                        }
                    }
                }
            }

            // Transport failures such as no connection or a TLS error arrive here, and the retry
            // repeats the refresh.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                if (!isAdded) return
                t.printStackTrace()
                showStartupError(t) {
                    authRefreshToken()
                }
            }
        })
    }

    /**
     * Replaces the screen with a block message built from the failure, plus a retry button that
     * calls the supplied listener.
     */
    private fun showStartupError(
        throwable: Throwable?,
        fallback: String? = null,
        retry: View.OnClickListener
    ) {
        if (!isAdded) return
        val ctx = context ?: return
        val isCertificateError = throwable.isSslError
        // Message precedence is the throwable's own message, then the fallback, then the generic
        // internet error. For example, a null throwable with a fallback of "Server error" shows
        // "Server error"; if both are blank, the generic string is shown.
        val displayMessage = throwable?.displayMessage()
            ?.takeUnless { it.isBlank() }
            ?: fallback?.takeUnless { it.isBlank() }
            ?: ctx.getString(com.syveria.resources.R.string.common_error_internet)
        binding?.blockView?.show(
            BlockMessage(
                bgColor = 0xFF000000.toInt(),
                image = if (isCertificateError) {
                    com.syveria.resources.R.drawable.ic_clock
                } else {
                    com.syveria.resources.R.drawable.wifi_off
                },
                title = ctx.getString(
                    if (isCertificateError) {
                        com.syveria.resources.R.string.common_error_ssl_title
                    } else {
                        com.syveria.resources.R.string.common_error_internet_title
                    }
                ),
                description = if (isCertificateError) {
                    ctx.getString(com.syveria.resources.R.string.common_error_ssl, displayMessage)
                } else {
                    displayMessage
                },
                buttonText = ctx.getString(com.syveria.resources.R.string.common_retry),
                buttonListener = retry,
                buttonText2 = ctx.getString(
                    if (isCertificateError) {
                        com.syveria.resources.R.string.prefs_datetime
                    } else {
                        com.syveria.resources.R.string.home_exit
                    }
                ),
                buttonListener2 = if (isCertificateError) {
                    View.OnClickListener {
                        // startActivity throws when no activity handles the date-settings intent,
                        // for example on some TV builds, so the exception is caught and only
                        // logged.
                        try {
                            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                        } catch (error: Exception) {
                            error.printStackTrace()
                        }
                    }
                } else {
                    // Finishing the host activity closes the app from the startup screen.
                    View.OnClickListener { parentActivity()?.finish() }
                }
            )
        )
    }

    /**
     * Signs in with the stored Ethernet MAC. It saves the returned access token, so the next
     * launch takes the token-refresh path instead.
     */
    private fun authLoginMacAddress() {
        if (!isAdded) return
        val ctx = context ?: return
        val macHexAddress = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
        val deviceId = StoreKey.SYVERIA_DEVICE_ID.asString()
        val versionName = StoreKey.BUILD_VERSION.asString()
        val versionCode = StoreKey.BUILD_VERSION_CODE.asString().toInt()
        val deviceModel = ctx.deviceModel()
        val authModel = AuthRequest(
                deviceId, "IPTV", versionCode, versionName, deviceModel, macHexAddress
            )
        SharedManager.apiCall()
            .authRedirect(authModel).callback(scope = lifecycleScope) {
                onLoading { }
                onSuccess { data ->
                    if (!isAdded) return@onSuccess
                    // A missing token is saved as an empty string.
                    StoreKey.AUTH_ACCESS_TOKEN.putString(data.accessToken.orEmpty())
                    SharedManager.onAuthorized(data.auth)
                    refreshCasOms()
                }
                onError { error ->
                    if (!isAdded) return@onError
                    // In this path the title and message are read from inside the app_update
                    // object itself.
                    error.data?.get("app_update")?.getAsJsonObject()?.let { update ->
                        // check if state has been saved
                        if (isStateSaved) return@onError

                        val downloadUrl = update.get("download_url").asString
                        val options =
                            NavOptions.Builder().setLaunchSingleTop(true)
                                .setPopUpTo(R.id.nav_loading, true)
                                .build()
                        findNavController().navigate(
                            R.id.nav_app_update, Bundle().apply {
                                putString("download_url", downloadUrl)
                                putString("title", update.get("title").asString)
                                putString("description", update.get("message").asString)
                            }, options
                        )
                        return@onError
                    }
                    // Any other error goes straight to the login screen, with no retry message.
                    redirectLogin()
                }
                finally { }
            }
    }

    /**
     * Runs the initial synchronization after authorisation. An error shows the block message, and
     * its retry restarts the whole synchronization.
     */
    private fun refreshCasOms() {
        SharedManager.initialSynchronization(object : ProgressListener {
            override fun onTaskStart() {
                binding?.progressBar?.visibility = View.VISIBLE
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                if (!isAdded) return
                t.printStackTrace()
                showStartupError(t) {
                    refreshCasOms()
                }
            }

            override fun onTaskProgressUpdate(progress: Int) {
                // Progress values are passed to the bar unchanged, so the bar's maximum has to
                // match the scale the listener reports.
                view?.findViewById<ProgressBar>(R.id.progressBar)?.setProgress(progress, true)
            }

            override fun onTaskComplete() {
                if (!isAdded) return
                // Because the coroutine runs on lifecycleScope, it is cancelled if the fragment is
                // destroyed during the 500 ms wait.
                lifecycleScope.launch {
                    delay(500)
                    finishLoading()
                }
            }
        })
    }

    override fun onDestroyView() {
        // The player is detached from the view before the binding is dropped; the player itself
        // outlives the view until onDestroy.
        binding?.playerView?.player = null
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping and releasing frees the decoder; setting the field to null stops onPause from
        // touching a released player.
        player?.stop()
        player?.release()
        player = null
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }

    /**
     * Completes startup. When strict language filtering is on and no content languages are stored,
     * it first shows a language dialog, and in every case it ends by navigating home and starting
     * services.
     */
    private fun finishLoading() {
        if (!isAdded) return
        if (isStateSaved) {
            pendingNav = PendingNav.FINISH
            return
        }
        pendingNav = null
        if (CasApplication.context.properties().strictLanguageFilter &&
            StoreKey.PREFS_CONTENT_LANGUAGES.asString().isEmpty()
        ) {
            val newFragment = ContentLanguagePreferenceDialog()
            // The dialog cannot be dismissed, so the user must pick languages before home opens.
            newFragment.isCancelable = false
            newFragment.setSelectionListener {
                // The selection may arrive after the fragment is detached; in that case it neither
                // dismisses the dialog nor navigates.
                if (isAdded) {
                    newFragment.dismiss()
                    redirectHome()
                    parentActivity()?.startupServices()
                }
            }
            newFragment.show(childFragmentManager, "ContentLanguagePreferenceDialog")
        } else {
            // Services start after the navigation request; if state was saved, the navigation is
            // parked but the services start anyway.
            redirectHome()
            parentActivity()?.startupServices()
        }
    }

    /**
     * Opens the login route and forwards any logout_message this fragment received, which may be
     * null.
     */
    private fun redirectLogin() {
        if (!isAdded) return
        if (isStateSaved) {
            pendingNav = PendingNav.LOGIN
            return
        }
        pendingNav = null
        val options = NavOptions.Builder().setLaunchSingleTop(true)
            .setPopUpTo(R.id.nav_loading, true).build()
        findNavController().navigate(findLoginRoute(), Bundle().apply {
            putString("logout_message", arguments?.getString("logout_message"))
        }, options)
    }

    /**
     * Route priority: the welcome screen when enabled, then mobile OTP when the configuration asks
     * for it, and otherwise the standard login. Before any configuration is stored, signInMethod
     * is not reached and the standard login is chosen.
     */
    private fun findLoginRoute(): Int {
        if (SharedManager.local.authWelcomeUi) return R.id.nav_welcome
        return if (CasApplication.context.appConfiguration?.signInMethod() == AppLoginMethod.LOGIN_MOBILE_OTP) R.id.nav_login_mobile_otp else R.id.nav_login
    }

    private fun redirectHome() {
        if (!isAdded) return
        if (isStateSaved) {
            pendingNav = PendingNav.HOME
            return
        }
        pendingNav = null
        val options = NavOptions.Builder().setLaunchSingleTop(true)
            .setPopUpTo(R.id.nav_loading, true).build()
        // Route priority: the home menu flag, then the MSO landing page, then the configured
        // default, and nav_home_fragment when no default is set.
        val startRoute = when {
            SharedManager.local.uiHomeMenuScreen -> {
                R.id.nav_home_menu
            }
            CasApplication.context.properties().tvLandingPageMso -> R.id.nav_home_launcher
            else -> CasApplication.context.properties().navigationDefaultSelected ?: R.id.nav_home_fragment
        }
        findNavController().navigate(startRoute, null, options)
    }

    /**
     * The three navigations that can be deferred until the next onResume.
     */
    private enum class PendingNav {
        HOME,
        LOGIN,
        FINISH
    }
}
