/*
 * Drives the settings screens end to end under Robolectric with TV qualifiers, against a local
 * OmsServer that each test starts and the @After method stops. Each test signs in and launches
 * HomeActivity, then moves the focus with D-pad steps through AppHost.step, waiting with
 * AppHost.settle or the waitFor poll. It then checks the navigation destination, the text shown,
 * StoreKey values and what the server recorded: published releases, connect codes and diagnostics
 * reports. The nav and find helpers feed settingsRow, which walks from home through the rail to a
 * named Settings row.
 */
package com.syveria.android.tv.settings

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
import com.syveria.android.tv.signIn
import com.syveria.android.tv.activity.HomeActivity
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

/** The settings screens' jobs, each from the app's start against the OMS stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class SettingsJobsTest {

    /**
     * A var because the playlist-off diagnostics test swaps in a server started on an edited copy
     * of the data; stop then closes whichever server is current.
     */
    private var server = OmsServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Signs the test account in at the server before launching the app at its URL. The cast throws
     * if the launch yields another activity type.
     */
    private fun start(): HomeActivity {
        signIn(server, "alice", "alice123")
        return AppHost.start(server.url) as HomeActivity
    }

    /**
     * Throws if the activity is not a HomeActivity or if home_navigation_controller holds no
     * NavHostFragment, because a null result fails the non-null cast.
     */
    private fun nav(activity: Activity): NavController =
        ((activity as HomeActivity).supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController

    /**
     * Depth-first search: returns v itself when it is a TextView whose text equals text exactly,
     * otherwise the first match among its children in order. It returns null for a null v or a
     * leaf that doesn't match. For a focused row holding a title and a value, it finds either one.
     */
    private fun find(v: View?, text: String): TextView? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /** From home through the rail to Settings, then down to the row titled [title]. */
    private fun settingsRow(activity: Activity, title: String): View {
        // Home's rows first: a list that loads while the rail opens takes the focus from it.
        waitFor { nav(activity).currentDestination?.id == R.id.nav_home_fragment &&
            (activity.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 }
        repeat(2) { AppHost.step(activity, "DPAD_LEFT") } // to the ad banner's Prev, then the rail opens
        // Presses down at most 20 times and stops once the focused view holds a "Settings" text.
        // The check comes before each press, so the remaining iterations do nothing; if the row is
        // never reached, the assertion below fails.
        repeat(20) { if (find(activity.window.decorView.findFocus(), "Settings") == null) AppHost.step(activity, "DPAD_DOWN") }
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals(R.id.home_settings_root, nav(activity).currentDestination?.id)
        // The same bounded search, now for the requested row inside Settings.
        repeat(20) { if (find(activity.window.decorView.findFocus(), title) == null) AppHost.step(activity, "DPAD_DOWN") }
        // Asserting on the returned focus makes a search that ran out of presses fail here, not in
        // the caller.
        return activity.window.decorView.findFocus().also { assertNotNull(find(it, title)) }
    }

    /**
     * Throws if the view is absent, rather than returning an empty string.
     */
    private fun text(activity: Activity, id: Int) = activity.requireViewById<TextView>(id).text.toString()

    @Test
    fun `a settings choice shows on its row and is kept across a restart`() {
        // A var so the restarted activity can replace it.
        var activity: Activity = start()
        val title = activity.getString(com.syveria.resources.R.string.prefs_timeshift_step)
        val names = activity.resources.getStringArray(com.syveria.resources.R.array.prefs_timeshift_step)
        // Before any choice, the row shows names[1].
        assertNotNull(find(settingsRow(activity, title), names[1]))
        AppHost.step(activity, "DPAD_CENTER")
        // The second press picks the first entry. The store then holds 10, and focus is back on
        // the row, which now shows names[0].
        AppHost.step(activity, "DPAD_CENTER") // the picker's first choice
        assertEquals(10, StoreKey.PLAYER_TIMESHIFT_STEP_SECONDS.asInt())
        assertNotNull(find(activity.window.decorView.findFocus(), names[0]))

        // Only the activity is restarted; the server and the store stay, so the row after the
        // restart must show the stored choice.
        activity.finish()
        activity = AppHost.start(server.url)
        assertNotNull(find(settingsRow(activity, title), names[0]))
    }

    @Test
    fun `info asks the stand-in for updates and opens the update screen for a newer release`() {
        val activity = start()
        settingsRow(activity, activity.getString(com.syveria.resources.R.string.home_info))
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals(R.id.nav_info_fragment, nav(activity).currentDestination?.id)
        // Back on Settings, its reused list still has one spacing decoration.
        AppHost.step(activity, "BACK")
        // The primary navigation fragment of the host's child manager is the Settings screen now
        // shown.
        val screen = (activity as HomeActivity).supportFragmentManager.findFragmentById(R.id.home_navigation_controller)!!
            .childFragmentManager.primaryNavigationFragment!!
        // Exactly one: the list is reused when Settings comes back, and a second decoration there
        // would double the spacing.
        assertEquals(1, screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.itemDecorationCount)
        // Focus is back on the Info row, so center opens Info again.
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals(R.id.nav_info_fragment, nav(activity).currentDestination?.id)
        assertTrue(text(activity, R.id.textAccountId).endsWith("alice"))
        // Center runs the update check; nothing newer is published yet, so the current version is
        // reported as up to date.
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals("Version 5.7.71 is up to date.", text(activity, R.id.textAppUpdate))

        // After 5790 is published, the next check navigates to the update screen, whose
        // description starts with "Version 5.7.90".
        server.settings.published.add(5790)
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals(R.id.nav_app_update, nav(activity).currentDestination?.id)
        assertTrue(text(activity, R.id.textDescription).startsWith("Version 5.7.90"))
    }

    @Test
    fun `the start gate sends an outdated app to the update screen, which downloads and installs the APK`() {
        // Published before the launch, so the start gate itself finds the newer release, without
        // going through Settings.
        server.settings.published.add(5800)
        val activity = start()
        assertEquals(R.id.nav_app_update, nav(activity).currentDestination?.id)
        // Center starts the download; settle gives it 1500 ms to finish.
        AppHost.step(activity, "DPAD_CENTER")
        AppHost.settle(1500)
        // A progress of 100 means the whole file was fetched before the installer was asked for.
        assertEquals(100, activity.requireViewById<ProgressBar>(R.id.progressBar).progress)
        // nextStartedActivity takes the install intent that the app started, so it cannot be read
        // twice.
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is handed over as a content URI of the app's file provider, not as a file path.
        assertEquals("com.syveria.maxtv.prod.provider", install.data!!.authority)
        val apk = File(activity.cacheDir, "app-updates/" + install.data!!.lastPathSegment)
        // The cached file, named by the URI's last segment, must match the server's APK byte for
        // byte.
        assertTrue(apk.readBytes().contentEquals(URL("${server.url}files/apps/maxtv-5.8.0.apk").readBytes()))
    }

    @Test
    fun `mobile connect shows the stand-in's QR code for the account`() {
        val activity = start()
        settingsRow(activity, activity.getString(com.syveria.resources.R.string.home_mobile_app))
        AppHost.step(activity, "DPAD_CENTER")
        AppHost.settle(1500)
        assertEquals(R.id.nav_mobile_connect, nav(activity).currentDestination?.id)
        // The server issued exactly one connect code, and it maps to the signed-in account.
        assertEquals(listOf("alice"), server.settings.connectCodes.values.toList())
        // A drawable on the image view shows that a QR bitmap was produced from the code.
        assertNotNull(activity.requireViewById<ImageView>(R.id.accountImageView).drawable)
    }

    @Test
    fun `the stream test refuses an invalid URL, plays a valid one and keeps it in its history`() {
        val activity = start()
        // Navigates straight to the stream test, skipping the rail walk.
        nav(activity).navigate(R.id.nav_settings_test)
        AppHost.settle()
        val url = "${server.url}live/1/index.m3u8"
        val input = activity.requireViewById<EditText>(R.id.inputMediaUrl)
        input.setText("not a url")
        activity.requireViewById<View>(R.id.btnPlayStream).performClick()
        // An invalid URL leaves the form visible, so no playback started.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.streamForm).visibility)
        input.setText(url)
        activity.requireViewById<View>(R.id.btnPlayStream).performClick()
        AppHost.settle()
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.videoView).visibility)
        // The history holds exactly the played URL; the refused one was not stored.
        assertEquals(setOf(url), StoreKey.PLAYER_TEST_HISTORY.asSetList().toSet())
    }

    /**
     * Polls up to 40 times, settling 250 ms after each false check, so about 10 s at most. It
     * never fails by itself: the caller's next assertion does.
     */
    private fun waitFor(condition: () -> Boolean) = repeat(40) { if (!condition()) AppHost.settle(250) }

    /**
     * The run button is hidden while the screen loads its config, and the focus it had falls to the
     * scroll view above it: down (past the cards) to Cancel, left to the button, as on the device.
     */
    private fun run(activity: Activity) {
        waitFor { activity.findViewById<View>(R.id.btnRunDiagnostics)?.isShown == true }
        // Up to 8 steps: left when Cancel (btnBack) has the focus, down otherwise, with no press
        // once the run button has it. If 8 steps are not enough, the center below presses whatever
        // is focused.
        repeat(8) {
            val focus = activity.window.decorView.findFocus()?.id
            if (focus != R.id.btnRunDiagnostics) AppHost.step(activity, if (focus == R.id.btnBack) "DPAD_LEFT" else "DPAD_DOWN")
        }
        AppHost.step(activity, "DPAD_CENTER")
    }

    @Test
    fun `diagnostics with the playlist test off judge and report the origin by its segments`() {
        val data = kotlin.io.path.createTempDirectory("oms").toFile()
        File("stubs/oms/data").copyRecursively(data)
        // Turns the playlist test off in the copied diagnostics.json by exact text replacement,
        // leaving the shared data untouched.
        File(data, "diagnostics.json").let { it.writeText(it.readText().replace("\"playlist\": {\"enabled\": true", "\"playlist\": {\"enabled\": false")) }
        server.stop()
        // Restarted from the copy; reassigning server lets @After stop this one.
        server = OmsServer.start(data)
        val activity = start()
        nav(activity).navigate(R.id.nav_connection_diagnostics)
        run(activity)
        // Waits until the server has received the single report before reading it.
        waitFor { server.settings.reports.size == 1 }
        assertNotNull(find(activity.findViewById(R.id.cardOrigin), "Reachable"))
        // The report's origin_result object must record the origin as reachable.
        assertEquals(true, server.settings.reports[0].getAsJsonObject("origin_result").get("reachable").asBoolean)
    }

    @Test
    fun `diagnostics run against the stand-in's streams, show a verdict and report it`() {
        val activity = start()
        // Opens Settings directly, then walks down to the diagnostics row as a user would.
        nav(activity).navigate(R.id.home_settings_root)
        AppHost.settle()
        val title = activity.getString(com.syveria.resources.R.string.connection_diagnostics)
        repeat(20) { if (find(activity.window.decorView.findFocus(), title) == null) AppHost.step(activity, "DPAD_DOWN") }
        AppHost.step(activity, "DPAD_CENTER")
        run(activity)
        waitFor { server.settings.reports.size == 1 }
        assertNotNull(find(activity.findViewById(R.id.cardOrigin), "Reachable"))
        assertNotNull(find(activity.findViewById(R.id.cardOverall), "Connection to the streaming service looks good."))
        // A run started without a channel reports the generic mode.
        assertEquals("generic", server.settings.reports[0].get("mode").asString)
        assertEquals(true, server.settings.reports[0].getAsJsonObject("origin_result").get("reachable").asBoolean)

        // A channel whose origin answers errors (Test Feed): the failing verdict, reported with its id.
        nav(activity).navigate(R.id.nav_connection_diagnostics, bundleOf("channelId" to "10", "reason" to "playback_error"))
        // Runs again on the screen opened with the channel bundle.
        run(activity)
        waitFor { server.settings.reports.size == 2 }
        assertNotNull(find(activity.findViewById(R.id.cardOverall), "Poor"))
        // The second report carries the channel id from the bundle, as a number.
        assertEquals(10, server.settings.reports[1].get("channel_id").asInt)
        assertEquals(false, server.settings.reports[1].getAsJsonObject("origin_result").get("reachable").asBoolean)
    }

    @Test
    fun `apps lists the launcher apps and launches one, the store's app downloads with progress`() {
        val app = RuntimeEnvironment.getApplication()
        // Installed before the launch, so the applications list sees it as a launcher app.
        AppHost.installApp("com.example.player", "Player")
        val activity = start()
        nav(activity).navigate(R.id.nav_applications)
        AppHost.settle()
        assertNotNull(find(activity.window.decorView, "Player"))
        AppHost.step(activity, "DPAD_RIGHT")
        AppHost.step(activity, "DPAD_CENTER")
        // Right then center launches the listed app; the started intent must name its main
        // component.
        assertEquals(ComponentName("com.example.player", "com.example.player.Main"), shadowOf(app).nextStartedActivity.component)

        // Left moves back to the store entry, which opens the app store.
        AppHost.step(activity, "DPAD_LEFT")
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals(R.id.nav_app_store, nav(activity).currentDestination?.id)
        assertNotNull(find(activity.window.decorView, "Radio Mix"))
        AppHost.step(activity, "DPAD_RIGHT")
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals(R.id.nav_app_store_detail, nav(activity).currentDestination?.id)
        assertEquals("Radio Mix", text(activity, R.id.textTitle))
        // The screen opens with nothing focused: an arrow key first, as on the device.
        AppHost.step(activity, "DPAD_DOWN")
        AppHost.step(activity, "DPAD_CENTER")
        // peekNextStartedActivity doesn't consume the intent, so nextStartedActivity below still
        // gets the install request.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(100, activity.requireViewById<ProgressBar>(R.id.progressBar).progress)
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(activity.cacheDir, "app-updates/" + install.data!!.lastPathSegment)
        // The downloaded file must equal the store app's APK served by the server.
        assertTrue(apk.readBytes().contentEquals(URL("${server.url}files/apps/com.example.radio-1.9.0.apk").readBytes()))
    }
}
