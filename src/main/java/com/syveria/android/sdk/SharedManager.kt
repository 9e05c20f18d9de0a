/*
 * Holds the SDK's process-wide state in a single object: the OMS configuration, the EPG channel,
 * category and programme lists, ad models and the signed-in user, and it builds the Retrofit
 * services that fill that state. Initial sync fetches the OMS configuration first and only then
 * categories and channels, so the config-backed helpers return null or false until that first
 * fetch succeeds. Channel and category data can also be restored from EpgDiskCache and are written
 * back to it after each full sync. Concurrent load requests are merged through in-flight flags and
 * queued callbacks that are flushed together when the load ends. User, token and content profile
 * persist through StoreKey; the in-memory user is restored from there lazily.
 */
package com.syveria.android.sdk

import android.content.Context

import com.google.gson.Gson
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.configuration.CacheDataModel
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.OkHttpClientManager
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.factory.MoshiStringOrNumberAdapter
import com.syveria.android.sdk.network.header.DefaultHeaderInterceptor
import com.syveria.android.sdk.network.header.MediaOmsHeaderInterceptor
import com.syveria.android.sdk.network.header.OmsHeaderInterceptor
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.player.NativeMediaPlayer
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.WebPlayerModule
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.repo.EpgRepository
import com.syveria.android.sdk.utils.AdTracking
import com.syveria.android.sdk.utils.EpgDiskCache
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.viewmodel.repository.AdNetworkRepository
import com.syveria.android.sdk.viewmodel.repository.AdNetworkService
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkRepository
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkService
import com.syveria.android.sdk.viewmodel.repository.MediaNetworkRepository
import com.syveria.android.sdk.viewmodel.repository.MediaNetworkService
import com.squareup.moshi.Moshi

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

import timber.log.Timber

/**
 * Shared state and service access for the SDK.
 */
object SharedManager {
    /**
     * In-memory cache data.
     */
    val cache: CacheDataModel = CacheDataModel()

    /**
     * Creates a supervisor scope on the main dispatcher.
     */
    fun globalScope(): CoroutineScope {
        // Each call returns a new scope with its own SupervisorJob, so a failing child does not
        // cancel its siblings, and work launched in it runs on the main thread unless it switches
        // dispatcher.
        return CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * Local configuration; must be set before it is read.
     */
    lateinit var local: LocalConfiguration

    /**
     * Starts at the time this object is first initialised and is moved forward to "now" only by
     * persistCoreEpgToDisk after a full sync.
     */
    var casLastRefreshAt: Date = Date()

    /**
     * Set by onAuthorized, or restored from the AUTH_ACCOUNT store entry by
     * restoreAuthUserIfNeeded when it is still null.
     */
    private var authUser: User? = null

    /** True when the OMS VOD `api_url` is present and starts with "http". */
    fun vodMediaEnabled(): Boolean {
        val apiUrl = safeOmsConfiguration()?.vodOms?.apiUrl
        // A null or blank URL fails; any value beginning with "http", including "https", passes.
        return !apiUrl.isNullOrBlank() && apiUrl.startsWith("http")
    }

    fun mediaEndpoint(): MediaNetworkService? {
        if (!vodMediaEnabled()) {
            return null
        }
        // Moshi, the client and Retrofit are rebuilt on every call; nothing here is cached between
        // calls.
        val moshi = Moshi.Builder()
            .add(Date::class.java, MoshiDateAdapterFactory())
            .add(KotlinJsonAdapterFactory())
            .build()
        // Read again after the check above, which is what the !! at baseUrl relies on.
        val mediaBaseUrl = safeOmsConfiguration()?.vodOms?.apiUrl
        // newBuilder derives from the shared client, so this service uses the shared connection
        // pool and dispatcher while adding the media header interceptor only for itself.
        val client = OkHttpClientManager.okHttpClient.newBuilder()
            .addInterceptor(MediaOmsHeaderInterceptor())
            .build()
        return Retrofit.Builder()
            .addConverterFactory(
                MoshiConverterFactory.create(moshi)
            )
            .baseUrl(mediaBaseUrl!!)
            .client(client)
            .build()
            .create<MediaNetworkService?>(MediaNetworkService::class.java)
    }

    /**
     * Null whenever VOD media is disabled, so callers must handle a missing repository.
     */
    fun mediaNetworkRepository(): MediaNetworkRepository? {
        return mediaEndpoint()?.let { MediaNetworkRepository(it) }
    }

    /**
     * Public and mutable; emptied only by clearEpgData here.
     */
    val adModels: MutableList<AdDataModel> = mutableListOf()

    /**
     * All the channels related information gets stored here.
     */
    private val channels: MutableList<EpgChannel> = mutableListOf()

    /**
     * The category list gets stored here.
     */
    private val categoryList: MutableList<EpgChannelCategory> = mutableListOf()

    /**
     * Drop all cached EPG channels, categories, programs, and ads.
     */
    fun clearEpgData() {
        // Clears both memory and disk, so a following ensureChannelDataLoaded has nothing to
        // hydrate and refreshCasChannelData sees no channels and resyncs.
        channels.clear()
        categoryList.clear()
        programmeGuideList.clear()
        adModels.clear()
        EpgDiskCache.clear()
    }

    fun setChannels(channels: List<EpgChannel>) {
        // Replaces contents in place so that lists already handed out by channelAll keep pointing
        // at the current data.
        this.channels.clear()
        this.channels.addAll(channels)
    }

    /**
     * Returns the backing list itself, so edits by callers change the cache directly.
     */
    val channelCategories: MutableList<EpgChannelCategory>
        get() = categoryList

    /**
     * The programme guide list gets stored here.
     */
    private val programmeGuideList: MutableList<EpgChannelProgram> = mutableListOf()

    /** Prevents concurrent loads and stacks multiple completion callbacks. */
    private var channelDataEnsureInFlight = false
    /**
     * Each load type pairs a flag with a queue: callers enqueue their callback, only the first
     * starts the work, and the matching finish method clears the flag and runs every queued
     * callback once.
     */
    private val channelDataEnsureCallbacks = mutableListOf<() -> Unit>()
    private var programmeGuideLoadInFlight = false
    private val programmeGuideLoadCallbacks = mutableListOf<() -> Unit>()
    private var adsPreloadInFlight = false
    private val adsPreloadCallbacks = mutableListOf<() -> Unit>()

    /**
     * Unfiltered backing list; safeChannels applies the language, region, rating and adult rules.
     */
    fun channelAll(): MutableList<EpgChannel> {
        return channels
    }

    fun hasPaymentSupport(): Boolean {
        // A missing configuration or payment list counts as zero and gives false.
        return (safeOmsConfiguration()?.payments?.size ?: 0) > 0
    }

    fun safeCategories(): List<EpgChannelCategory> {
        // Keeps only top-level categories; an isVisible of null is treated as hidden because it is
        // compared to true.
        return categoryList.filter { it.parentId == null && it.isVisible == true }
    }

    fun safeChannels(): List<EpgChannel> {
        // Read once per call rather than once per channel, since it parses JSON from the store.
        val authProfile = authContentProfile()
        val allowedLanguageCodes =
            StoreKey.PREFS_CONTENT_LANGUAGES.asString().split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        // Rules run in order and the first one that rejects a channel wins; only channels with
        // meta.playback set skip every rule.
        return channels.filter { channel ->
            if (channel.meta?.playback == true)
                return@filter true

            // Language
            if (allowedLanguageCodes.isNotEmpty() && channel.language != null && channel.language !in allowedLanguageCodes)
                // The preference is split on commas and trimmed, so " en, fr ," gives {en, fr}; an
                // empty set disables this rule, and a channel with no language always passes it.
                return@filter false

            // Region filtering applies only when the property's CAS module is ATSC.
            if (CasApplication.context.properties().casModule == CasModule.ATSC) {
                if (channel.isAtscGeoRegionFilter()) return@filter false
            }

            // Rating
            val profileRatingCode = authProfile?.contentRating
            // The limit is the restrict value of the OMS rating whose code matches the profile's
            // rating code; without a profile, configuration or match, no rating rule applies.
            val profileRestriction = safeOmsConfiguration()?.contentRatings?.find { it.code == profileRatingCode }?.restrict
            // Strictly greater: with a limit of 12, a channel rated 16 is hidden while one rated
            // 12 stays visible.
            if (profileRatingCode != null && profileRestriction != null && channel.contentRating != null && channel.contentRating!! > profileRestriction)
                return@filter false

            // Adult
            if (!cache.adult && channel.adult == true)
                // Adult channels appear only while cache.adult is set.
                return@filter false

            true
        }
    }

    /**
     * The cas credentials & configuration data gets stored here.
     */
    private var omsConfiguration: OmsConfiguration? = null
    /**
     * Null until syncCasConfiguration succeeds for the first time.
     */
    fun safeOmsConfiguration(): OmsConfiguration? {
        return omsConfiguration
    }

    fun initialSynchronization(onProgress: ProgressListener) {
        syncCoreEpgData(onProgress)
    }

    /**
     * Initial Sync.
     * Fetches the OMS configuration, then the channel categories and channels.
     */
    fun syncCoreEpgData(onProgress: ProgressListener) {
        // start tracking the initial synchronization
        Countly.sharedInstance()?.apm()?.startTrace("init-synchronization")

        // Steps run config, categories, channels; an error at any stage goes to onError and stops
        // the chain, so onTaskComplete is reached only after all three succeed.
        syncCasConfiguration({ onProgress.onError(it) }) {
            val dataSyncManager = EpgRepository()
            onProgress.onTaskStart()
            // Progress is reported as 10, then 30 after categories, then 100 after channels.
            onProgress.onTaskProgressUpdate(10)
            dataSyncManager.syncCategories { error ->
                if (error != null) {
                    onProgress.onError(error)
                    return@syncCategories
                }
                onProgress.onTaskProgressUpdate(30)
                dataSyncManager.syncChannels { error ->
                    if (error != null) {
                        onProgress.onError(error)
                        return@syncChannels
                    }
                    // Saves whatever categoryList and channels hold once both fetches are done,
                    // then stamps the refresh time.
                    persistCoreEpgToDisk()
                    onProgress.onTaskProgressUpdate(100)
                    // The in-memory cache is reset after every successful sync, before completion
                    // is reported.
                    clearCache()
                    Countly.sharedInstance()?.apm()?.endTrace("init-synchronization", mutableMapOf())
                    onProgress.onTaskComplete()
                }
            }
        }
    }

    /**
     * Fetch and store the channel programme guide in memory.
     */
    fun loadProgrammeGuide(onComplete: (() -> Unit)? = null) {
        // A guide already in memory is never fetched again here; clearEpgData is needed to force a
        // reload.
        if (channelProgrammeGuide.isNotEmpty()) {
            onComplete?.invoke()
            return
        }
        // Queued before the in-flight check so that callers arriving during a fetch are also
        // notified when it ends.
        if (onComplete != null) {
            programmeGuideLoadCallbacks.add(onComplete)
        }
        if (programmeGuideLoadInFlight) {
            return
        }
        programmeGuideLoadInFlight = true
        // Whatever the fetch reports, the flag is cleared and the queued callbacks run in
        // finishProgrammeGuideLoad.
        EpgRepository().syncChannelGuide {
            finishProgrammeGuideLoad()
        }
    }

    val channelProgrammeGuide: MutableList<EpgChannelProgram>
        get() = programmeGuideList

    /**
     * Invokes the completion callback right away.
     */
    fun preloadAdsIfNeeded(onComplete: (() -> Unit)? = null) {
        onComplete?.invoke()
    }

    /**
     * Refresh the channels and categories when the disk cache is stale or no channels are loaded.
     */
    fun refreshCasChannelData(onComplete: (() -> Unit)? = null) {
        // A sync runs when the disk cache counts as stale or memory holds no channels; otherwise
        // the callback runs at once.
        val needsSync = EpgDiskCache.isStale() || channelAll().isEmpty()

        if (!needsSync) {
            onComplete?.invoke()
            return
        }

        Timber.v("CasOmsPeriodicRefreshJob started.")
        // Success and failure both call onComplete, so callers learn only that the refresh attempt
        // ended, not its outcome.
        syncCoreEpgData(object : ProgressListener {
            override fun onTaskComplete() {
                Timber.v("CasOmsPeriodicRefreshJob finished.")
                onComplete?.invoke()
            }
            override fun onError(throwable: Throwable) {
                Timber.v("CasOmsPeriodicRefreshJob failure.")
                onComplete?.invoke()
            }
        })
    }

    fun ensureChannelDataLoaded(onComplete: (() -> Unit)? = null) {
        // The callback is queued before the in-flight check so that every concurrent caller is
        // notified once.
        if (onComplete != null) channelDataEnsureCallbacks.add(onComplete)
        if (channelDataEnsureInFlight) return
        channelDataEnsureInFlight = true

        // The user is restored from the store so authAccount has a value after a cold start.
        restoreAuthUserIfNeeded()

        // Disk reads run on the IO dispatcher; the results are handled back on the main thread.
        globalScope().launch(Dispatchers.IO) {
            val noChannels = channelAll().isEmpty()
            // The disk is read only when memory has no channels; the && short-circuits otherwise.
            val hydrated = noChannels && hydrateCoreFromDisk()

            withContext(Dispatchers.Main) {
                // Cached data is announced early so the UI can show it while the network sync
                // runs; those callbacks are removed from the queue, so they do not run again at
                // finish.
                if (hydrated) {
                    notifyChannelDataEnsureCallbacks()
                }

                // Without an access token the network sync is skipped and the ensure ends with
                // whatever was hydrated.
                if (!isAuthorised()) {
                    finishChannelDataEnsure()
                    return@withContext
                }

                Timber.v("ensureChannelDataLoaded: syncing core EPG")
                // When authorised, the sync runs even when disk data was just loaded, and both
                // outcomes end the ensure.
                syncCoreEpgData(object : ProgressListener {
                    override fun onTaskComplete() {
                        finishChannelDataEnsure()
                    }
                    override fun onError(throwable: Throwable) {
                        Timber.w(throwable, "ensureChannelDataLoaded failed")
                        finishChannelDataEnsure()
                    }
                })
            }
        }
    }

    /**
     * Unlike finishChannelDataEnsure, this leaves the in-flight flag set, so callbacks added
     * during the sync wait for its end.
     */
    private fun notifyChannelDataEnsureCallbacks() {
        // A copy is taken and the queue cleared first, so a callback that enqueues again is not
        // run in this pass.
        val callbacks = channelDataEnsureCallbacks.toList()
        channelDataEnsureCallbacks.clear()
        callbacks.forEach { it() }
    }

    private fun finishChannelDataEnsure() {
        channelDataEnsureInFlight = false
        val callbacks = channelDataEnsureCallbacks.toList()
        channelDataEnsureCallbacks.clear()
        callbacks.forEach { it() }
    }

    private fun finishProgrammeGuideLoad() {
        programmeGuideLoadInFlight = false
        val callbacks = programmeGuideLoadCallbacks.toList()
        programmeGuideLoadCallbacks.clear()
        callbacks.forEach { it() }
    }

    private fun finishAdsPreload() {
        adsPreloadInFlight = false
        val callbacks = adsPreloadCallbacks.toList()
        adsPreloadCallbacks.clear()
        callbacks.forEach { it() }
    }

    private fun restoreAuthUserIfNeeded() {
        // Never overwrites a user already in memory; a parse failure is only logged and leaves the
        // user null.
        if (authUser != null || !StoreKey.AUTH_ACCOUNT.exists()) return
        try {
            authUser = Gson().fromJson(StoreKey.AUTH_ACCOUNT.asString(), User::class.java)
        } catch (e: Exception) {
            Timber.w(e, "Failed to restore AUTH_ACCOUNT")
        }
    }

    private fun persistCoreEpgToDisk() {
        EpgDiskCache.saveCategories(categoryList)
        EpgDiskCache.saveChannels(channels)
        // Both lists are saved before the disk cache is touched.
        EpgDiskCache.touch()
        casLastRefreshAt = Date()
    }

    private fun hydrateCoreFromDisk(): Boolean {
        val cachedCategories = EpgDiskCache.loadCategories()
        val cachedChannels = EpgDiskCache.loadChannels()
        // When neither list is cached, memory is left untouched and false is returned.
        if (cachedCategories.isNullOrEmpty() && cachedChannels.isNullOrEmpty()) return false
        // Each list is replaced only if its cache has entries; with cached categories but no
        // cached channels, categories are replaced, channels stay as they were, and the result is
        // true.
        if (!cachedCategories.isNullOrEmpty()) {
            categoryList.clear()
            categoryList.addAll(cachedCategories)
        }
        if (!cachedChannels.isNullOrEmpty()) {
            setChannels(cachedChannels)
        }
        return channelAll().isNotEmpty() || categoryList.isNotEmpty()
    }

    /**
     * Builds the OMS network repository on the stored OMS base URL.
     */
    fun apiCall(): CasOmsNetworkRepository {

        // Read from the store on every call; a value Retrofit cannot parse makes baseUrl throw
        // IllegalArgumentException.
        val OMS_ENDPOINT = StoreKey.OMS_BASE_URL.asString()

        val casHttpLoggingInterceptor = HttpLoggingInterceptor {
            Timber.tag("OkHttp").v(it)
        }

        // Moshi consults adapters in the order added, so the string-or-number adapters take
        // precedence and KotlinJsonAdapterFactory is the fallback; nullSafe lets JSON null through
        // as null.
        val moshi = Moshi.Builder()
            .add(Date::class.java, MoshiDateAdapterFactory())
            .add(String::class.java, MoshiStringOrNumberAdapter().nullSafe())
            .add(MoshiStringOrNumberAdapter.FACTORY)
            .add(KotlinJsonAdapterFactory())
            .build()

        // OkHttp runs application interceptors in the order added, so the logger sees the headers
        // OmsHeaderInterceptor has already attached.
        val client = OkHttpClientManager.okHttpClient.newBuilder()
            .addInterceptor(OmsHeaderInterceptor())
            .addInterceptor(casHttpLoggingInterceptor.apply {
                // BODY level logs full headers and bodies of every OMS request and response.
                level = HttpLoggingInterceptor.Level.BODY
            })
            .build()

        val service: CasOmsNetworkService = Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(OMS_ENDPOINT)
            .client(client)
            .build()
            .create(CasOmsNetworkService::class.java)

        return CasOmsNetworkRepository(service)
    }

    /** True when the OMS ads `api_url` is present and starts with "http". */
    fun adServiceEnabled(): Boolean {
        val apiUrl = safeOmsConfiguration()?.adsOms?.apiUrl
        // Same rule as vodMediaEnabled, applied to the ads URL.
        return !apiUrl.isNullOrBlank() && apiUrl.startsWith("http")
    }

    /**
     * Ads service instance. Returns null when ad service is not enabled or
     * has no API URL.
     */
    fun adService(): AdNetworkRepository? {
        if (!adServiceEnabled()) return null

        val moshi = Moshi.Builder()
            .add(Date::class.java, MoshiDateAdapterFactory())
            .add(KotlinJsonAdapterFactory())
            .build()

        val omsConfiguration = safeOmsConfiguration()
        val apiUrl = omsConfiguration?.adsOms?.apiUrl
            ?: return null

        // Ad requests get DefaultHeaderInterceptor instead of the OMS header interceptor, plus
        // body-level logging.
        val client = OkHttpClientManager.okHttpClient.newBuilder()
            .addInterceptor(DefaultHeaderInterceptor())
            .addInterceptor(
                HttpLoggingInterceptor { Timber.tag("OkHttp").v(it) }
                    .apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
            )
            .build()
        val service: AdNetworkService = Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(apiUrl)
            .client(client)
            .build()
            .create(AdNetworkService::class.java)
        // Runs on every call that builds a service, before the repository is returned.
        AdTracking.restore(apiUrl)
        return AdNetworkRepository(service)
    }

    /**
     * Fetches the OMS configuration and stores it. A failed fetch leaves the stored configuration
     * unchanged and is handed to [onFailure].
     */
    fun syncCasConfiguration(onFailure: (Throwable) -> Unit = {}, callback: SharedCallback<OmsConfiguration>) {
        // A fresh repository and client are built for each configuration fetch.
        val casApiCall = apiCall()
        val call = casApiCall.omsConfiguration()
        call.callback(globalScope()) {
            onSuccess {
                // Stored before the callback runs, so the callback and everything it starts see
                // the new configuration.
                omsConfiguration = it
                callback.onCallback(it)
            }
            onError { error ->
                error.throwable?.printStackTrace()
                // When the error has no throwable, its message is wrapped in an Exception so
                // onFailure always receives a Throwable.
                onFailure(error.throwable ?: Exception(error.message))
            }
        }
    }

    fun clearCache() {
      cache.resetCache()
    }

    /**
     * Store the user account and, if none is stored yet, its default content profile.
     */
    fun onAuthorized(auth: User? = null) {

        // Assigned even when null; the AUTH_ACCOUNT entry stays, so restoreAuthUserIfNeeded can
        // bring the previous user back later.
        authUser = auth

        auth?.let {
            StoreKey.AUTH_ACCOUNT.putString(Gson().toJson(auth))
            // An already stored profile is kept; otherwise the first profile marked default is
            // stored, and nothing is stored when none is default.
            if (!StoreKey.AUTH_CONTENT_PROFILE.exists())  {
                auth.profiles?.find { p -> p.default }?.let {
                    StoreKey.AUTH_CONTENT_PROFILE.putString(Gson().toJson(it))
                }
            }
        }
    }

    /**
     * Username of the authorised user, or an empty string.
     */
    fun sharedDeviceId(): String {
        return authUser?.username?: ""
    }

    fun isAuthorised(): Boolean {
        // Both conditions are needed: the key must exist and hold a non-empty token.
        return StoreKey.AUTH_ACCESS_TOKEN.exists() && StoreKey.AUTH_ACCESS_TOKEN.asString().isNotEmpty()
    }

    /**
     * Bearer token built from the stored access token.
     */
    fun authenticationToken(): String {
        StoreKey.AUTH_ACCESS_TOKEN.asString().let {
            return "Bearer $it"
        }
    }

    /**
     * Stores the selected content profile.
     */
    fun updateAccountProfile(model: AccountProfileModel) {
        // Overwrites any stored profile; safeChannels and authProfileRestricted read it again on
        // their next call.
        StoreKey.AUTH_CONTENT_PROFILE.putString(Gson().toJson(model))
    }

    /**
     * The content profile for authenticated user.
     */
    fun authContentProfile(): AccountProfileModel? {
        if (!StoreKey.AUTH_CONTENT_PROFILE.exists())
            return null
        val moshi = Moshi.Builder()
            .build()
        // Profiles are written with Gson and read back here with a lenient Moshi adapter;
        // malformed JSON makes fromJson throw.
        val adaptor = moshi.adapter(AccountProfileModel::class.java).lenient()
        return adaptor.fromJson(StoreKey.AUTH_CONTENT_PROFILE.asString())
    }

    /**
     * True when a PIN and content profile are stored and the restriction exceeds the profile's rating.
     */
    fun authProfileRestricted(restriction: Int): Boolean {
        // With a PIN stored and the profile's rating limit at 12, a restriction of 16 returns true
        // and 12 returns false; a missing profile or unmatched rating code returns false.
        return authContentProfile().let { profile ->
            val ratings = safeOmsConfiguration()?.contentRatings?.find {
                it.code == profile?.contentRating
            }
            StoreKey.PREFS_PROFILE_SECRET_PIN.exists() && StoreKey.AUTH_CONTENT_PROFILE.exists() && ratings != null && restriction > ratings.restrict!!
        }
    }

    /** Authenticated user kept in memory. */
    fun authAccount(): User? = authUser

    /**
     * Catchup is always enabled.
     */
    fun catchupEnabled(): Boolean {
        return true
    }

    /**
     * True when `udpEncryption` is enabled in the app configuration meta.
     */
    fun udpEncryption(): Boolean {
        return CasApplication.context.appConfiguration?.meta?.udpEncryption == true
    }

    /**
     * True when `udpxyEncryption` is enabled in the app configuration meta.
     */
    fun udpxyEncryption(): Boolean {
        return CasApplication.context.appConfiguration?.meta?.udpxyEncryption == true
    }

    /**
     * Convenience: returns true when any of the two encryption flags is enabled.
     */
    fun isPlayerEncryption(): Boolean {
        return udpxyEncryption() || udpEncryption()
    }

    /**
     * Returns the client player type configured for the current property.
     * Read from `appConfiguration.meta.playerType`:
     * - `vlc`          → VLC
     * - `media_player` → Native Android MediaPlayer
     * - anything else  → ExoPlayer (default)
     */
    fun playerType(): EngineType {
        // A missing configuration or playerType falls to the ExoPlayer default.
        val type = CasApplication.context.appConfiguration?.meta?.playerType
        return when (type) {
            "vlc" -> EngineType.VLC
            "media_player" -> EngineType.MEDIA_PLAYER
            else -> EngineType.EXO_PLAYER
        }
    }

    /**
     * Create an instance of the requested [PlayerEngine].
     * The VLC engine is loaded by reflection; any failure falls back to ExoPlayer.
     *
     * @param context [Context] current context
     *
     * @return [PlayerEngine] for media playback
     */
    internal fun preparePlayerEngine(context: Context): PlayerEngine? {
        // The try catches reflection failures, such as the class or its Context constructor being
        // absent, and exceptions thrown while any engine is constructed.
        return try {
            when {
                playerType() == EngineType.VLC -> {
                    val clazz = Class.forName("me.aap.fermata.engine.vlc.VlcPlayer")
                    val constructor = clazz.getConstructor(Context::class.java)
                    // The as? cast yields null when the loaded class is not a PlayerEngine, which
                    // is why this method's result is nullable.
                    constructor.newInstance(context) as? PlayerEngine
                }
                playerType() == EngineType.MEDIA_PLAYER -> {
                    NativeMediaPlayer(context)
                }
                playerType() == EngineType.WEB -> {
                    WebPlayerModule(context)
                }
                else -> {
                    ExoplayerModule(context)
                }
            }
        } catch (e: Exception) {
            // Only Exception is caught; the fallback builds ExoplayerModule directly with the same
            // context.
            e.printStackTrace()
            // Fallback to the default player (ExoPlayer) directly, do not recurse
            ExoplayerModule(context)
        }
    }
}
