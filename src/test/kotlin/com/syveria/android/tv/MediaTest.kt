/*
 * Exercises the VOD screens against a local OmsServer that each test instance starts and `stop`
 * shuts down after the test. Each test calls `start`, then moves on by navigating the
 * NavController directly or by D-pad keys and clicks. `waitFor` polls because responses and
 * fragment transactions land asynchronously while the main looper is settled. `screen` is re-read
 * on every access, so `rows`, `rowTitles`, `texts` and `player` look at whatever destination is
 * showing at that moment.
 */
package com.syveria.android.tv

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.tv.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

/** The VOD jobs, signed in as alice: her packages cover every title but "Premiere Night". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class MediaTest {
    /**
     * JUnit 4 builds a new instance for each test, so each test gets a fresh server.
     */
    private val server = OmsServer.start()
    private lateinit var activity: HomeActivity
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment
    private val nav get() = navHost.navController
    /**
     * The nav host's primary navigation fragment is the current destination; the `!!` throws until
     * one exists, and `waitFor` treats that as not yet.
     */
    private val screen get() = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()

    /**
     * Waits for home and its rows, so direct navigation that follows doesn't race home's own
     * start-up loading.
     */
    private fun start() {
        signIn(server, "alice", "alice123")
        activity = AppHost.start(server.url) as HomeActivity
        waitFor { nav.currentDestination?.id == R.id.nav_home_fragment && rows().childCount > 0 }
    }

    @After
    fun stop() = server.stop()

    private fun keys(vararg keys: String) = keys.forEach { AppHost.step(activity, it) }

    /**
     * Settles once, then up to 40 more times at 250 ms (about 10 s) while the condition is false.
     * A condition that throws, for example a requireViewById on a view not yet inflated, counts as
     * false. The final assert runs it bare, so a condition that still throws fails the test with
     * its own exception.
     */
    private fun waitFor(condition: () -> Boolean) {
        AppHost.settle(250) // a navigation's fragment transaction runs first
        repeat(40) { if (!runCatching(condition).getOrDefault(false)) AppHost.settle(250) }
        assertTrue(condition())
    }

    private fun rows() = screen.requireViewById<RecyclerView>(R.id.recyclerView)

    /** The titles of the screen's rows (each row is a title over a list). */
    private fun rowTitles() = rows().let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.title)?.text?.toString() }
    }

    /**
     * Collects the text of shown views only, depth-first, with buttons included as TextViews;
     * hidden subtrees add nothing, so labels that are off screen never match.
     */
    private fun texts(view: View = screen): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun `a dashboard lists its rows, load more opens the genre's list and it pages as the focus goes down`() {
        start()
        nav.navigate(R.id.home_movie_dashboard)
        waitFor { nav.currentDestination?.id == R.id.home_movie_dashboard && rowTitles().size >= 2 }
        assertEquals(listOf("Recommended for you", "Drama"), rowTitles().take(2))
        // Down to the Drama row (ten titles), right past them to its load-more cell.
        keys("DPAD_DOWN")
        // Drama's ten titles sit at positions 0 to 9, so ten RIGHT presses from the first reach
        // position 10, the load-more cell.
        repeat(10) { keys("DPAD_RIGHT") }
        keys("DPAD_CENTER")
        // The genre list opens with a first page of 35 of Drama's 40 films.
        waitFor { nav.currentDestination?.id == R.id.nav_movie_list && rows().adapter?.itemCount == 35 }
        assertEquals("Drama", screen.requireViewById<TextView>(R.id.title).text.toString())
        // Seven a row: down the grid until the next page (the last five of the 40 films) is in.
        repeat(4) { keys("DPAD_DOWN") }
        waitFor { rows().adapter?.itemCount == 40 }
        AppHost.snapshot(activity, "media-genre-list")
        // With the server gone, another dashboard tells why it shows nothing.
        server.stop()
        nav.navigate(R.id.home_tvseries_dashboard)
        waitFor { activity.requireViewById<TextView>(R.id.notificationMessage).isShown }
    }

    @Test
    fun `detail plays an entitled title, another is refused and buy leads to the purchase`() {
        start()
        nav.navigate(R.id.nav_movie_detail, Bundle().apply { putString("media_id", "101") })
        waitFor { texts().contains("River of Stars") && screen.requireViewById<View>(R.id.btnPlay).isShown }
        assertFalse(screen.requireViewById<View>(R.id.btnBuyPayPerView).isShown)
        // CENTER relies on the Play button holding the focus on an entitled title.
        keys("DPAD_CENTER")
        waitFor { nav.currentDestination?.id == R.id.nav_movie_player }
        AppHost.snapshot(activity, "media-detail-play")

        nav.navigate(R.id.nav_movie_detail, Bundle().apply { putString("media_id", "102") })
        waitFor { texts().contains("Premiere Night") && screen.requireViewById<View>(R.id.btnBuyPayPerView).isShown }
        // Play on a title that is not entitled still opens the player, which then shows the
        // subscription-expired message.
        screen.requireViewById<View>(R.id.btnPlay).performClick()
        waitFor { nav.currentDestination?.id == R.id.nav_movie_player }
        waitFor { texts().contains(activity.getString(com.syveria.resources.R.string.subscription_expire_title)) }
        AppHost.snapshot(activity, "media-detail-refused")
        // BACK closes the controls, if they show, then leaves the player.
        repeat(2) { if (nav.currentDestination?.id == R.id.nav_movie_player) keys("BACK") }
        waitFor { nav.currentDestination?.id == R.id.nav_movie_detail }
        screen.requireViewById<View>(R.id.btnBuyPayPerView).performClick()
        waitFor { nav.currentDestination?.id == R.id.nav_media_purchase }
    }

    /**
     * The media3 PlayerView is the first child of videoView; the `!!` throws until a player is
     * attached.
     */
    private fun player() = (screen.requireViewById<ViewGroup>(R.id.videoView).getChildAt(0) as androidx.media3.ui.PlayerView).player!!

    /** From the title's detail, Play; the player opens. */
    private fun play(mediaId: String) {
        // Navigates only when the detail isn't already showing, so `playAgain`, which backs out to
        // the detail, reuses it instead of stacking a second copy.
        if (nav.currentDestination?.id != R.id.nav_movie_detail) nav.navigate(R.id.nav_movie_detail, Bundle().apply { putString("media_id", mediaId) })
        waitFor { screen.requireViewById<View>(R.id.btnPlay).isShown }
        screen.requireViewById<View>(R.id.btnPlay).performClick()
        waitFor { nav.currentDestination?.id == R.id.nav_movie_player }
    }

    @Test
    fun `a title watched part-way offers to resume there or to start again`() {
        start()
        play("101")
        // Once the controls have hidden, RIGHT seeks 30 s a press: past the minute at which progress reaches the stand-in.
        waitFor { player().isPlaying && !screen.requireViewById<View>(R.id.playerControls).isShown }
        repeat(3) { keys("DPAD_RIGHT") }
        // The resume dialog is looked up by tag in the current screen fragment's child manager,
        // and it is null until shown.
        val dialog = { navHost.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentByTag("OptionDialog")?.view }
        // Reopens title 101, waits for the resume dialog, applies the given keys and returns the
        // stopped position in ms parsed from "at mm:ss"; "at 01:32" gives (1*60+32)*1000 = 92000.
        fun playAgain(vararg choice: String): Long {
            repeat(2) { if (nav.currentDestination?.id == R.id.nav_movie_player) keys("BACK") }
            play("101")
            waitFor { dialog()?.let { d -> texts(d).any { it.startsWith("You stopped River of Stars at ") } } == true }
            val (mm, ss) = texts(dialog()!!).firstNotNullOf { Regex("at (\\d\\d):(\\d\\d)").find(it) }.destructured
            keys(*choice)
            waitFor { player().isPlaying }
            return (mm.toLong() * 60 + ss.toLong()) * 1000
        }
        val stopped = playAgain("DPAD_CENTER") // Resume, the first choice
        // Resume must start at or after the stopped point, which itself lies past the first
        // minute.
        assertTrue(stopped >= 60_000 && player().currentPosition >= stopped)
        AppHost.snapshot(activity, "media-resume")
        // DOWN moves to the second choice, so playback restarts near zero.
        playAgain("DPAD_DOWN", "DPAD_CENTER") // from the beginning
        assertTrue(player().currentPosition < 30_000)
    }

    @Test
    fun `an episode offers the next one, which plays when chosen`() {
        start()
        play("201")
        val title = { screen.requireViewById<TextView>(R.id.exo_media_title).text.toString() }
        // Waits for both the first episode's title and the next-episode prompt naming the
        // following episode.
        waitFor { title() == "The Pass" && texts().any { it.startsWith("Next episode") } && texts().contains("The Return") }
        AppHost.snapshot(activity, "media-episode-1")
        screen.requireViewById<View>(R.id.btnNextMedia).performClick()
        waitFor { title() == "The Return" && player().isPlaying }
    }

    @Test
    fun `purchase shows the price and a QR code, unpaid stays on it`() {
        start()
        nav.navigate(R.id.nav_movie_detail, Bundle().apply { putString("media_id", "102") })
        waitFor { screen.requireViewById<View>(R.id.btnBuyPayPerView).isShown }
        screen.requireViewById<View>(R.id.btnBuyPayPerView).performClick()
        waitFor { nav.currentDestination?.id == R.id.nav_media_purchase && texts().contains("Price: Rs 150") }
        // The purchase screen reuses the buy button's id; clicking it opens the QR payment screen.
        screen.requireViewById<View>(R.id.btnBuyPayPerView).performClick()
        waitFor { nav.currentDestination?.id == R.id.nav_gpay_barcode }
        waitFor { (screen.requireViewById<ImageView>(R.id.imageQrCode).drawable as? BitmapDrawable)?.bitmap != null }
        // Billing is unpaid here, so after 1.5 s nothing has moved the app off the QR screen.
        AppHost.settle(1500)
        assertEquals(R.id.nav_gpay_barcode, nav.currentDestination?.id)
        AppHost.snapshot(activity, "media-purchase")
    }

    @Test
    fun `a payment the operator notifies over the broker opens the detail, which plays the bought title`() {
        AppHost.stopBroker() // a fresh broker: no earlier test's app is still connected to it
        // The port returned by the broker is set on the server before `start`, so it is in place
        // before the app signs in.
        server.mqttPort = AppHost.broker()
        server.media.billing.paid = true // the one place a payment goes through: this test
        var notice: String? = null
        // The server only hands over the payment message; the test publishes it itself below.
        server.media.onPaymentNotification = { _, message -> notice = message }
        start()
        nav.navigate(R.id.nav_movie_detail, Bundle().apply { putString("media_id", "102") })
        waitFor { screen.requireViewById<View>(R.id.btnBuyPayPerView).isShown }
        screen.requireViewById<View>(R.id.btnBuyPayPerView).performClick()
        waitFor { nav.currentDestination?.id == R.id.nav_media_purchase && texts().contains("Price: Rs 150") }
        screen.requireViewById<View>(R.id.btnBuyPayPerView).performClick()
        waitFor { nav.currentDestination?.id == R.id.nav_gpay_barcode && notice != null }
        // Publishing on the "androidbox" topic delivers the operator's notice; the app reacts by
        // opening the detail, which plays the bought title.
        AppHost.publish("androidbox", notice!!)
        waitFor { nav.currentDestination?.id == R.id.nav_movie_player }
    }

    @Test
    fun `VOD home, casts, photos and search show the stand-in's data and lead on`() {
        start()
        nav.navigate(R.id.home_movies)
        waitFor { nav.currentDestination?.id == R.id.home_movies && rowTitles().isNotEmpty() }
        assertEquals("Drama", rowTitles().first())

        nav.navigate(R.id.home_casts)
        waitFor { nav.currentDestination?.id == R.id.home_casts && rowTitles().size == 2 }
        assertEquals(listOf("Bagmati", "Gandaki"), rowTitles())
        // With the focus on the first cast row, CENTER opens that cast's detail.
        keys("DPAD_CENTER")
        waitFor { nav.currentDestination?.id == R.id.nav_cast_detail && texts().contains("Asha Rai") }

        nav.navigate(R.id.home_photos)
        waitFor { rows().adapter?.itemCount == 9 }
        // Clicking the second photo opens the viewer at position 2 of 9.
        rows().getChildAt(1).performClick() // the grid's second photo
        waitFor { texts().contains("2 / 9") && texts().contains("Annapurna at dawn") }

        nav.navigate(R.id.nav_search)
        waitFor { nav.currentDestination?.id == R.id.nav_search && screen.findViewById<TextView?>(R.id.input_search) != null }
        // Appending the query is enough to start the search; the wait then checks for the three
        // result rows.
        screen.requireViewById<TextView>(R.id.input_search).append("Cinema")
        waitFor { rowTitles().containsAll(listOf("Channels", "Programmes", "Movies")) }
        AppHost.snapshot(activity, "media-home")
    }
}
