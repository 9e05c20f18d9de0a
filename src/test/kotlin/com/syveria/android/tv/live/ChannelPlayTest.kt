package com.syveria.android.tv.live

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.fragment.ChannelPlayFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import stubs.oms.OmsServer

/** The live channel player, with its timeshift, against the OMS stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class ChannelPlayTest {

    private val server = OmsServer.start()

    @After
    fun stop() = server.stop()

    private fun call(method: String, path: String, body: String?, token: String? = null, device: String? = null): JsonObject {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        device?.let { c.setRequestProperty("X-SyveRia-Id", it) }
        body?.let { b -> c.doOutput = true; c.outputStream.use { it.write(b.toByteArray()) } }
        return JsonParser.parseString((if (c.responseCode < 400) c.inputStream else c.errorStream).reader().readText()).asJsonObject
    }

    private fun login(user: String, device: String = StoreKey.SYVERIA_DEVICE_ID.asString()): String =
        call("POST", "api/v8/auth/login", """{"username":"$user","password":"${user}123","x_syveria_id":"$device"}""")
            .get("access_token").asString

    /** Signs [user] in on this device and starts the app at home. */
    private fun startAs(user: String): HomeActivity {
        StoreKey.AUTH_ACCESS_TOKEN.putString(login(user))
        return (AppHost.start(server.url) as HomeActivity).also { AppHost.settle(3000) }
    }

    private fun player(activity: Activity): ChannelPlayFragment? =
        (activity as HomeActivity).supportFragmentManager.findFragmentById(R.id.home_navigation_controller)
            ?.childFragmentManager?.primaryNavigationFragment as? ChannelPlayFragment

    /** Opens the player on [channelId] as the app's screens do (BaseFragment.openChannelPlay). */
    private fun open(activity: HomeActivity, channelId: Long) {
        val host = activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment
        (host.childFragmentManager.primaryNavigationFragment as com.syveria.android.tv.fragment.BaseFragment)
            .openChannelPlay(com.syveria.android.sdk.SharedManager.channelAll().first { it.id == channelId })
        AppHost.settle(4000)
    }

    private fun video(activity: Activity): SecureVideoView = activity.requireViewById(R.id.videoView)

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screen(activity: Activity) = texts(activity.window.decorView)

    private fun keys(activity: Activity, vararg keys: String) = keys.forEach { AppHost.step(activity, it) }

    /** Types a channel number as a remote does, its digits in quick succession; the player tunes 500 ms after the third. */
    private fun dial(activity: Activity, number: String) {
        number.forEach { digit ->
            val code = KeyEvent.keyCodeFromString("KEYCODE_$digit")
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private fun Activity.focusedId() = window.decorView.findFocus()?.id

    private fun playing(user: String) = server.live.streams.values.single { it.username == user }.channelId

    /** Down on home to the first recommended channel, whose card previews it; OK opens the player on it. */
    private fun fromHome(): HomeActivity {
        val activity = startAs("alice")
        repeat(4) { if (rowOfFocus(activity) != "Recommended channels") AppHost.step(activity, "DPAD_DOWN") }
        AppHost.step(activity, "DPAD_CENTER")
        AppHost.settle(3000)
        return activity
    }

    private fun rowOfFocus(activity: Activity): String? {
        var v: View? = activity.window.decorView.findFocus()
        while (v != null && v.findViewById<TextView>(R.id.title)?.takeIf { it.parent == v } == null) v = v.parent as? View
        return v?.findViewById<TextView>(R.id.title)?.text?.toString()
    }

    @Test
    fun `a channel chosen on home plays the stand-in's stream with its name in the chrome`() {
        val activity = startAs("alice")
        repeat(4) { if (rowOfFocus(activity) != "Recommended channels") AppHost.step(activity, "DPAD_DOWN") }
        AppHost.settle(3000)
        assertTrue(video(activity).isPlaying()) // home's preview of the focused channel, its spinner gone
        assertEquals(View.GONE, (0 until video(activity).childCount).map { video(activity).getChildAt(it) }
            .single { it is android.widget.ProgressBar }.visibility)
        assertEquals(listOf(1L), server.live.streams.values.filter { it.username == "alice" }.map { it.channelId })
        AppHost.step(activity, "DPAD_CENTER")
        AppHost.settle(3000)
        assertTrue(player(activity) != null)
        assertTrue(video(activity).isPlaying())
        assertEquals(1L, playing("alice"))
        AppHost.step(activity, "DPAD_UP") // a timeshift channel shows its chrome on demand
        assertTrue(screen(activity).any { it.contains("News One") })
    }

    @Test
    fun `zapping moves to the next channel and to typed numbers, an unknown number is refused, an unentitled one is blocked`() {
        val activity = startAs("alice")
        open(activity, 3) // Entertain TV, 201
        fun playing() = playing("alice")
        keys(activity, "DPAD_RIGHT") // the next number: Music Box, 202
        assertEquals(5L, playing())
        dial(activity, "101")
        AppHost.settle(2000)
        assertEquals(1L, playing())
        dial(activity, "999")
        assertTrue(screen(activity).any { it == activity.getString(com.syveria.resources.R.string.common_channel_not_found) })
        assertEquals(1L, playing())
        dial(activity, "501") // Cinema Max: the movies package that alice lacks
        AppHost.settle(2000)
        assertTrue(screen(activity).any { it.contains("Not subscribed") })
        assertFalse(video(activity).isPlaying())
    }

    @Test
    fun `a restricted channel plays only after the right PIN`() {
        StoreKey.PREFS_PROFILE_SECRET_PIN.putString("1234")
        val activity = startAs("alice")
        open(activity, 9) // Late Night, an adult channel
        assertFalse(video(activity).isPlaying())
        keys(activity, "1", "1", "1", "1")
        assertTrue(screen(activity).any { it == activity.getString(com.syveria.resources.R.string.pin_error_incorrect) })
        assertFalse(video(activity).isPlaying())
        keys(activity, "1", "2", "3", "4")
        AppHost.settle(4000)
        assertTrue(video(activity).isPlaying())
    }

    @Test
    fun `past the stream limit the dialog stops the other session, and a session ended elsewhere stops the player`() {
        val activity = startAs("dave") // one stream, already playing on the Den box
        open(activity, 1)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).any { it.contains("Stream limit") })
        keys(activity, "DPAD_CENTER") // stop the Den box's stream
        AppHost.settle(4000)
        assertFalse(dialog.isShowing)
        assertTrue(video(activity).isPlaying())
        val mine = server.live.streams.values.single { it.username == "dave" }
        // Dave's phone stops this stream; the next heartbeat (every 30 s) hears of it.
        val phone = login("dave", "D4VE00000009")
        call("DELETE", "api/v8/device/session-terminate", """{"context_id":"${mine.contextId}"}""", phone, "D4VE00000009")
        AppHost.settle(14000)
        assertFalse(video(activity).isPlaying())
        assertTrue(screen(activity).any { it == activity.getString(com.syveria.resources.R.string.player_session_terminated) })
    }

    @Test
    fun `a channel whose stream answers 404 shows the playback error`() {
        val activity = startAs("alice")
        open(activity, 10) // Test Feed: its stream is offline
        AppHost.settle(6000)
        assertFalse(video(activity).isPlaying())
        assertTrue(video(activity).blockView().isShowing)
        assertTrue(screen(activity).contains(activity.getString(com.syveria.resources.R.string.playback_error_server_title)))

    }

    @Test
    fun `the channel menu lists categories and channels and plays the chosen one`() {
        val activity = fromHome()
        val first = playing("alice")
        AppHost.step(activity, "MENU")
        val menu = activity.requireViewById<View>(R.id.channel_menu)
        assertEquals(View.VISIBLE, menu.visibility)
        val categories = activity.requireViewById<DpadRecyclerView>(R.id.categoryRecyclerView)
        assertEquals(listOf("All", "History", "Favourites"),
            (0 until 3).map { categories.getChildAt(it).requireViewById<TextView>(R.id.textTitle).text.toString() })
        // The playing channel is focused in its category (the list's item ids are channel ids);
        // left goes back to the categories (a harmless detour), right returns, down and OK play
        // the next channel of the list.
        val list = activity.requireViewById<DpadRecyclerView>(R.id.channelRecyclerView)
        assertEquals(first, list.adapter!!.getItemId(list.selectedPosition))
        AppHost.step(activity, "DPAD_LEFT")
        assertTrue(categories.hasFocus())
        AppHost.step(activity, "DPAD_RIGHT")
        val next = list.adapter!!.getItemId(list.selectedPosition + 1)
        AppHost.step(activity, "DPAD_DOWN")
        AppHost.step(activity, "DPAD_CENTER")
        AppHost.settle(2000)
        assertEquals(View.GONE, menu.visibility)
        assertEquals(next, playing("alice"))
    }

    @Test
    fun `the chrome marks a favourite and sends a problem report`() {
        val activity = startAs("alice")
        open(activity, 3) // Entertain TV: its chrome shows at tune-in
        val channel = playing("alice")
        // Up focuses the chrome's bar (guide first); right three times to the favourite, OK marks it.
        repeat(2) { if (activity.focusedId() != R.id.btnChannelGuide) AppHost.step(activity, "DPAD_UP") }
        assertEquals(R.id.btnChannelGuide, activity.focusedId())
        repeat(3) { AppHost.step(activity, "DPAD_RIGHT") }
        assertEquals(R.id.btnFavorite, activity.focusedId())
        AppHost.step(activity, "DPAD_CENTER")
        assertTrue(channel.toString() in StoreKey.FAVORITE_CHANNELS.asSetList())
        // Right to the audio button: its dialog lists the stream's two renditions, English in
        // force; down and OK choose Nepali, which the player then plays.
        AppHost.step(activity, "DPAD_RIGHT")
        AppHost.step(activity, "DPAD_CENTER")
        val tracks = ShadowDialog.getLatestDialog().requireViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("English", "Nepali"), texts(tracks))
        fun audio() = (video(activity).getChildAt(0) as androidx.media3.ui.PlayerView).player!!.currentTracks.groups
            .single { it.type == androidx.media3.common.C.TRACK_TYPE_AUDIO && it.isSelected }.getTrackFormat(0).language
        assertEquals("en", audio())
        keys(activity, "DPAD_DOWN", "DPAD_CENTER")
        AppHost.settle(2000)
        assertEquals("ne", audio())
        // The chrome has hidden meanwhile: up brings it back on the guide; right past the
        // favourite, audio and troubleshoot (shown when the diagnostics configuration enables it)
        // to the report.
        repeat(2) { if (activity.focusedId() != R.id.btnChannelGuide) AppHost.step(activity, "DPAD_UP") }
        assertEquals(R.id.btnChannelGuide, activity.focusedId())
        repeat(6) { if (activity.focusedId() != R.id.btnReport) AppHost.step(activity, "DPAD_RIGHT") }
        assertEquals(R.id.btnReport, activity.focusedId())
        AppHost.step(activity, "DPAD_CENTER")
        AppHost.settle(2000)
        // By keys alone: right to Submit with nothing ticked sends nothing; left to the list, two
        // reasons ticked, right to Submit again, and they are stored.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val reasons = dialog.requireViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(4, reasons.adapter!!.itemCount)
        fun focused() = dialog.window!!.decorView.findFocus()?.id
        keys(activity, "DPAD_RIGHT")
        assertEquals(R.id.btnSubmit, focused())
        keys(activity, "DPAD_CENTER")
        assertTrue(server.live.feedbacks.isEmpty())
        keys(activity, "DPAD_LEFT", "DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER", "DPAD_RIGHT")
        assertEquals(R.id.btnSubmit, focused())
        keys(activity, "DPAD_CENTER")
        AppHost.settle(2000)
        val sent = server.live.feedbacks.single()
        assertEquals(channel.toString(), sent["channel_id"].asString)
        assertEquals("no_video,no_audio", sent["feedbacks"].asString)
        assertFalse(dialog.isShowing)
    }
}
