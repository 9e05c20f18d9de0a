/*
 * Drives one signed-in session through a fixed sequence of broker messages and checks what each
 * one does to the player, the screens and the stored sign-in state. The test starts an OmsServer,
 * gives it a freshly started broker's port, signs alice in and launches HomeActivity on channel
 * 1's player. Each message goes in through AppHost.step as an "mqtt:androidbox:" line, and the
 * assertions after it read the views or the server's records. The steps depend on their order: the
 * terminate leaves the block view up, and the later refresh and logout checks run against that
 * state.
 */
package com.syveria.android.tv

import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.syveria.android.sdk.player.ui.BannerImageView
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.widget.fp.FingerPrintView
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
class PushTest {

    @Test
    fun `broker messages for this device reach the player and the screens and one for another device is ignored`() {
        val server = OmsServer.start()
        AppHost.stopBroker() // a fresh broker: no earlier test's app is still connected to it
        // The server's mqttPort is set before sign-in and app start, so both happen after the
        // broker exists.
        server.mqttPort = AppHost.broker()
        signIn(server, "alice", "alice123")
        val activity = AppHost.start(server.url) as HomeActivity
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController
        // The fingerprint check below expects exactly this stored device id as the only visible
        // text.
        val device = StoreKey.SYVERIA_DEVICE_ID.asString()
        var refreshed = 0
        // Registered before any message is sent, so the counter starts at 0; the `!!` fails the
        // test if tvApplication() returns null.
        activity.tvApplication()!!.addCasOmsListener(object : CasOmsListener {
            override fun onCasOmsSubscriptionRefresh() { refreshed++ }
        })

        // News One plays; the fingerprint shows over the player.
        nav.navigate(R.id.nav_channel_play, bundleOf("channel_id" to "1"))
        // Gives playback time to start before isPlaying() is asserted.
        AppHost.settle(4000)
        val video = activity.requireViewById<SecureVideoView>(R.id.videoView)
        assertTrue(video.isPlaying())
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"MQTT_CHANNEL_FINGERPRINT","DATA":{"code":1000,"duration":30}}""")
        val fingerPrint = activity.requireViewById<FingerPrintView>(R.id.fingerPrintView)
        // Keeps only shown children; the cast throws ClassCastException if any child of the
        // fingerprint view is not a TextView.
        val shown = (0 until fingerPrint.childCount).map { fingerPrint.getChildAt(it) as TextView }.filter { it.isShown }
        assertEquals(listOf(device), shown.map { it.text.toString() })

        // The operator's channel ad shows as a banner over the video, and its impression is tracked.
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"AD_CHANNEL","data":{"uuid":"ad-live","ad_id":104,""" +
            """"media":{"media_url":"${server.url}ads/media/schedule-image.png","mime_type":"image/png"},"display_time":10}}""")
        // single() fails if the video view holds no BannerImageView child or more than one.
        val banner = (0 until video.childCount).map { video.getChildAt(it) }.filterIsInstance<BannerImageView>().single()
        // Polls at most 20 times, 250 ms each, so about 5000 ms, and stops settling once an event
        // with ad_id 104 has been tracked.
        repeat(20) { if (server.ads.trackedEvents.none { it["ad_id"].asLong == 104L }) AppHost.settle(250) }
        assertTrue(banner.isShown && banner.drawable != null)
        assertTrue(server.ads.trackedEvents.any { it["ad_id"].asLong == 104L && it["event"].asString == "impression" })

        // A stream terminated elsewhere under another context leaves playback alone; this session's stops it.
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"STREAM_TERMINATE","context_id":"OTHER-CONTEXT"}""")
        assertTrue(video.isPlaying())
        // Read from the server's live stream record; single() fails unless alice has exactly one
        // stream.
        val contextId = server.live.streams.values.single { it.username == "alice" }.contextId
        // Here the session's own context id is nested under DATA, and playback is expected to
        // stop.
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"STREAM_TERMINATE","DATA":{"context_id":"$contextId"}}""")
        assertFalse(video.isPlaying())
        assertTrue(texts(video.blockView()).contains(activity.getString(com.syveria.resources.R.string.player_session_terminated)))

        // The operator takes alice's packages away: the open player checks the channel again.
        server.user("alice").add("packages", com.google.gson.JsonArray())
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"SUBSCRIPTION_REFRESH"}""")
        // Exactly one refresh callback, so the listener fired once for this single message.
        assertEquals(1, refreshed)
        assertTrue(texts(video.blockView()).contains("News One is not in your packages."))
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"PUSH_NOTIFICATION","message":"Maintenance at 2am"}""")
        assertEquals("Maintenance at 2am", activity.requireViewById<TextView>(R.id.notificationMessage).text.toString())

        // A logout for a different device id must leave both the current screen and the stored
        // token unchanged.
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"LOGOUT","device_id":"OTHER-BOX","message":"Bye"}""")
        assertEquals(R.id.nav_channel_play, nav.currentDestination?.id)
        assertTrue(StoreKey.AUTH_ACCESS_TOKEN.exists())
        // The `${'$'}` escape keeps Kotlin from interpolating, so the message carries the literal
        // text $DEVICE_ID; the assertions expect this message to send the app to login and clear
        // the token.
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"LOGOUT","device_id":"${'$'}DEVICE_ID","message":"Signed out by the operator"}""")
        assertEquals(R.id.nav_login, nav.currentDestination?.id)
        assertFalse(StoreKey.AUTH_ACCESS_TOKEN.exists())
        AppHost.stopBroker()
        server.stop()
    }

    /**
     * Gathers text from visible views, depth first; isShown is false when the view or any ancestor
     * is hidden, so a hidden subtree adds nothing.
     */
    private fun texts(view: android.view.View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
