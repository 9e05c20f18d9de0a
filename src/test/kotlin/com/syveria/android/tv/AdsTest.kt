package com.syveria.android.tv

import android.view.View
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.BannerContainerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class AdsTest {

    @Test
    fun `with all ads disabled in settings home asks for none`() {
        val server = OmsServer.start()
        signIn(server, "alice", "alice123")
        StoreKey.PREFS_ADS_DISABLE_ALL.putBoolean(true)
        val activity = AppHost.start(server.url)
        assertEquals(R.id.nav_home_fragment, (activity as com.syveria.android.tv.activity.HomeActivity)
            .supportFragmentManager.findFragmentById(R.id.home_navigation_controller)!!
            .let { (it as androidx.navigation.fragment.NavHostFragment).navController.currentDestination?.id })
        assertEquals(0, server.ads.requests.size)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.adBannerView).visibility)
        server.stop()
    }
}
