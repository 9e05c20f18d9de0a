/*
 * Starts the app under Robolectric against OmsServer after signing in, then checks the home banner
 * ads, a channel pre-roll and the setting that turns ads off. Polling loops call settle(250) only
 * while their condition is unmet. So repeat(40) waits at most 40 × 250 ms = 10 s, and then the
 * assertion that follows checks the result.
 */
package com.syveria.android.tv

import android.view.View
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.BannerContainerView
import com.syveria.android.sdk.player.ui.SecureVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class AdsTest {

    @Test
    fun `home shows the ad server's home banners, rotates them and reports their impressions in a batch`() {
        val server = OmsServer.start()
        signIn(server, "alice", "alice123")
        val activity = AppHost.start(server.url)
        val banner = activity.requireViewById<BannerContainerView>(R.id.adBannerView)
        assertEquals(View.VISIBLE, banner.visibility)
        // Home asks for its placement in the device's country; the Nepali-language ad is left out.
        assertEquals("1", server.ads.requests.first()["placements"])
        assertEquals(0, banner.currentBannerIndex())
        // Waits up to 10 s for the banner to rotate from the first ad to the second.
        repeat(40) { if (banner.currentBannerIndex() == 0) AppHost.settle(250) }
        assertEquals(1, banner.currentBannerIndex())
        // Waits up to 5 s for a tracked event for ad 102 before reading the impressions.
        repeat(20) { if (server.ads.trackedEvents.none { it["ad_id"].asLong == 102L }) AppHost.settle(250) }
        val impressions = server.ads.trackedEvents.filter { it["event"].asString == "impression" }
        // distinct removes repeated impressions and keeps first-seen order, so 101 must come
        // before 102.
        assertEquals(listOf(101L, 102L), impressions.map { it["ad_id"].asLong }.distinct())
        // Every impression must carry placement 1 and a non-empty session id.
        assertTrue(impressions.all { it["placement"].asInt == 1 && it["session_id"].asString.isNotEmpty() })
        server.stop()
    }

    @Test
    fun `a channel with a pre-roll plays the ad first, its skip button ends it once allowed, then the channel plays`() {
        val server = OmsServer.start()
        server.ads.videoAds = true
        signIn(server, "alice", "alice123")
        val activity = AppHost.start(server.url) as com.syveria.android.tv.activity.HomeActivity
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller)
            as androidx.navigation.fragment.NavHostFragment).navController
        // Opens channel playback directly through the nav controller, with channel_id "2".
        nav.navigate(R.id.nav_channel_play, androidx.core.os.bundleOf("channel_id" to "2"))
        AppHost.settle(500)
        val video = activity.requireViewById<SecureVideoView>(R.id.videoView)
        repeat(20) { if (!video.isAdPlaying()) AppHost.settle(250) }
        assertTrue(video.isAdPlaying())
        // The latest ad request is the player's, for placement "2".
        assertEquals("2", server.ads.requests.last()["placements"])
        val skip = video.requireViewById<View>(com.syveria.android.sdk.R.id.btnAdSkip)
        // The skip button starts INVISIBLE, which is not the same as GONE.
        assertEquals(View.INVISIBLE, skip.visibility)
        // The ad allows a skip after its display time of 3 s.
        repeat(40) { if (skip.visibility != View.VISIBLE) AppHost.settle(250) }
        // The skip button must hold the focus, so the DPAD_CENTER step presses it.
        assertTrue(skip.isFocused)
        AppHost.step(activity, "DPAD_CENTER")
        assertFalse(video.isAdPlaying())
        repeat(20) { if (!video.isPlaying()) AppHost.settle(250) }
        assertTrue(video.isPlaying())
        // The stored ad seconds must be positive once the ad has played.
        assertTrue(StoreKey.PLAYER_ADS_SECONDS.asLong() > 0)
        server.stop()
    }

    @Test
    fun `with all ads disabled in settings home asks for none`() {
        val server = OmsServer.start()
        signIn(server, "alice", "alice123")
        // Stored before AppHost.start, so the setting is in force at launch.
        StoreKey.PREFS_ADS_DISABLE_ALL.putBoolean(true)
        val activity = AppHost.start(server.url)
        // Home is still the current destination even with ads disabled.
        assertEquals(R.id.nav_home_fragment, (activity as com.syveria.android.tv.activity.HomeActivity)
            .supportFragmentManager.findFragmentById(R.id.home_navigation_controller)!!
            .let { (it as androidx.navigation.fragment.NavHostFragment).navController.currentDestination?.id })
        assertEquals(0, server.ads.requests.size)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.adBannerView).visibility)
        server.stop()
    }
}
