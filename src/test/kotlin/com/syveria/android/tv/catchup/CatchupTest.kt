/*
 * Tests the reminders and recording-schedule screens of HomeActivity under Robolectric, against an
 * OmsServer signed into with a token from a direct login. The http helper sends JSON requests
 * carrying the current token and returns both the status and the body, reading the error stream
 * when the status is 400 or above. signIn stores the token before AppHost.start, so the app opens
 * already signed in, and start then waits for home. Tests set up state through the app's own
 * managers and the server API, press remote keys through AppHost.step, and check visible text with
 * screenText and server state with http.
 */
package com.syveria.android.tv.catchup

import android.app.AlarmManager
import android.os.Bundle
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.utils.RemindersManager
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

/** Reminders, recording schedules and catch-up, against the OMS stand-in as alice. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class CatchupTest {
    private val server = OmsServer.start()
    /**
     * Empty until signIn runs; requests sent before that carry a bearer header with nothing after
     * it.
     */
    private var token = ""

    @After
    fun stop() = server.stop()

    private fun http(method: String, path: String, body: String? = null): Pair<Int, String> {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer $token")
        c.setRequestProperty("Content-Type", "application/json")
        // A body is written only when one is given; doOutput has to be set before the output
        // stream is opened.
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        // Responses of 400 and above carry their body on the error stream, where reading
        // inputStream would throw instead.
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return c.responseCode to stream.reader().readText()
    }

    private fun signIn() {
        // The device id comes from the app's own store, so the server links the session to this
        // device.
        token = JsonParser.parseString(http("POST", "api/v8/auth/login",
            """{"username":"alice","password":"alice123","x_syveria_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}"}""").second)
            .asJsonObject["access_token"].asString
        // Saving the token in the store lets the app start already signed in.
        StoreKey.AUTH_ACCESS_TOKEN.putString(token)
    }

    private fun start(): HomeActivity {
        signIn()
        val activity = AppHost.start(server.url) as HomeActivity
        // Waits for home in up to 20 steps of 250 ms, 5 s in all; it does not fail by itself if
        // home is never reached.
        repeat(20) { if (nav(activity).currentDestination?.id != R.id.nav_home_fragment) AppHost.settle(250) }
        return activity
    }

    private fun nav(activity: HomeActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController

    private fun screenText(activity: HomeActivity): String {
        val out = StringBuilder()
        fun walk(v: android.view.View) {
            // An invisible view hides its whole subtree, so none of its texts are collected.
            if (v.visibility != android.view.View.VISIBLE) return
            if (v is TextView) out.append(v.text).append('\n')
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        // A dialog has its own window, so the latest one still showing is walked as well.
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { walk(it.window!!.decorView) }
        return out.toString()
    }

    /** The next programme of a channel from the stand-in's mini guide (as the guide lists it). */
    private fun nextProgramme(channelId: Long): JsonObject =
        JsonParser.parseString(http("GET", "api/v8/channel-guide/mini").second).asJsonArray.map { it.asJsonObject }
            .filter { it["channel_id"].asLong == channelId && java.time.Instant.parse(it["start_at"].asString).isAfter(java.time.Instant.now()) }
            .minByOrNull { it["start_at"].asString }!!

    @Test
    fun `reminders screen lists a reminder and cancels it, and a fired reminder shows and tunes to its channel`() {
        val activity = start()
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        // Two reminders as the guide sets them: an alarm opening the app with the extras, and the saved Reminder.
        fun remind(id: String, title: String, minutes: Int) {
            // The Long literal keeps the product in Long: 30 minutes gives 1,800,000 ms ahead.
            val at = Date(System.currentTimeMillis() + minutes * 60_000L)
            val params = Bundle().apply {
                putString("_type", "PROGRAM_REMINDER"); putString("_id", id); putString("_channel_id", "1")
                putString("_title", title); putString("_message", "On News One")
            }
            // One id is used for both the alarm and the saved Reminder, so cancelling the reminder
            // can find both; each saved reminder ends an hour after it starts.
            val reminderId = RemindersManager.getReminderId("PROGRAM_REMINDER")
            RemindersManager.startReminder(activity, at, params, reminderId)
            RemindersManager.saveReminder(Reminder(reminderId, at.time, at.time + 3_600_000L,
                mapOf("type" to "PROGRAM_REMINDER", "id" to id, "title" to title, "message" to "On News One", "channel_id" to "1")))
        }
        remind("11", "World Report", 30)
        // 30 and 90 minutes ahead, so the list shows this reminder second.
        remind("12", "Weather Watch", 90)
        nav(activity).navigate(R.id.home_reminders)
        AppHost.settle(500)
        assertTrue(screenText(activity).contains("World Report"))
        assertTrue(screenText(activity).contains("Weather Watch"))

        // OK on the first (the earliest) row, then "yes": it goes from the list, the store and the alarms.
        activity.requireViewById<DpadRecyclerView>(R.id.recyclerView).requestFocus()
        AppHost.step(activity, "DPAD_CENTER")
        // The first OK opens the cancel prompt on the focused row, and the second confirms it.
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals(listOf("Weather Watch"), RemindersManager.getReminders().map { it.params["title"] })
        assertTrue(!screenText(activity).contains("World Report"))
        // Only the remaining reminder's alarm is still scheduled.
        assertEquals(1, alarms.scheduledAlarms.size)

        // The clock reaches the other one: the app shows it and tunes to News One.
        AppHost.step(activity, "ALARM")
        assertTrue(activity.requireViewById<TextView>(R.id.notificationMessage).text.contains("Weather Watch"))
        // The fired reminder's notification names it, and the app has moved to the channel player.
        assertEquals(R.id.nav_channel_play, nav(activity).currentDestination?.id)
    }

    @Test
    fun `the schedule screen deletes a completed recording and cancels a recorded programme, each under its status`() {
        signIn()
        // The earliest programme of channel 6 that has not started yet, so it can still be
        // recorded.
        val programme = nextProgramme(6)
        assertEquals(200, http("POST", "api/v8/module/recording/schedules", """{"program_ulid":"${programme["ulid"].asString}"}""").first)
        fun schedules(status: String) = JsonParser.parseString(http("GET", "api/v8/module/recording/schedules?status=$status").second)
            .asJsonObject["data"].asJsonArray.map { it.asJsonObject["ulid"].asString }
        // alice's earlier schedule (the stand-in's schedules.json) has completed; it comes first.
        val completed = schedules("completed").single()
        val activity = start()
        nav(activity).navigate(R.id.home_catchup_schedule)
        // Gives the schedule screen 1.5 s to load its lists from the server.
        AppHost.settle(1500)
        assertTrue(screenText(activity).contains(programme["title"].asString))
        // Once loaded, the header counts the tab's schedules.
        assertEquals("All (2)", activity.requireViewById<TextView>(R.id.listHeader).text.toString())
        // Right from the tabs to the list, right again to the detail's delete action, OK, "yes".
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_CENTER").forEach { AppHost.step(activity, it) }
        // After the delete only the new schedule is left; the server lists its ulid as "S"
        // followed by the programme's ulid.
        assertEquals(listOf("S" + programme["ulid"].asString), schedules("all"))
        assertTrue(completed !in schedules("all"))
        // The list now selects the scheduled one; its action cancels it.
        activity.requireViewById<android.view.View>(R.id.detailAction).requestFocus()
        listOf("DPAD_CENTER", "DPAD_CENTER").forEach { AppHost.step(activity, it) }
        // The cancelled schedule now appears under the cancelled status.
        assertEquals(listOf("S" + programme["ulid"].asString), schedules("cancelled"))
    }

}
