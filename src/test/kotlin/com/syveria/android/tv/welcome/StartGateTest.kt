/*
 * Checks LoadingFragment when a token is stored before the app starts. issuedToken logs in over
 * HTTP, so the server itself issues the token. A token issued this way leads home with channels
 * and categories cached, while an unknown token leads to login. A missing configuration file shows
 * the error block until Retry succeeds after the file is restored.
 */
package com.syveria.android.tv.welcome

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonParser
import com.syveria.android.sdk.utils.EpgDiskCache
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

/** The start gate (LoadingFragment) with a stored token. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class StartGateTest {
    /**
     * A var because the configuration test restarts it on edited data; stop closes the current
     * one.
     */
    private var server = OmsServer.start()

    @After
    fun stop() = server.stop()

    private fun destination(activity: Activity) = ((activity as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController.currentDestination?.id

    /** Signs this device in at the stand-in, as an earlier start of the app did. */
    private fun issuedToken(): String {
        // Posts the JSON login directly to the server, outside the app, sending the device id the
        // app keeps in the store.
        val connection = URL(server.url + "api/v8/auth/login").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"identifier":"alice","password":"alice123","x_syveria_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}"}""".toByteArray())
        }
        // Reading inputStream throws on an HTTP error status, so a refused login fails the test
        // here. Otherwise it returns the access_token field.
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject["access_token"].asString
    }

    @Test
    fun `a token the stand-in issued is refreshed, the catalogue synchronised and home opened`() {
        // Stored before the launch, so the start gate finds it.
        StoreKey.AUTH_ACCESS_TOKEN.putString(issuedToken())
        val activity = AppHost.start(server.url)
        AppHost.settle()
        assertEquals(R.id.nav_home_fragment, destination(activity))
        // orEmpty treats a missing cache as empty, so both channels and categories must actually
        // be cached.
        assertTrue(EpgDiskCache.loadChannels().orEmpty().isNotEmpty())
        assertTrue(EpgDiskCache.loadCategories().orEmpty().isNotEmpty())
    }

    @Test
    fun `a configuration that fails to load shows the error block, whose Retry then opens home`() {
        val data = kotlin.io.path.createTempDirectory("oms").toFile()
        File("stubs/oms/data").copyRecursively(data)
        val configuration = File(data, "oms-configuration.json")
        // The text is kept so the file can be written back before Retry.
        val text = configuration.readText()
        configuration.delete()
        server.stop()
        // Restarted on the copy, which lacks the configuration file.
        server = OmsServer.start(data)
        // The token comes from the restarted server, since the old one is stopped.
        StoreKey.AUTH_ACCESS_TOKEN.putString(issuedToken())
        val activity = AppHost.start(server.url)
        AppHost.settle()
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.blockView).visibility)
        // The configuration is restored first, so the load that Retry starts succeeds; center
        // presses the focused Retry.
        configuration.writeText(text)
        AppHost.step(activity, "DPAD_CENTER")
        AppHost.settle()
        assertEquals(R.id.nav_home_fragment, destination(activity))
    }

    @Test
    fun `a token the stand-in did not issue leads to the login screen`() {
        StoreKey.AUTH_ACCESS_TOKEN.putString("not-issued")
        // Checked right after the launch, without a settle.
        assertEquals(R.id.nav_login, destination(AppHost.start(server.url)))
    }
}
