package com.syveria.android.tv.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.appcompat.app.AppCompatActivity
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.RemoteKeyListener
import com.syveria.android.tv.widget.navigation.NavigationItemListener
import com.syveria.android.tv.widget.navigation.NavigationMenuItem
import com.syveria.android.tv.widget.navigation.NavigationMenuView

/**
 * The app's single activity: it hosts the navigation graph tv_navigation_ui, which opens on the
 * loading screen.
 */
class HomeActivity : AppCompatActivity(), NavigationItemListener {

    private var servicesStarted = false
    private val pushMessages = HomePushMessages(this)

    /** The channel the current screen plays or previews; null when it shows none. */
    var epgChannel: EpgChannel? = null
        private set

    fun onEpgChannelChanged(channel: EpgChannel?) {
        epgChannel = channel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)
        initNavigationMenu()
        takeReminder(intent)
    }

    /** A reminder's alarm (RemindersManager) brings the app to the front with the reminder's extras. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        takeReminder(intent)
    }

    /** The fired reminder's extras, kept until the signed-in session has reached home. */
    private var pendingReminder: Bundle? = null

    private fun takeReminder(intent: Intent?) {
        val extras = intent?.extras ?: return
        if (extras.getString("_type") != "PROGRAM_REMINDER") return
        intent.removeExtra("_type")
        pendingReminder = extras
        if (servicesStarted) showReminder()
    }

    /** Shows the reminder's programme and message, then tunes to its channel when the user has it. */
    private fun showReminder() {
        val reminder = pendingReminder ?: return
        pendingReminder = null
        showNotification(listOfNotNull(reminder.getString("_title"), reminder.getString("_message")).joinToString(": "), 10000L)
        val channelId = reminder.getString("_channel_id")?.toLongOrNull()
        val channel = SharedManager.safeChannels().firstOrNull { it.id == channelId } ?: return
        if (!hasDestination(R.id.nav_channel_play)) return
        navController().navigate(R.id.nav_channel_play, bundleOf("channel_id" to channel.id.toString()))
    }

    override fun onDestroy() {
        pushMessages.stop()
        super.onDestroy()
    }

    /**
     * Starts the background work of a signed-in session once the start-up screens hand over to
     * home: the programme guide is loaded into memory for the home and channel screens, and push
     * messages come from the broker that the OMS configuration names. Later calls during the same
     * activity do nothing.
     */
    fun startupServices() {
        if (servicesStarted) return
        servicesStarted = true
        SharedManager.loadProgrammeGuide()
        showReminder()
        pushMessages.start()
    }

    /**
     * Ends the session on this device once the OMS has logged it out: the stored token, account
     * and profile go, and so does the session's data (EPG memory and disk cache, shared cache).
     * The loading screen then opens with the back stack cleared and sends the user to login.
     */
    fun logoutBase() {
        StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()
        StoreKey.AUTH_ACCOUNT.removeStoreKey()
        StoreKey.AUTH_CONTENT_PROFILE.removeStoreKey()
        SharedManager.onAuthorized(null)
        SharedManager.clearEpgData()
        SharedManager.clearCache()
        servicesStarted = false
        pushMessages.stop()
        closeNavigationMenu(true)
        navController().navigate(
            R.id.nav_loading, null,
            NavOptions.Builder().setPopUpTo(R.id.tv_navigation_root, true).build()
        )
    }

    //<editor-fold desc="Navigation rail">
    private var navigationMenu: NavigationMenuView? = null

    private fun navHost(): NavHostFragment =
        supportFragmentManager.findFragmentById(R.id.home_navigation_controller) as NavHostFragment

    private fun navController(): NavController = navHost().navController

    /** The screen the navigation host shows. */
    private fun currentFragment(): BaseFragment? =
        navHost().childFragmentManager.primaryNavigationFragment as? BaseFragment

    /** The rail shows over the screens that have a navigation bar: each screen decides as it resumes. */
    private fun initNavigationMenu() {
        navigationMenu = findViewById<NavigationMenuView>(R.id.navigation_menu)?.also {
            it.navigationItemListener = this
        }
        navHost().childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    if (f !is BaseFragment) return
                    if (f.hasNavigationBar()) showNavigationBar() else hideNavigationBar()
                }
            }, false
        )
    }

    /**
     * Whether the rail may list [destinationId]: a destination of the graph, or the exit item
     * (home_settings), which has no screen and is handled here.
     */
    fun hasDestination(destinationId: Int): Boolean =
        destinationId == R.id.home_settings || navController().graph.findNode(destinationId) != null

    /** Opens the rail, when the current screen shows it. */
    fun openNavigationMenu() {
        val menu = navigationMenu ?: return
        if (menu.isVisible && !menu.isMenuOpen()) menu.toggleMenu()
    }

    fun closeNavigationMenu(clearNavigationItemSelection: Boolean = false) {
        val menu = navigationMenu ?: return
        if (menu.isMenuOpen() || clearNavigationItemSelection) menu.closeMenu(clearNavigationItemSelection)
    }

    fun hideNavigationBar() {
        closeNavigationMenu()
        navigationMenu?.visibility = View.GONE
    }

    fun showNavigationBar() {
        navigationMenu?.visibility = View.VISIBLE
    }

    /**
     * BACK closes the open rail before any screen hears it. LEFT that the screen leaves unused,
     * with no view to the left of the focus, is the screen's left edge: the rail opens there.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && navigationMenu?.isMenuOpen() == true) {
            if (event.action == KeyEvent.ACTION_UP) closeNavigationMenu()
            return true
        }
        val handled = super.dispatchKeyEvent(event)
        if (!handled && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
            && navigationMenu?.isVisible == true && navigationMenu?.isMenuOpen() == false
            && currentFocus?.focusSearch(View.FOCUS_LEFT) == null
        ) {
            currentFragment()?.onFocusOutListener()
            return true
        }
        return handled
    }

    private val remoteKeyListeners = mutableListOf<RemoteKeyListener>()

    fun addRemoteKeyListener(listener: RemoteKeyListener) {
        if (listener !in remoteKeyListeners) remoteKeyListeners.add(listener)
    }

    fun removeRemoteKeyListener(listener: RemoteKeyListener) {
        remoteKeyListeners.remove(listener)
    }

    /** A key that no view used goes to the screens listening for the remote, the latest first. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (remoteKeyListeners.asReversed().any { it.onKeyDown(keyCode, event) }) return true
        return super.onKeyDown(keyCode, event)
    }

    /** Opens the item's screen; the exit item leaves the app. */
    override fun onNavigationItemClick(item: NavigationMenuItem) {
        if (item.redirectTo == R.id.home_settings) {
            finish()
            return
        }
        val navController = navController()
        if (navController.currentDestination?.id == item.redirectTo) {
            currentFragment()?.fragmentFocusRedirect()
            return
        }
        navController.navigate(item.redirectTo, item.arguments(), railOptions())
    }

    /** The rail's screens replace each other above home, which stays at the bottom of the stack. */
    private fun railOptions(): NavOptions =
        NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.nav_home_fragment, false).build()

    override fun onNavigationMenuOpen() {}

    override fun onNavigationClosed() {
        currentFragment()?.fragmentFocusEnter()
    }

    /** Shows the item's screen behind the open rail, which keeps the focus. */
    override fun onNavigationHotReload(item: NavigationMenuItem) {
        if (item.redirectTo == R.id.home_settings) return
        if (navController().currentDestination?.id == item.redirectTo) return
        navController().navigate(
            item.redirectTo, item.arguments().apply { putBoolean("NAVIGATION_HOT_RELOAD", true) }, railOptions()
        )
    }

    private fun NavigationMenuItem.arguments(): Bundle =
        bundleOf(*extrasApi.orEmpty().toList().toTypedArray())
    //</editor-fold>

    private val hideNotification = Runnable { findViewById<View>(R.id.notificationMessage)?.visibility = View.GONE }

    /** Shows [message] over the bottom of the screen for [duration] ms; a null message shows nothing. */
    fun showNotification(message: String?, duration: Long = 3000L) {
        val view = findViewById<TextView>(R.id.notificationMessage) ?: return
        if (message.isNullOrEmpty()) return
        view.text = message
        view.visibility = View.VISIBLE
        view.removeCallbacks(hideNotification)
        view.postDelayed(hideNotification, duration)
    }

    private var loader: View? = null

    /**
     * Covers the screen with a spinner that takes every key but BACK, and every touch, while
     * [show] is true.
     */
    fun blockLoader(show: Boolean) {
        val root = findViewById<ViewGroup>(R.id.home_container) ?: return
        val view = loader ?: FrameLayout(this).apply {
            isClickable = true
            isFocusable = true
            setOnKeyListener { _, keyCode, _ -> keyCode != KeyEvent.KEYCODE_BACK }
            setBackgroundColor(0x99000000.toInt())
            addView(ProgressBar(context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            ))
            root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }.also { loader = it }
        view.visibility = if (show) View.VISIBLE else View.GONE
        if (show) view.requestFocus()
    }
}
