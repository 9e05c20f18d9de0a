/*
 * Checks that analytics records the Login and Home views and the login results. The counts are
 * taken before the app starts, and only entries after them are compared, because the Countly
 * shared instance can hold entries from earlier tests. A wrong password comes first, then the
 * right one.
 */
package com.syveria.android.tv

import android.view.View
import android.widget.EditText
import com.syveria.analytics.sdk.Countly
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class AnalyticsTest {

    @Test
    fun `the screens' views and events reach analytics once the app configuration has set it up`() {
        val countly = Countly.sharedInstance()
        val views = countly.recordedViews().size
        val events = countly.recordedEvents().size
        val server = OmsServer.start()
        val activity = AppHost.start(server.url)
        fun login(password: String) {
            activity.requireViewById<EditText>(R.id.inputCustomerID).setText("alice")
            activity.requireViewById<EditText>(R.id.inputPassword).setText(password)
            activity.requireViewById<View>(R.id.btnLogin).performClick()
            AppHost.settle()
        }
        login("alice12")
        login("alice123")
        // The first launcher view comes before the configuration that sets analytics up.
        assertEquals(listOf("Login", "Home"), countly.recordedViews().drop(views).distinct().dropWhile { it == "Launcher" })
        val recorded = countly.recordedEvents().drop(events)
        // The results must be in login order: the failed attempt, then the successful one.
        assertEquals(listOf("fail", "success"), recorded.filter { it.key == "Login" }.map { it.segmentation["result"] })
        // Exactly one synchronization event across both logins.
        assertEquals(1, recorded.count { it.key == "init-synchronization" })
        // With no stored token, no token refresh was made, so none is recorded.
        assertEquals(0, recorded.count { it.key == "Refresh Token" })
        server.stop()
    }
}
