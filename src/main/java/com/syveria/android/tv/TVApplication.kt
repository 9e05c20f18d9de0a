/*
 * Base Application that plants Timber logging and builds Prefs in onCreate, then, in
 * initApplication, saves build info, the OMS URL, a device id and the local configuration into
 * StoreKey entries and SharedManager. It keeps a duplicate-free list of CasOmsListener instances
 * and reads the device MAC address from sysfs or the network interfaces. As a
 * PlayerEngineErrorListener it logs each player error, optionally dumps recent diagnostics and
 * shows a block overlay on the video view. Several open members are empty or trivial defaults for
 * subclasses to override.
 */
package com.syveria.android.tv

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syveria.analytics.sdk.Countly
import com.syveria.analytics.sdk.CountlyConfig
import com.syveria.analytics.sdk.DeviceIdType
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AppDesignConfiguration
import com.syveria.android.sdk.player.PlaybackErrorMessages
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerErrorCategory
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.AssetsUtil
import com.syveria.android.sdk.utils.Prefs
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.utils.RemindersManager
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.util.ArrayList
import java.util.Collections
import timber.log.Timber

/**
 * Abstract, so each app subclasses it; it is also the player error listener, and onPlayerError is
 * its entry point.
 */
abstract class TVApplication : CasApplication(), PlayerEngineErrorListener {

    /**
     * casOmsListeners() returns this same mutable list, not a copy, so callers see later additions
     * and removals.
     */
    private val casOmsListeners: MutableList<CasOmsListener> = ArrayList()

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // Prefs uses the default shared preferences in private mode, named after the package, and
        // is set up once per process here.
        Prefs.Builder()
            .setContext(this)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()
    }

    fun initApplication(
        omsUrl: String,
        configuration: LocalConfiguration,
    ) {
        StoreKey.BUILD_VERSION.putString(configuration.build.version)
        // Every build field is stored as a string, so the numeric code is converted first.
        StoreKey.BUILD_VERSION_CODE.putString(configuration.build.code.toString())
        StoreKey.BUILD_DATE_TIME.putString(configuration.build.dateTime)

        // A release build always overwrites the stored OMS URL; a test release writes omsUrl only
        // when no URL is stored yet, so a URL already saved on a test device survives each
        // restart.
        if (configuration.isTestRelease.not()) {
            StoreKey.OMS_BASE_URL.putString(omsUrl)
        } else if (StoreKey.OMS_BASE_URL.exists().not()){
            StoreKey.OMS_BASE_URL.putString(omsUrl)
        }

        initDeviceId()
        // Adult content is reset to off on every initialization, and the package name serves as
        // the client identifier.
        StoreKey.PREFS_ADULT_CONTENT.putBoolean(false)
        StoreKey.OMS_CLIENT_IDENTIFIER.putString(packageName)

        // The configuration is published before setDefaultSettings and the reminder reset run.
        SharedManager.local = configuration
        setDefaultSettings()
        RemindersManager.resetReminders(this)
    }

    /**
     * The default answers at once with an empty string and ignores activity and data.
     */
    open fun processRequest(activity: AppCompatActivity?, data: Bundle, callback: SharedCallback<String>) {
        callback.onCallback("")
    }

    @Synchronized
    open fun stopChannelDecrypt() {

    }

    open fun findFragment(tag: String) : Fragment? {
        return null
    }

    /**
     * The default does nothing and never invokes callback.
     */
    open fun startChannelDecrypt(
        engineType: EngineType,
        inputUrl: String,
        callback: NativeCallback,
    ) {
    }

    /** Navigation id of the app's home fragment; subclasses may override it. */
    open val landingFragmentId: Int
        get() = R.id.nav_home_fragment

    /**
     * Opens [url] (a deep link or a web page) in the app that handles it; [errorListener] runs when
     * there is no URL or no app to open it.
     */
    fun loadDeeplinkUrl(url: String?, errorListener: (() -> Unit)? = null) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
            // application context, not on an activity; a null url becomes an empty Uri.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url ?: ""))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app opens $url")
            errorListener?.invoke()
        }
    }

    /**
     * Running totals that refreshRatio combines into the P2P share.
     */
    private var totalHttpDownloaded = 0.0
    private var totalP2pDownloaded = 0.0
    private var totalP2pUploaded = 0.0

    private fun refreshRatio() {
        val totalDownloaded = totalHttpDownloaded + totalP2pDownloaded

        // The zero check avoids dividing by zero; for example 30 P2P plus 70 HTTP gives 0.3,
        // logged as "P2P Ratio: 30%".
        val p2pRatio = if (totalDownloaded != 0.0) (totalP2pDownloaded / totalDownloaded) else 0.0

        Timber.v("refreshRatio: %s", String.format("P2P Ratio: %.0f%%", p2pRatio * 100.0))
    }

    fun peerEngineParseStreamUrl(url: String) {

    }

    fun peerSetPlayerInterface() {

    }

    fun peerEngineStop() {

    }

    /**
     * SYVERIA_DEVICE_ID is read when this is called, so it must already be stored, and the id it
     * holds is what Countly uses.
     */
    fun initAnalytics(url: String, key: String) {
        // The app supplies the device id from SYVERIA_DEVICE_ID instead of letting Countly
        // generate one.
        val config = CountlyConfig(this, key, url) // Your application context & countly parameter
            .setIdMode(DeviceIdType.DEVELOPER_SUPPLIED)
            .setDeviceId(StoreKey.SYVERIA_DEVICE_ID.asString())
            .setLoggingEnabled(false)
            .enableCrashReporting()
            .setViewTracking(false)
            .enableCrashReporting()
            .setTrackOrientationChanges(false)
            .setRemoteConfigAutomaticDownload(true) { }
            .setRecordAppStartTime(true)
            .setEnableAttribution(true)
            .setUserProperties(HashMap())

        // If sharedInstance returns null, Countly is not initialized.
        Countly.sharedInstance()?.init(config)
    }

    fun casOmsListeners(): List<CasOmsListener> {
        return casOmsListeners
    }

    /**
     * Membership is checked with equals, so each listener is held once however often it is added.
     */
    fun addCasOmsListener(listener: CasOmsListener) {
        if (casOmsListeners.contains(listener)) {
            return
        }
        casOmsListeners.add(listener)
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    fun removeCasOmsListener(listener: CasOmsListener) {
        if (casOmsListeners.contains(listener)) {
            casOmsListeners.remove(listener)
        }
    }

    /**
     * Tries the eth0 sysfs file, then the eth0 interface, and the wlan0 interface only when wifi
     * is true; returns an empty string when every source fails.
     */
    fun deviceMacAddress(wifi: Boolean = false) : String {
        var macAddress: String? = ""

        try {
            val inputStream = FileInputStream("/sys/class/net/eth0/address")
            val inputStreamReader = InputStreamReader(inputStream)
            // use closes the reader; an empty file makes readLine return null, which becomes an
            // empty string, and the text is returned as the file holds it.
            macAddress = BufferedReader(inputStreamReader).use { it.readLine() } ?: ""
        } catch (_: Exception) { }

        if (macAddress.isNullOrEmpty()) {
            macAddress = getMacAddress()
        }

        if (wifi) {
            if (macAddress.isNullOrEmpty()) {
                macAddress = getWifiMacAddress()
            }
        }
        return macAddress ?: ""
    }

    /**
     * Formats eth0's hardware address as colon-separated uppercase hex; bytes 0, 26, -85 give
     * "00:1A:AB".
     */
    private fun getMacAddress(): String {
        var macAddress = ""
        try {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (nif.name.equals("eth0", ignoreCase = true)) {
                    // An eth0 interface without a hardware address ends the search and returns
                    // what was built so far.
                    val macBytes = nif.hardwareAddress ?: return macAddress
                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        res1.append(String.format("%02X:", b))
                    }
                    if (res1.isNotEmpty()) {
                        // Removes the trailing colon that the loop leaves after the last byte.
                        res1.deleteCharAt(res1.length - 1)
                    }
                    // If several interfaces match eth0, the last one's address is kept.
                    macAddress = res1.toString()
                }
            }
        } catch (_: Exception) { }
        return macAddress
    }

    /**
     * Uses the same formatting for wlan0 but returns at the first match.
     */
    private fun getWifiMacAddress(): String {
        try {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (nif.name.equals("wlan0", ignoreCase = true)) {
                    val macBytes = nif.hardwareAddress ?: return ""
                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        res1.append(String.format("%02X:", b))
                    }
                    if (res1.isNotEmpty()) {
                        res1.deleteCharAt(res1.length - 1)
                    }
                    return res1.toString()
                }
            }
        } catch (_: Exception) { }
        return ""
    }

    /**
     * Reads and parses assets/configuration.json with Gson on every call; nothing is cached.
     */
    fun appDesignConfiguration(): AppDesignConfiguration {
        val jsonFileString = AssetsUtil().readJsonFromAsset(this, "configuration.json")
        val appDesignConfigurationFile: AppDesignConfiguration

        val type = object : TypeToken<AppDesignConfiguration>(){}.type
        appDesignConfigurationFile = Gson().fromJson(jsonFileString, type)
        return appDesignConfigurationFile
    }

    /**
     * With no video view the block message is silently dropped.
     */
    open fun mediaNotSubscribe(videoView: SecureVideoView?, message: BlockMessage) {
        if (videoView != null) {
            videoView.showBlockView(message)
        }
    }

    /**
     * Displays a playback-error block overlay with the given title and message.
     */
    open fun showPlaybackError(videoView: SecureVideoView?, title: String, message: String) {
        // Logs whether a view was present, because without one nothing is shown.
        Timber.tag("PlaybackError").w("showPlaybackError title=%s videoView=%s", title, videoView != null)
        if (videoView != null) {
            videoView.showBlockView(playbackFailureBlock(title, message))
        }
    }

    /**
     * Builds the block overlay shown on playback failures.
     */
    open fun playbackFailureBlock(title: String, message: String): BlockMessage {
        // Top-aligned on black, with replay allowed; subclasses can override this to change the
        // overlay.
        return BlockMessage(
            gravity = Gravity.TOP,
            backgroundColor = ContextCompat.getColor(this, com.syveria.resources.R.color.black),
            iconDrawable = com.syveria.resources.R.drawable.playback_failure,
            title = title,
            message = message,
            allowReplay = true,
        )
    }

    /**
     * Logs the player error and shows a playback-error block on the video view.
     */
    override fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView?) {
        // Flattens extra into "k=v, k=v" with joinToString's default separator; a null extra logs
        // as an empty string.
        val extra = error.extra?.entries?.joinToString { "${it.key}=${it.value}" } ?: ""
        Timber.tag("JPR").w("Playback error code=%d category=%s msg=%s %s", error.errorCode, error.category, error.message, extra)
        // Diagnostics are gathered only while PlayerDiagnostics is enabled.
        if (com.syveria.android.sdk.player.diagnostics.PlayerDiagnostics.enabled) {
            // Keeps the last 8 events, each written as type, an optional "/category", then the
            // message or, failing that, the bitrate; a type T with category C, no message and
            // bitrate 500000 renders as "T/C:500000".
            val tail = com.syveria.android.sdk.player.diagnostics.PlayerDiagnostics.snapshot()
                .takeLast(8)
                .joinToString(" | ") { event ->
                    "${event.type}${event.category?.let { "/$it" }.orEmpty()}:${event.message ?: event.bitrateBps ?: ""}"
                }
            if (tail.isNotEmpty()) Timber.tag("JPR").d("PlayerDiagnostics tail: %s", tail)
            // Only LOW_BANDWIDTH and NO_INTERNET errors flush the diagnostics.
            if (error.category == PlayerErrorCategory.LOW_BANDWIDTH || error.category == PlayerErrorCategory.NO_INTERNET) {
                com.syveria.android.sdk.player.diagnostics.PlayerDiagnostics.flush()
            }
        }
        // Title and message both come from the category and the error code, then go through the
        // overridable showPlaybackError.
        val title = PlaybackErrorMessages.title(this, error.category, error.errorCode)
        val message = PlaybackErrorMessages.message(this, error.category, error.errorCode)
        showPlaybackError(videoView, title, message)
    }

}
