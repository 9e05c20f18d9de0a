package com.syveria.android.sdk.player.ui

import android.os.Bundle

/** What a banner view tells while it shows an ad banner. */
interface BannerListener {
    /** The banner's time is up (or it failed to load): the next one may be shown. */
    fun onBannerDismiss(bundle: Bundle)

    fun onBannerLoaded()
}
