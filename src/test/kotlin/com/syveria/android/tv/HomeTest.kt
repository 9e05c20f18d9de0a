package com.syveria.android.tv

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonParser
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.activity.HomeActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class HomeTest {

    private fun login(server: OmsServer, user: String, password: String): String {
        val c = URL("${server.url}api/v8/auth/login").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use {
            it.write("""{"username":"$user","password":"$password","x_syveria_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}"}""".toByteArray())
        }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.get("access_token").asString
    }

    @Test
    fun `home shows the rows that have data and the D-pad moves through them`() {
        val server = OmsServer.start()
        StoreKey.AUTH_ACCESS_TOKEN.putString(login(server, "alice", "alice123"))
        StoreKey.FAVORITE_CHANNELS.putSet(setOf("3"))
        val activity = AppHost.start(server.url) as HomeActivity
        AppHost.settle(3000) // the rows' requests (menu contents, primetime) after the sync
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment).navController
        assertEquals(R.id.nav_home_fragment, nav.currentDestination?.id)

        val list = activity.requireViewById<DpadRecyclerView>(R.id.recyclerView)
        fun focusedRow() = list.findContainingViewHolder(list.findFocus()!!)!!.itemView
        val apps = focusedRow().requireViewById<DpadRecyclerView>(R.id.recyclerView)
        assertEquals(3, apps.adapter!!.itemCount)
        // Right to the last app and once more past the end: the focus stays there.
        repeat(3) { AppHost.step(activity, "DPAD_RIGHT") }
        assertEquals(2, apps.selectedPosition)
        assertEquals(true, apps.findViewHolderForAdapterPosition(2)!!.itemView.isFocused)
        // Weather is not installed: OK opens its fallback address instead.
        AppHost.step(activity, "DPAD_LEFT")
        AppHost.step(activity, "DPAD_CENTER")
        assertEquals("https://weather.example.com/", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)

        // Down through every row, once more past the last one.
        val titles = mutableListOf<String>()
        do {
            titles += focusedRow().requireViewById<TextView>(R.id.title).text.toString()
            val row = list.selectedPosition
            AppHost.step(activity, "DPAD_DOWN")
        } while (list.selectedPosition != row)
        // Apps (HOME menu contents for IPTV), recommended and favourite channels, the VOD rows, then
        // the primetime sections that have recordings: the empty "Documentaries" is left out.
        assertEquals(listOf("Apps", "Recommended channels", "Favourite channels", "Trending now", "Latest movies", "Sports replays", "Shows you missed", "News"), titles)
        server.stop()
    }
}
