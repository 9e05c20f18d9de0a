/*
 * Tests catch-up home, the recording player and the live player's recordings dialog under
 * Robolectric, signed in to an OmsServer. start logs in directly, stores the token, starts
 * HomeActivity, waits for home and then navigates to the screen under test. Key presses go through
 * AppHost.step, visible text is read by screenText, and playing waits until the video plays, then
 * takes the PlayerEngine out of the controller view by reflection. Recording ids from the server's
 * listing are matched against the URL the engine plays, which ties what the screen chose to the
 * server's data.
 */
package com.syveria.android.tv.catchup

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonParser
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.oms.OmsServer

/** Catch-up home, the recording player and the channel's recordings dialog, as alice. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class RecordingPlayerTest {
    private val server = OmsServer.start()
    private var token = ""
    /**
     * Set by start; nav, keys, screenText and playing all read it, so start has to run first.
     */
    private lateinit var activity: HomeActivity

    @After
    fun stop() = server.stop()

    /**
     * Returns only the body, taken from the error stream when the status is 400 or above.
     */
    private fun http(method: String, path: String): String {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer $token")
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).reader().readText()
    }

    /**
     * A getter, so each use looks up the navigation controller of the current activity again.
     */
    private val nav get() =
        (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController

    /** Signed in as alice, the app starts on home; then [destination] opens as the rail opens it. */
    private fun start(destination: Int) {
        val c = URL("${server.url}api/v8/auth/login").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use {
            it.write("""{"username":"alice","password":"alice123","x_syveria_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}"}""".toByteArray())
        }
        // The token is stored so that the app starts already signed in.
        token = JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["access_token"].asString
        StoreKey.AUTH_ACCESS_TOKEN.putString(token)
        activity = AppHost.start(server.url) as HomeActivity
        // Waits for home in up to 20 steps of 250 ms, 5 s in all.
        repeat(20) { if (nav.currentDestination?.id != R.id.nav_home_fragment) AppHost.settle(250) }
        // Home is already on screen, so it is not navigated to a second time.
        if (destination != R.id.nav_home_fragment) {
            nav.navigate(destination)
            AppHost.settle(1500)
        }
    }

    private fun keys(vararg keys: String) = keys.forEach { AppHost.step(activity, it) }

    private fun screenText(): String {
        val out = StringBuilder()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out.append(v.text).append('\n')
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { walk(it.window!!.decorView) }
        return out.toString()
    }

    /** The player of the screen in front, once it plays (a few seconds at most). */
    private fun playing(): PlayerEngine {
        // A lambda, so every poll looks the view up again in case the screen was replaced.
        val video = { activity.findViewById<SecureVideoView>(R.id.videoView) }
        // Up to 30 waits of 250 ms, 7.5 s in all; the asserts below fail if playback has not begun
        // by then.
        repeat(30) { if (video()?.isPlaying() != true) AppHost.settle(250) }
        assertEquals(R.id.nav_recording_player, nav.currentDestination?.id)
        assertTrue(video()!!.isPlaying())
        return activity.findViewById<com.syveria.android.tv.widget.MediaControllerView>(R.id.playerControls)!!.let {
            // Reads the controller's declared field named player by reflection, made accessible
            // first, to reach the engine it drives.
            val field = it.javaClass.getDeclaredField("player").apply { isAccessible = true }
            field.get(it) as PlayerEngine
        }
    }

    /** Alice's recordings of a channel, newest first, as the stand-in lists them. */
    private fun recordings(callLetters: String) =
        JsonParser.parseString(http("GET", "api/v8/module/recording/recordings?call_letters=$callLetters")).asJsonArray
            .map { it.asJsonObject["title"].asString to it.asJsonObject["id"].asString }

    /** The id of the recording the player plays, from its stream's URL. */
    private fun playingId(engine: PlayerEngine) =
        Regex("recording/([^/]+)/index.m3u8").find(engine.mediaItem()!!.url)!!.groupValues[1]

    @Test
    fun `catch-up home lists the channels with recordings, OK plays one, which seeks 30 s each way and goes on to the next`() {
        start(R.id.home_catchup)
        assertTrue(screenText().contains("News One"))
        // Down from the schedule card to News One's row, right to its second newest recording.
        keys("DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER")
        val engine = playing()
        // The listing is newest first, so index 1 is the second newest recording and index 0 is
        // the newest, where next should lead.
        val (second, first) = recordings("NEWS1").let { it[1].second to it[0].second }
        assertEquals(second, playingId(engine))
        // The controller shows at the start; BACK hides it, then RIGHT and LEFT seek.
        keys("BACK")
        val at = engine.currentPosition()
        keys("DPAD_RIGHT")
        // A 30 s seek forward; the 1 s allowance absorbs any position rounding.
        assertTrue(engine.currentPosition() >= at + 29_000)
        keys("DPAD_LEFT")
        // Seeking back 30 s leaves the position well under 10 s past where it started.
        assertTrue(engine.currentPosition() < at + 10_000)
        // OK shows the controller on play/pause; right past +30 s to "next", OK.
        keys("DPAD_CENTER", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER")
        AppHost.settle(1000)
        // Next moved from the second newest recording on to the newest.
        assertEquals(first, playingId(playing()))
    }

    @Test
    fun `MENU on a recording of catch-up home deletes it once confirmed`() {
        start(R.id.home_catchup)
        val (title, id) = recordings("NEWS1").first()
        keys("DPAD_DOWN", "MENU")
        assertTrue(screenText().contains(title))
        keys("DPAD_CENTER")
        // Once confirmed, the server no longer lists the recording's id.
        assertFalse(recordings("NEWS1").any { it.second == id })
        AppHost.settle(1000)
    }

    @Test
    fun `OK on a recording card of home plays it`() {
        start(R.id.nav_home_fragment)
        AppHost.settle(2000)
        // Down from the apps row to "Sports replays".
        repeat(5) { keys("DPAD_DOWN") }
        assertTrue(screenText().contains("Sports replays"))
        keys("DPAD_CENTER")
        playing()
        // Once it plays, no loading spinner is left over the picture.
        AppHost.settle(2500)
        val video = activity.findViewById<SecureVideoView>(R.id.videoView)!!
        // No visible ProgressBar may be left among the video view's children.
        assertFalse((0 until video.childCount).map { video.getChildAt(it) }.any { it is android.widget.ProgressBar && it.visibility == View.VISIBLE })
    }

    @Test
    fun `the recordings dialog of the live player's chrome opens a recording`() {
        start(R.id.nav_home_fragment)
        nav.navigate(R.id.nav_channel_play, android.os.Bundle().apply { putString("channel_id", "1") })
        AppHost.settle(3000)
        // OK brings up the player's chrome, so its recordings button can take the focus.
        keys("DPAD_CENTER")
        activity.findViewById<View>(R.id.btnChannelRecording)!!.requestFocus()
        keys("DPAD_CENTER")
        // The dialog lists the newest recording first, so OK on the first row plays it.
        val (title, id) = recordings("NEWS1").first()
        assertTrue(screenText().contains(title))
        keys("DPAD_CENTER")
        assertEquals(id, playingId(playing()))
    }
}
