package com.syveria.android.tv

import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.tv.activity.HomeActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

/** The channel homes, the redesigned one too, from the rail, against the OMS stand-in as alice. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class ChannelHomeTest {
    private val server = OmsServer.start()
    private lateinit var activity: HomeActivity
    private val nav get() = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController

    @After
    fun stop() = server.stop()

    private fun keys(vararg keys: String) = keys.forEach { AppHost.step(activity, it) }

    /** Starts signed in as alice, then LEFT twice opens the rail and OK picks the item titled [title]. */
    private fun open(title: String) {
        signIn(server, "alice", "alice123")
        activity = AppHost.start(server.url) as HomeActivity
        repeat(20) { if (nav.currentDestination?.id != R.id.nav_home_fragment) AppHost.settle(250) }
        // Home's rows have loaded and hold the focus, so LEFT reaches the rail.
        repeat(20) { if (rows.childCount == 0) AppHost.settle(250) }
        keys("DPAD_LEFT", "DPAD_LEFT")
        fun focused() = activity.window.decorView.findFocus()?.findViewById<TextView>(R.id.menu_title)?.text?.toString()
        repeat(20) { if (focused() != title) keys("DPAD_DOWN") }
        keys("DPAD_CENTER")
        AppHost.settle(2000) // the preview's playback request and the player reaching READY
    }

    private val rows get() = activity.requireViewById<DpadRecyclerView>(R.id.recyclerView)
    private fun focusedRow() = rows.findContainingViewHolder(rows.findFocus()!!)!!.itemView.requireViewById<TextView>(R.id.title).text.toString()
    private fun previewedChannel() = server.live.streams.values.single { it.username == "alice" }.channelId
    private fun previewPlays() = activity.requireViewById<SecureVideoView>(R.id.videoView).isPlaying()

    @Test
    fun `the live home lists the categories and previews the focused channel, load more opens the grid and OK the player`() {
        open("Live TV")
        assertEquals(R.id.home_channels, nav.currentDestination?.id)
        assertEquals(1L, previewedChannel())
        assertTrue(previewPlays())

        // Down through the rows to Movies, whose ten channels end in "load more".
        val titles = mutableListOf(focusedRow())
        repeat(4) { keys("DPAD_DOWN"); titles += focusedRow() }
        assertEquals(listOf("News", "Entertainment", "Kids", "Sports", "Movies"), titles)
        keys("DPAD_RIGHT")
        AppHost.settle(2000)
        assertEquals(11L, previewedChannel())
        assertTrue(previewPlays())
        // On to the cell after the tenth channel ("load more"), then OK.
        repeat(9) { keys("DPAD_RIGHT") }
        keys("DPAD_CENTER")
        assertEquals(R.id.channel_collection_fragment, nav.currentDestination?.id)
        assertEquals("Movies", activity.requireViewById<TextView>(R.id.title).text.toString())
        assertEquals(10, rows.adapter!!.itemCount)

        // The load-more cell took the focus with it: the first key focuses the grid's first channel.
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER")
        assertEquals(R.id.nav_channel_play, nav.currentDestination?.id)
        assertEquals("11", nav.currentBackStackEntry!!.arguments!!.getString("channel_id"))
        assertEquals(5L, nav.currentBackStackEntry!!.arguments!!.getLong("category_id"))
    }

    @Test
    fun `the sport rail item opens the sports category home, which previews its first channel`() {
        open("Sport")
        assertEquals(R.id.home_category_channels, nav.currentDestination?.id)
        assertEquals("Sports", focusedRow())
        assertEquals(6L, previewedChannel())
        assertTrue(previewPlays())
        keys("DPAD_RIGHT", "DPAD_CENTER")
        assertEquals(R.id.nav_channel_play, nav.currentDestination?.id)
        assertEquals("7", nav.currentBackStackEntry!!.arguments!!.getString("channel_id"))
    }

    @Test
    fun `with home_channel_redesign, Live TV opens the redesigned home, whose categories pick the channels and OK plays the focused one`() {
        AppHost.properties(mapOf("home_channel_redesign" to "1"))
        open("Live TV")
        assertEquals(R.id.home_channels_redesign, nav.currentDestination?.id)
        repeat(20) { if (!previewPlays()) AppHost.settle(250) }
        assertEquals(1L, previewedChannel())
        assertTrue(previewPlays())
        fun text(id: Int) = activity.requireViewById<TextView>(id).text.toString()
        assertEquals("Previewing News One", text(R.id.previewLabel))
        // The home reloads its channels 10 s after it opens, which puts the focus back on the selected category.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        AppHost.settle(3000)

        keys("DPAD_DOWN", "DPAD_CENTER")
        assertEquals("Favourites (0)", text(R.id.listHeader))
        assertEquals("No favourite channels yet", text(R.id.emptyTitle))
        keys("DPAD_DOWN", "DPAD_CENTER")
        assertEquals("News (3)", text(R.id.listHeader))
        keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER")
        assertEquals(R.id.nav_channel_play, nav.currentDestination?.id)
        assertEquals("2", nav.currentBackStackEntry!!.arguments!!.getString("channel_id"))
        assertEquals(1L, nav.currentBackStackEntry!!.arguments!!.getLong("category_id"))
        // The player's stream of Nepal News, the preview's ended.
        fun streams() = server.live.streams.values.filter { it.username == "alice" }.map { it.channelId }
        repeat(20) { if (!previewPlays() || streams() != listOf(2L)) AppHost.settle(250) }
        assertEquals(listOf(2L), streams())
        assertTrue(previewPlays())
    }
}
