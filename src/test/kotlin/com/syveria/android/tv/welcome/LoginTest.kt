/*
 * Checks LoginFragment's password form against a fresh OmsServer per test. The login helper fills
 * the customer id and password fields, clicks login and settles. Tests then read the error text,
 * the navigation destination and whether an access token is stored. The second test signs one
 * account in, then clears the token and restarts to reach the device-limit flow for another
 * account.
 */
package com.syveria.android.tv.welcome

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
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

/** Password login (LoginFragment) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class LoginTest {
    private val server = OmsServer.start()
    /**
     * Each test sets it before any helper runs; the helpers throw if it is uninitialized.
     */
    private lateinit var activity: Activity

    @After
    fun stop() = server.stop()

    /**
     * The id of the current navigation destination, or null when there is none.
     */
    private fun destination() = ((activity as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController.currentDestination?.id

    /**
     * Throws if the error view is absent.
     */
    private fun error() = activity.findViewById<TextView>(R.id.textError)!!

    private fun login(id: String, password: String) {
        activity.findViewById<EditText>(R.id.inputCustomerID)!!.setText(id)
        activity.findViewById<EditText>(R.id.inputPassword)!!.setText(password)
        activity.findViewById<View>(R.id.btnLogin)!!.performClick()
        AppHost.settle()
    }

    @Test
    fun `an empty field is refused, a wrong password shows the server's message, the right one signs in`() {
        activity = AppHost.start(server.url)
        login("", "alice123")
        assertEquals("Enter your customer ID, e-mail or mobile number.", error().text.toString())
        login("alice", "")
        assertEquals("Enter your password.", error().text.toString())
        // A wrong password shows the server's message, keeps the login screen and stores no token.
        login("alice", "wrong")
        assertEquals("These credentials do not match our records.", error().text.toString())
        assertEquals(R.id.nav_login, destination())
        assertFalse(StoreKey.AUTH_ACCESS_TOKEN.exists())

        login("alice", "alice123")
        assertTrue(StoreKey.AUTH_ACCESS_TOKEN.exists())
        assertEquals(R.id.nav_home_fragment, destination())
    }

    @Test
    fun `at the device limit one other device is logged out by itself, two are offered in the devices dialog`() {
        activity = AppHost.start(server.url)
        login("bob", "bob123")
        assertEquals(R.id.nav_home_fragment, destination())

        // Without a token, the restarted app opens on login again instead of home.
        StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()
        activity = activity.run { finish(); AppHost.start(server.url) }
        // This sign-in does not reach home: it stops at the devices dialog listing two other
        // devices.
        login("carol", "carol123")
        assertEquals(R.id.nav_login, destination())
        // The latest dialog Robolectric saw holds the device list.
        val devices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals(2, devices.adapter?.itemCount)
        // Clicking the first device completes the sign-in and opens home.
        devices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppHost.settle()
        assertEquals(R.id.nav_home_fragment, destination())
    }
}
