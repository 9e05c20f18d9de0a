/*
 * Runs the settings logout end to end against a local OmsServer. `post` gets an access token from
 * the server's login endpoint, and that token is stored so the app starts signed in. The D-pad
 * then moves to the rail's Settings item and down to the Logout row, with `find` recognising the
 * focused label. The test checks three things afterwards: the stored token is gone, navigation is
 * back at login, and the server answers 401 to a token refresh with the old token, so the session
 * ended server-side as well as locally.
 */
package com.syveria.android.tv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonParser
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.activity.HomeActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class LogoutTest {

    /**
     * Returns the status code and the body text; the login call passes no token, so it sends no
     * Authorization header.
     */
    private fun post(url: String, json: String, token: String? = null): Pair<Int, String> {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(json.toByteArray()) }
        // HttpURLConnection throws from inputStream on 4xx and 5xx responses, so those bodies are
        // read from errorStream instead; the second responseCode read returns the cached status.
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return c.responseCode to stream.bufferedReader().readText()
    }

    /**
     * Depth-first search that returns the view itself when it is a TextView with exactly this
     * text, otherwise the first match among its descendants; it returns null for a null view or a
     * leaf that doesn't match. The focused view is often a row container whose label is a child,
     * which is why a plain text check is not enough.
     */
    private fun find(v: View?, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    @Test
    fun `logout in settings ends the session at the stand-in and goes back to login`() {
        val server = OmsServer.start()
        val login = """{"username":"alice","password":"alice123","x_syveria_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}"}"""
        val token = JsonParser.parseString(post("${server.url}api/v8/auth/login", login).second)
            .asJsonObject.get("access_token").asString
        StoreKey.AUTH_ACCESS_TOKEN.putString(token)
        val activity = AppHost.start(server.url) as HomeActivity
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController
        // From home, LEFT twice opens the rail: its Settings item; down the settings list to the
        // logout row, open it, then confirm with the dialog's first choice.
        repeat(2) { AppHost.step(activity, "DPAD_LEFT") }
        // At most 20 DOWN presses; if Settings never gains the focus, the next CENTER opens
        // something else and the destination assertion fails.
        repeat(20) { if (find(activity.window.decorView.findFocus(), "Settings") == null) AppHost.step(activity, "DPAD_DOWN") }
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals(R.id.home_settings_root, nav.currentDestination?.id)
        repeat(12) { if (find(activity.window.decorView.findFocus(), "Logout") == null) AppHost.step(activity, "DPAD_DOWN") }
        // The first CENTER opens the logout row's dialog and the second confirms its focused first
        // choice.
        AppHost.step(activity, "DPAD_CENTER")
        AppHost.step(activity, "DPAD_CENTER")

        assertFalse(StoreKey.AUTH_ACCESS_TOKEN.exists())
        assertEquals(R.id.nav_login, nav.currentDestination?.id)
        // The old token, replayed after logout, must be refused by the server.
        assertEquals(401, post("${server.url}api/v8/auth/token-refresh", "{}", token).first)
        server.stop()
    }
}
