/*
 * Shared setup and helpers for the account tests: it holds the OmsServer, the running HomeActivity
 * and the current bearer token. signIn posts the login through call with no bearer, saves the
 * token both here and in StoreKey, and then start launches the activity and waits until navigation
 * leaves the loading destination. nav and screen are looked up from the nav host on every access,
 * so they follow navigation. Actions such as open and click settle the looper after they act,
 * while type does not.
 */
package com.syveria.android.tv.account

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import stubs.oms.OmsServer
import java.net.HttpURLConnection
import java.net.URL

/** The account tests' start: a user signed in with a token of the stand-in, the app on home. */
class AccountHost(val server: OmsServer) {
    lateinit var activity: HomeActivity
    var token = ""
    val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController
    val screen: Fragment
        get() = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * bearer defaults to token as it stands at call time, and null sends no Authorization header.
     * Responses with code 400 or above are read from errorStream, so error bodies parse as JSON
     * too.
     */
    fun call(method: String, path: String, body: String? = null, bearer: String? = token): JsonElement {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        bearer?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        // With no body, doOutput stays false and no request body is written.
        body?.let { b -> c.doOutput = true; c.outputStream.use { it.write(b.toByteArray()) } }
        return JsonParser.parseString((if (c.responseCode < 400) c.inputStream else c.errorStream).reader().readText())
    }

    fun signIn(username: String, password: String): AccountHost {
        token = call("POST", "api/v8/auth/login", """{"username":"$username","password":"$password","x_syveria_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}"}""", null)
            .asJsonObject["access_token"].asString
        StoreKey.AUTH_ACCESS_TOKEN.putString(token)
        return start()
    }

    fun start(): AccountHost {
        activity = AppHost.start(server.url) as HomeActivity
        // The `.let` yields a Boolean, which is true once the destination is anything but
        // nav_loading, including null.
        waitFor { nav.currentDestination?.id.let { it != R.id.nav_loading } }
        return this
    }

    /**
     * Checks at most 20 times with 250 ms settles, about 5 s in all; it never fails by itself on
     * timeout, so callers assert afterwards.
     */
    fun waitFor(condition: () -> Boolean) = repeat(20) { if (!condition()) AppHost.settle(250) }

    fun open(destination: Int) {
        nav.navigate(destination)
        AppHost.settle()
    }

    fun keys(vararg keys: String) = keys.forEach { AppHost.step(activity, it) }

    /** The text the view shows, its children's joined. */
    fun text(view: View?): String = when {
        // Only this view's own visibility is checked, not its ancestors'; INVISIBLE and GONE both
        // give "".
        view == null || view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        // Children's texts are joined with single spaces, so empty children still add separators;
        // callers use contains, not equality.
        view is ViewGroup -> (0 until view.childCount).joinToString(" ") { text(view.getChildAt(it)) }
        else -> ""
    }

    /**
     * root defaults to the current screen's view; `!!` fails if the id is not under it.
     */
    fun click(id: Int, root: View = screen.requireView()) {
        root.findViewById<View>(id)!!.performClick()
        AppHost.settle()
    }

    /**
     * Sets the text directly, with no key events and no settle.
     */
    fun type(id: Int, text: String, root: View = screen.requireView()) = root.findViewById<TextView>(id)!!.setText(text)
}
