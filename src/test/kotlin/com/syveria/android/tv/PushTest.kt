package com.syveria.android.tv

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.widget.fp.FingerPrintView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer


@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class PushTest {

    @Test
    fun `broker messages for this device reach the screens and one for another device is ignored`() {
        val server = OmsServer.start()
        server.mqttPort = AppHost.broker()
        signIn(server, "alice", "alice123")
        val activity = AppHost.start(server.url) as HomeActivity
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController
        val device = StoreKey.SYVERIA_DEVICE_ID.asString()
        var refreshed = 0
        activity.tvApplication()!!.addCasOmsListener(object : CasOmsListener {
            override fun onCasOmsSubscriptionRefresh() { refreshed++ }
        })

        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"MQTT_CHANNEL_FINGERPRINT","DATA":{"code":1000,"duration":30}}""")
        val fingerPrint = activity.requireViewById<FingerPrintView>(R.id.fingerPrintView)
        val shown = (0 until fingerPrint.childCount).map { fingerPrint.getChildAt(it) as TextView }.filter { it.isShown }
        assertEquals(listOf(device), shown.map { it.text.toString() })

        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"SUBSCRIPTION_REFRESH"}""")
        assertEquals(1, refreshed)
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"PUSH_NOTIFICATION","message":"Maintenance at 2am"}""")
        assertEquals("Maintenance at 2am", activity.requireViewById<TextView>(R.id.notificationMessage).text.toString())

        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"LOGOUT","device_id":"OTHER-BOX","message":"Bye"}""")
        assertEquals(R.id.nav_home_fragment, nav.currentDestination?.id)
        assertTrue(StoreKey.AUTH_ACCESS_TOKEN.exists())
        AppHost.step(activity, """mqtt:androidbox:{"TYPE":"LOGOUT","device_id":"${'$'}DEVICE_ID","message":"Signed out by the operator"}""")
        assertEquals(R.id.nav_login, nav.currentDestination?.id)
        assertFalse(StoreKey.AUTH_ACCESS_TOKEN.exists())
        AppHost.stopBroker()
        server.stop()
    }
}
