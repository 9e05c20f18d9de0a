/*
 * Shows a rotating series of ad banners in a shapeable image view. fetchBannerAds requests a
 * schedule, and loadBanners walks the returned list by currentAdIndex. loadBanner either skips a
 * banner that fails the language or postal-code checks, or loads it with Glide and records an
 * impression. After bannerDuration seconds a coroutine stored in queueJob calls the listener's
 * onBannerDismiss, which advances to the next banner. All coroutines run in the view tree's
 * lifecycle scope, so a view with no lifecycle owner fetches and schedules nothing.
 */
package com.syveria.android.sdk.player.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.syveria.android.sdk.R
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.GlideApp
import com.syveria.android.sdk.utils.StoreKey
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds

class BannerImageView : ShapeableImageView {
    private val sessionId: String = UUID.randomUUID().toString()
    /**
     * Stays -1 when the layout omits the attribute; the code here only logs it.
     */
    private var updateMinIntervalSecs = -1
    private var channelId: Long? = null

    /**
     * Starts at -1 so the first increment in loadBanners selects index 0.
     */
    private var currentAdIndex = -1

    private var queueJob: Job? = null

    constructor(context: Context) : this(context, null, 0) {
        initAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.BannerImageView)
        try {
            updateMinIntervalSecs =
                array.getInteger(R.styleable.BannerImageView_update_interval_secs, -1)
        } finally {
            // Recycling in finally frees the typed array even if reading the attribute throws.
            array.recycle()
        }
    }

    //Fetch banner campaigns
    fun fetchBannerAds() {
        // Resetting here makes each fresh schedule start at its first banner.
        currentAdIndex = -1

        Timber.v("Update Interval: $updateMinIntervalSecs")
        val parameters = mapOf(
            "scope" to "IPTV",
            "language" to StoreKey.PREFS_LANGUAGE_LOCALE.asString(),
            "country-code" to StoreKey.PREFS_LOCATION_COUNTRY.asString().uppercase(),
            "order-by" to "random",
            "types" to "image,gifs",
            "placements" to "6"
        )
        // If the view has no lifecycle owner yet, the request is never made, and results are tied
        // to that owner's lifecycle.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            SharedManager.adService()?.getAdSchedule(parameters)?.callback(scope) {
                onSuccess {
                    // An empty schedule loads nothing and starts no rotation.
                    if (it.isNotEmpty()) loadBanners(it)
                }
            }
        }
    }

    fun cancelScheduleRefresh() {
        // Cancelling the pending timer stops the rotation; a displayed banner cancelled early
        // never submits its callback.
        queueJob?.cancel()
    }

    private fun scheduleRefresh() {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // 120000 ms is two minutes before the schedule is fetched again.
            delay(120000L.milliseconds)
            fetchBannerAds()
        }
    }

    private fun loadBanners(banners: List<AdDataModel>) {
        currentAdIndex += 1
        // Wraps around, so with 3 banners the index goes 2, then 0.
        if (currentAdIndex >= banners.size) currentAdIndex = 0
        val banner = banners[currentAdIndex]
        loadBanner(banner, channelId, object : BannerListener {
            override fun onBannerDismiss(bundle: Bundle) {
                Timber.tag(this@BannerImageView::class.java.name).v("BannerView load next ad-banner.")
                // Each dismissal re-enters loadBanners with the same list, so rotation continues
                // until queueJob is cancelled or the lifecycle scope ends.
                loadBanners(banners)
            }

            override fun onBannerLoaded() {

            }
        })
    }

    fun loadBanner(banner: AdDataModel, channelId: Long?, listener: BannerListener) {
        // Comparing with false lets a null language list mean "no restriction"; only a present
        // list lacking the current locale skips the banner.
        if (false == banner.languages?.contains(StoreKey.PREFS_LANGUAGE_LOCALE.asString())) {
            skipBanner(banner, listener)
            return
        }
        banner.geoPostalCodes?.let { geoPostalCodes ->
            geoPostalCodes.split("-").also {
                // Only a "first-last" value restricts; any other shape exits the let and the
                // banner loads normally.
                if (it.size != 2) return@let
                // A non-numeric bound becomes -1, so "abc-200" gives the range -1..200; if first
                // exceeds last the range is empty and the banner is always skipped.
                val first = it[0].toIntOrNull() ?: -1
                val last = it[1].toIntOrNull() ?: -1
                val user = SharedManager.authAccount()
                val postCode = user?.stbDevice?.geoRegion?.postalCode
                val postalCode = postCode?.toIntOrNull()
                val currentRange = IntRange(first, last)
                // A user with no numeric postal code never sees a range-limited banner. A skipped
                // banner still schedules the next one after its duration.
                if (postalCode == null || !currentRange.contains(postalCode)) {
                    skipBanner(banner, listener)
                    // also and let are inline, so this returns from loadBanner itself, not just
                    // the lambda.
                    return
                }
            }
        }

        alpha = 1.0f
        Timber.v("Shape Banner: ${banner.media.mediaUrl}")
        GlideApp.with(this)
            .load(banner.media.mediaUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    e?.printStackTrace()
                    queueJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        // bannerDuration is in seconds, e.g. 5 becomes 5000 ms; a failed load
                        // still waits this long before advancing, so a bad URL does not stall
                        // rotation.
                        delay((banner.bannerDuration * 1000L).milliseconds)
                        listener.onBannerDismiss(Bundle())
                    }
                    // Returning false lets Glide continue its normal failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    (resource as? GifDrawable)?.setLoopCount(1)
                    // Falls back to 6, the same placement requested in fetchBannerAds.
                    val placementCode = banner.placementCode ?: 6
                    banner.submitImpression(placementCode, sessionId)
                    queueJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        delay((banner.bannerDuration * 1000L).milliseconds)
                        // The callback is sent only after the banner has stayed on screen for its
                        // whole duration.
                        banner.submitCallback(placementCode, sessionId)
                        listener.onBannerDismiss(Bundle())
                    }
                    return false
                }
            }).override(Target.SIZE_ORIGINAL)
            .into(this)
    }

    /**
     * The stored id is passed to loadBanner on each rotation step.
     */
    fun setChannelId(id: Long?) {
        this.channelId = id
    }

    private fun skipBanner(banner: AdDataModel, listener: BannerListener) {
        // A skipped banner holds its time slot without recording an impression or callback,
        // keeping the rotation's timing the same.
        queueJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay((banner.bannerDuration * 1000L).milliseconds)
            listener.onBannerDismiss(Bundle())
        }
    }
}
