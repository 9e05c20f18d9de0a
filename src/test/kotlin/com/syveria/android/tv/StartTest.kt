/*
 * Checks that starting against a port that accepts and drops every connection shows the loading
 * screen's error block with Retry and Exit, and that pressing centre tries again. A daemon thread
 * counts accepted connections while the test compares the count before and after the key press.
 */
package com.syveria.android.tv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class StartTest {

    /**
     * Unlike PushTest's helper, this one does not skip hidden views.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun `the launcher opens the loading screen, which shows the error block with no server and retries`() {
        // Every connection is dropped at once, so each configuration request fails and is counted.
        val server = ServerSocket(0)
        val attempts = AtomicInteger()
        thread(isDaemon = true) {
            // After close(), accept throws; runCatching swallows it and the loop ends on isClosed.
            while (!server.isClosed) runCatching { server.accept().use { attempts.incrementAndGet() } }
        }
        val activity = AppHost.start("http://127.0.0.1:${server.localPort}/")
        val block = activity.findViewById<View>(R.id.blockView)!!
        assertEquals(View.VISIBLE, block.visibility)
        assertTrue(texts(block).containsAll(listOf("Retry", "Exit")))

        val before = attempts.get()
        AppHost.step(activity, "DPAD_CENTER")
        // A retry must open at least one new connection.
        assertTrue(attempts.get() > before)
        assertEquals(View.VISIBLE, block.visibility)
        server.close()
    }
}
