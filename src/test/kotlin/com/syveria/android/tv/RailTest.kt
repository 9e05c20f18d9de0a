package com.syveria.android.tv

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.widget.navigation.NavigationMenuView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class RailTest {
    private val server = OmsServer.start()
    private lateinit var activity: HomeActivity
    private val rail get() = activity.findViewById<NavigationMenuView>(R.id.navigation_menu)!!
    private val nav get() = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController

    /** Signed in as alice with a token the stand-in issued, the app starts on home. */
    @Before
    fun start() {
        signIn(server, "alice", "alice123")
        activity = AppHost.start(server.url) as HomeActivity
        // The start gate syncs with the stand-in first, which a busy machine can make outlast start().
        repeat(20) { if (nav.currentDestination?.id != R.id.nav_home_fragment) AppHost.settle(250) }
        assertEquals(R.id.nav_home_fragment, nav.currentDestination?.id)
        // and its rows have loaded, so the focus is in them and LEFT reaches the rail.
        val home = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment
        repeat(20) { if ((home?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) == 0) AppHost.settle(250) }
    }

    @After
    fun stop() = server.stop()

    private fun keys(vararg keys: String) = keys.forEach { AppHost.step(activity, it) }

    private fun focusedTitle() = activity.window.decorView.findFocus()?.findViewById<TextView>(R.id.menu_title)?.text?.toString()

    /** LEFT twice opens the rail; DOWN to the item titled [title], then OK. */
    private fun pick(title: String) {
        keys("DPAD_LEFT", "DPAD_LEFT")
        repeat(20) { if (focusedTitle() != title) keys("DPAD_DOWN") }
        keys("DPAD_CENTER")
    }

    @Test
    fun `left from home opens the rail with the graph's screens, BACK closes it and a pick opens its screen`() {
        // LEFT from the first card goes to the ad banner's Prev, whose own LEFT opens the rail on
        // the selected item; the closed rail takes no focus.
        keys("DPAD_LEFT", "DPAD_LEFT")
        assertTrue(rail.isMenuOpen())
        assertEquals("Home", focusedTitle())
        val list = rail.findViewById<RecyclerView>(R.id.recyclerView)!!
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.menu_title)!!.text.toString() }
        assertTrue(titles.containsAll(listOf("Home", "Catch-up", "Movies")))
        keys("BACK")
        assertFalse(rail.isMenuOpen())
        assertEquals(R.id.nav_home_fragment, nav.currentDestination?.id)

        pick("Settings")
        assertFalse(rail.isMenuOpen())
        assertEquals(R.id.home_settings_root, nav.currentDestination?.id)
    }

    @Test
    fun `exit from the rail leaves the app`() {
        pick("Exit")
        assertTrue(activity.isFinishing)
    }
}
