package com.syveria.android.tv.catchup

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.syveria.android.sdk.SharedManager
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
import com.syveria.android.tv.signIn
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.fragment.BaseFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

/** The player's guide overlay, recording from it, and timeshift, as alice. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class GuideTest {
    private val server = OmsServer.start()

    @After
    fun stop() = server.stop()

    /** alice signs in; the app starts at home and opens the player on [channelId] as its screens do. */
    private fun player(channelId: Long): HomeActivity {
        signIn(server, "alice", "alice123")
        val activity = AppHost.start(server.url) as HomeActivity
        AppHost.settle(3000)
        val host = activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment
        (host.childFragmentManager.primaryNavigationFragment as BaseFragment)
            .openChannelPlay(SharedManager.channelAll().first { it.id == channelId })
        AppHost.settle(3000)
        return activity
    }

    private fun HomeActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private fun HomeActivity.focusedId() = window.decorView.findFocus()?.id

    /** Up shows the chrome, up again focuses its bar (the guide first), OK opens the guide. */
    private fun guide(activity: HomeActivity) {
        AppHost.step(activity, "DPAD_UP")
        AppHost.step(activity, "DPAD_UP")
        AppHost.step(activity, "DPAD_CENTER")
        AppHost.settle(1000)
    }

    @Test
    fun `the guide shows two days of programmes and offers no reminder for a past one`() {
        val activity = player(3)
        guide(activity)
        assertTrue(activity.requireViewById<View>(R.id.tabRecyclerView).isShown)
        assertEquals(2, activity.requireViewById<RecyclerView>(R.id.tabRecyclerView).adapter!!.itemCount)
        val list = activity.requireViewById<DpadRecyclerView>(R.id.listRecyclerView)
        assertTrue(list.hasFocus())
        // The day's first programme started at midnight: it is over, and OK on it (the list keeps
        // the focus) shows no reminder.
        list.setSelectedPosition(0)
        AppHost.settle(300)
        AppHost.step(activity, "DPAD_CENTER")
        assertTrue(list.hasFocus())
        assertTrue(activity.text(R.id.detailTitle).isNotEmpty())
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.detailReminderAction).visibility)
        // The second day's tab lists that day's programmes, none of them over.
        AppHost.step(activity, "DPAD_LEFT")
        AppHost.step(activity, "DPAD_DOWN")
        AppHost.step(activity, "DPAD_CENTER")
        assertTrue(activity.text(R.id.listHeader).startsWith(
            java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("EEE, MMM d", java.util.Locale.ENGLISH))))
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.detailReminderAction).visibility)
    }

    @Test
    fun `a programme recorded from the guide is scheduled and listed in the schedule screen`() {
        val activity = player(3)
        guide(activity)
        // The second day's tab (OK shows its first programme), right to the list, right to the
        // programme's actions: record comes first; OK records it.
        listOf("DPAD_LEFT", "DPAD_DOWN", "DPAD_CENTER", "DPAD_RIGHT", "DPAD_RIGHT").forEach { AppHost.step(activity, it) }
        assertEquals(R.id.detailRecordAction, activity.focusedId())
        val title = activity.text(R.id.detailTitle)
        AppHost.step(activity, "DPAD_CENTER")
        // The schedule screen lists it under "scheduled" (its first tab).
        val host = activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment
        host.navController.navigate(R.id.home_catchup_schedule)
        AppHost.settle(1500)
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) texts.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        assertTrue(texts.toString(), title in texts)
    }

    @Test
    fun `timeshift pauses, rewinds, fast-forwards and returns to live on News One`() {
        val activity = player(1)
        val behind = activity.requireViewById<TextView>(R.id.textBehindLiveOffset)
        val playPause = activity.requireViewById<View>(R.id.btnTimeshiftPlayPause)
        // Fast-forward at the live edge only starts timeshift (the first trick-play key does):
        // nothing to skip, nothing behind live.
        AppHost.step(activity, "MEDIA_FAST_FORWARD")
        assertEquals(View.GONE, behind.visibility)
        // Pause, then rewind behind live (at most as far back as the watch began): the chrome shows
        // the distance; fast-forward returns to the live edge.
        AppHost.step(activity, "MEDIA_PLAY_PAUSE")
        assertEquals(activity.getString(com.syveria.resources.R.string.media3_controls_play_description), playPause.contentDescription)
        AppHost.step(activity, "MEDIA_REWIND")
        assertEquals(View.VISIBLE, behind.visibility)
        assertTrue(behind.text.toString(), behind.text.matches(Regex("-00:[0-5]\\d")))
        AppHost.step(activity, "MEDIA_FAST_FORWARD")
        assertEquals(View.GONE, behind.visibility)
        AppHost.step(activity, "MEDIA_PLAY_PAUSE")
        assertEquals(activity.getString(com.syveria.resources.R.string.media3_controls_pause_description), playPause.contentDescription)
        // Up shows the chrome with its transport row.
        AppHost.step(activity, "DPAD_UP")
        assertTrue(activity.requireViewById<View>(R.id.timeshiftTransport).isShown)
    }
}
