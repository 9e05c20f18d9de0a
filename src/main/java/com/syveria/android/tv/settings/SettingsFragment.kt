/*
 * Shows the TV settings screen: builds a flat list of header and item rows from stored preferences
 * and app properties, hands it to SettingsAdapter in a DpadRecyclerView, and routes each row click
 * by its key to a system settings intent, a navigation destination, an in-place toggle or a picker
 * dialog. Dialogs opened through showSubDialog register a child-fragment lifecycle callback, so
 * the list is rebuilt and the earlier row refocused once the dialog is destroyed. Focus comes back
 * through one of two channels: pendingFocusKey, set before leaving the screen and used up in
 * onResume, or a numeric position passed to refreshList. A non-null key overrides the position.
 * Preference values are read and written through StoreKey, and some writes also reset
 * SharedManager's cache.
 */
package com.syveria.android.tv.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.SettingsFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.fragment.LockFragment
import com.syveria.android.tv.fragment.more.ContentLanguagePreferenceDialog
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R

class SettingsFragment : BaseFragment() {

    /**
     * Inflated once in onCreateView and reused whenever the view is created again. This class
     * never sets it back to null, so the same view tree and RecyclerView come back after returning
     * to this screen.
     */
    private var binding: SettingsFragmentBinding? = null
    /**
     * Assigned in setupUi, which runs from onViewCreated. refreshList, focusRowByKey and the
     * deep-link lookup read it, so calling them before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var settingsAdapter: SettingsAdapter

    /**
     * When set, scrollToPosition is skipped and row with this key is focused instead.
     * Survives rotation via onSaveInstanceState/onCreate.
     */
    internal var pendingFocusKey: String? = null

    companion object {
        private const val ARG_RESTORE_FOCUS_KEY = "restore_focus_key"

        /**
         * Row keys shared by buildRows and onSettingClick. A key emitted by buildRows with no
         * matching branch in onSettingClick does nothing when clicked.
         */
        private const val KEY_NETWORK = "network"
        private const val KEY_MOBILE_APP = "mobile_app"
        private const val KEY_LOCATION = "location"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_CONTENT_LANGUAGE = "content_language"
        private const val KEY_SAFE_PADDING = "safe_padding"
        private const val KEY_ADULT = "adult"
        private const val KEY_ANIMATION = "animation"
        private const val KEY_CHANNEL_NAV = "channel_nav"
        private const val KEY_TIMESHIFT_STEP = "timeshift_step"
        private const val KEY_DATETIME = "datetime"
        private const val KEY_INFO = "info"
        private const val KEY_LOGOUT = "logout"
        private const val KEY_TURBO = "turbo"
        private const val KEY_CONNECTION_DIAGNOSTICS = "connection_diagnostics"
        private const val KEY_NETSTAT = "netstat"
        private const val KEY_ASPECT = "aspect"
        private const val KEY_AUDIO = "audio"
        private const val KEY_SUBTITLE = "subtitle"
        private const val KEY_AB_TEST = "ab_test"
        private const val KEY_ADVANCE = "advance"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Survive fragment recreation (e.g. configuration change while a sub-dialog is pending).
        pendingFocusKey = savedInstanceState?.getString(ARG_RESTORE_FOCUS_KEY)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when a key is pending. A missing entry reads back as null in onCreate,
        // which means no key-based focus.
        pendingFocusKey?.let { outState.putString(ARG_RESTORE_FOCUS_KEY, it) }
    }

    /**
     * Defaults to true both when there are no arguments and when the flag is absent.
     */
    override fun hasNavigationBar(): Boolean =
        arguments?.getBoolean("optionNavigationBar", true) ?: true

    /**
     * Removing the flag first lets performFocusRequest actually request focus, and every later
     * call will request it too.
     */
    override fun fragmentFocusRedirect() {
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (binding == null) {
            binding = SettingsFragmentBinding.inflate(inflater, container, false)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
    }

    override fun onResume() {
        super.onResume()
        // A left D-pad press is consumed (returns true) and opens the navigation bar only when
        // this screen has one. Otherwise the list handles the key itself. The listener is removed
        // again in onPause, so it acts only while the fragment is resumed.
        binding?.recyclerView?.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean =
                if (event.keycodeLeftDpad() && hasNavigationBar()) {
                    openNavigationBar()
                    true
                } else {
                    false
                }
        })
        // Posted so it runs after the pending layout pass. The key is cleared before use, so later
        // resumes fall back to a plain focus request. For example, returning from the info screen
        // with pendingFocusKey "info" focuses that row.
        binding?.recyclerView?.post {
            val key = pendingFocusKey
            if (key != null) {
                pendingFocusKey = null
                focusRowByKey(key)
            } else {
                performFocusRequest()
            }
        }
        // Records a "Settings" view in Countly on every resume, including returns from
        // sub-screens.
        Countly.sharedInstance()?.views()?.recordView("Settings")
    }

    override fun onPause() {
        super.onPause()
        binding?.recyclerView?.setOnKeyInterceptListener(null)
    }

    private fun setupUi() {
        // With no item animator, rows that change after submitList update in place without
        // animating.
        binding?.recyclerView?.itemAnimator = null
        // The binding is reused, so setupUi runs again on each view creation. Without this check a
        // new spacing decoration would be added every time and the gaps would grow.
        if (binding?.recyclerView?.itemDecorationCount == 0) {
            binding?.recyclerView?.addItemDecoration(
                DpadLinearSpacingDecoration.create(
                    resources.getDimensionPixelOffset(R.dimen.dimen4dp),
                ),
            )
        }

        // A new adapter is created on each setupUi, and refreshList fills it straight away.
        settingsAdapter = SettingsAdapter(::onSettingClick)
        binding?.recyclerView?.adapter = settingsAdapter

        refreshList()
        scrollToDeepLinkIfNeeded()
    }

    /**
     * [restorePosition] — scroll to and focus this position after refresh.
     * -1 (default) — no focus is restored.
     */
    internal fun refreshList(restorePosition: Int = -1) {
        // Every refresh rebuilds all rows from the current stored values, so the summaries and
        // toggle states shown always reflect the latest writes. Focus restoration is posted, so it
        // runs after this call returns.
        settingsAdapter.submitList(buildRows())
        if (restorePosition != -1) {
            restoreFocus(restorePosition)
        }
    }

    private fun restoreFocus(position: Int) {
        binding?.recyclerView?.post {
            // Out-of-range positions skip scrolling and selection, but the list still requests
            // focus, so focus at least lands back on the list.
            if (position >= 0 && position < settingsAdapter.itemCount) {
                binding?.recyclerView?.scrollToPosition(position)
                binding?.recyclerView?.selectedPosition = position
            }
            binding?.recyclerView?.requestFocus()
        }
    }

    private fun focusRowByKey(key: String) {
        // Only Item rows carry keys, so headers are skipped. If the row is hidden by the current
        // properties, the lookup returns -1 and focus falls back to a plain request.
        val pos = settingsAdapter.currentList.indexOfFirst { it is SettingsRow.Item && it.key == key }
        if (pos >= 0) restoreFocus(pos) else performFocusRequest()
    }

    private fun performFocusRequest() {
        // While the NAVIGATION_HOT_RELOAD argument is present, focus requests are suppressed. Only
        // fragmentFocusRedirect removes it.
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            binding?.recyclerView?.requestFocus()
        }
    }

    /**
     * Returns the DpadRecyclerView's selected adapter position, or -1 when there is no view.
     */
    private fun focusedPosition(): Int =
        binding?.recyclerView?.selectedPosition ?: -1

    private fun showPickerDialog(
        title: String,
        message: String,
        items: List<OptionListItem>,
        onSelected: (selectedIndex: Int) -> Unit,
    ) {
        // Captured before the dialog opens, while the list still holds the selection that focus
        // should return to afterwards.
        val restorePos = focusedPosition()
        val fragment = OptionDialogFragment()
        fragment.arguments = Bundle().apply {
            putSerializable("type", OptionDialogType.CONFIRM)
            putString("title", title)
            putString("message", message)
            putParcelableArrayList("options", ArrayList(items))
        }
        // Dismissing leads to the dialog's later destruction, which makes showSubDialog rebuild
        // the list. The row summary then shows the value onSelected stored.
        fragment.setSelectionListener { selected ->
            fragment.dismiss()
            onSelected(selected)
        }
        showSubDialog(fragment, restorePos)
    }

    /**
     * The default argument is evaluated when the call is made, so it captures the selection at the
     * moment the dialog opens.
     */
    private fun showSubDialog(fragment: DialogFragment, restorePosition: Int = focusedPosition()) {
        // Registered non-recursively (false), so only fragments owned directly by
        // childFragmentManager are reported. Each dialog gets its own callback.
        childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                    // Checks identity so that destroying an unrelated child fragment neither
                    // triggers a refresh nor unregisters this callback. Once matched, the callback
                    // removes itself so it fires only once.
                    if (f === fragment) {
                        childFragmentManager.unregisterFragmentLifecycleCallbacks(this)
                        // A pending focus key takes precedence over the saved position.
                        if (pendingFocusKey == null) {
                            refreshList(restorePosition)
                        }
                    }
                }
            },
            false,
        )
        // Tagged with the dialog class's simple name.
        fragment.show(childFragmentManager, fragment::class.java.simpleName)
    }

    // ── Item click dispatcher ─────────────────────────────────────────────────

    internal fun onSettingClick(item: SettingsRow.Item) {
        // Keys with no branch here, such as a header, are ignored.
        when (item.key) {
            // Goes through startActivitySafely, so an exception from startActivity, for example
            // when no activity handles the action, is caught instead of crashing.
            KEY_NETWORK -> startActivitySafely(Intent(Settings.ACTION_WIFI_SETTINGS))
            KEY_DATETIME -> startActivitySafely(Intent(Settings.ACTION_DATE_SETTINGS))
            KEY_CONNECTION_DIAGNOSTICS -> findNavController().navigate(com.syveria.android.tv.R.id.nav_connection_diagnostics)
            KEY_LOCATION -> showLocationPicker()
            KEY_LANGUAGE -> showLanguagePicker()
            KEY_AUDIO -> showAudioPicker()
            KEY_SUBTITLE -> showSubtitlePicker()
            KEY_CONTENT_LANGUAGE -> {
                val dialog = ContentLanguagePreferenceDialog()
                dialog.setSelectionListener { dialog.dismiss() }
                showSubDialog(dialog)
            }
            KEY_TIMESHIFT_STEP -> showTimeshiftStepPicker()
            KEY_ASPECT -> showAspectPicker()
            KEY_NETSTAT -> toggleBoolean(StoreKey.PLAYER_DEBUG_WINDOW)
            KEY_CHANNEL_NAV -> showChannelNavPicker()
            KEY_ANIMATION -> toggleBoolean(StoreKey.UI_ANIMATION)
            KEY_TURBO -> toggleBoolean(StoreKey.PREFS_SPORT_TURBO_SPEED)
            KEY_ADULT -> toggleAdultContent()
            KEY_SAFE_PADDING -> toggleBoolean(StoreKey.PREFS_SAFE_PADDING)
            // Setting the focus key makes this row regain focus when the user navigates back.
            KEY_MOBILE_APP -> navigateFromSettings(com.syveria.android.tv.R.id.nav_mobile_connect, requirePin = false, restoreFocusKey = KEY_MOBILE_APP)
            // The PIN requirement comes from the settingsProtected property.
            KEY_INFO -> navigateFromSettings(com.syveria.android.tv.R.id.nav_info_fragment, requirePin = CasApplication.context.properties().settingsProtected, restoreFocusKey = KEY_INFO)
            KEY_LOGOUT -> showLogoutDialog()
            KEY_AB_TEST -> findNavController().navigate(com.syveria.android.tv.R.id.nav_settings_test)
            KEY_ADVANCE -> findNavController().navigate(com.syveria.android.tv.R.id.nav_settings_video)
        }
    }

    private fun navigateFromSettings(
        @IdRes destinationId: Int,
        requirePin: Boolean = false,
        restoreFocusKey: String? = null,
    ) {
        // On a successful PIN, the key is set before the dialog is destroyed, so showSubDialog
        // skips its position refresh and onResume focuses the row after returning. If the dialog
        // closes without success, the list is refreshed and the saved position is restored
        // instead.
        if (requirePin) {
            val restorePos = focusedPosition()
            val dialog = LockFragment()
            dialog.callbackListener {
                dialog.dismiss()
                pendingFocusKey = restoreFocusKey
                findNavController().navigate(destinationId)
            }
            showSubDialog(dialog, restorePos)
        } else {
            pendingFocusKey = restoreFocusKey
            findNavController().navigate(destinationId)
        }
    }

    /**
     * True only when the app design configuration lists this tag among its navigation items.
     */
    private fun settingsNavigationEnabled(tag: String): Boolean =
        SharedManager.local.appDesignConfiguration.navigationItems.contains(tag)

    /**
     * Flips the stored boolean and rebuilds the rows with the current selection kept. For example,
     * a netstat toggle stored as false becomes true, and its row stays selected with the updated
     * checked state.
     */
    private fun toggleBoolean(key: StoreKey) {
        val value = !key.asBoolean()
        key.putBoolean(value)
        // Only these two keys clear SharedManager's cache after a change.
        if (key === StoreKey.PREFS_ADULT_CONTENT || key === StoreKey.UI_ANIMATION) {
            SharedManager.cache.resetCache()
        }
        refreshList(restorePosition = focusedPosition())
    }

    /**
     * Turning adult content off needs no PIN. Turning it on needs a successful LockFragment
     * callback. The list is refreshed when the dialog is destroyed, through showSubDialog rather
     * than toggleBoolean.
     */
    private fun toggleAdultContent() {
        if (StoreKey.PREFS_ADULT_CONTENT.asBoolean()) {
            toggleBoolean(StoreKey.PREFS_ADULT_CONTENT)
            return
        }
        val restorePos = focusedPosition()
        val dialog = LockFragment()
        dialog.callbackListener {
            dialog.dismiss()
            StoreKey.PREFS_ADULT_CONTENT.putBoolean(true)
            SharedManager.cache.resetCache()
        }
        showSubDialog(dialog, restorePos)
    }

    private fun showLocationPicker() {
        // The title and value arrays are paired by index, so values must be at least as long as
        // titles or the mapping throws.
        val titles = resources.getStringArray(R.array.prefs_countries_title)
        val values = resources.getStringArray(R.array.prefs_countries_values)
        showPickerDialog(
            title = getString(R.string.prefs_location),
            message = getString(R.string.prefs_location_summary),
            items = titles.mapIndexed { i, title -> OptionListItem(id = values[i], name = title) },
        ) { index ->
            StoreKey.PREFS_LOCATION_COUNTRY.putString(values[index])
            SharedManager.cache.resetCache()
        }
    }

    private fun showLanguagePicker() {
        // When the configuration is missing, this is an empty list and the picker opens with no
        // options.
        val languages = SharedManager.safeOmsConfiguration()?.locale?.omsLanguages.orEmpty()
        showPickerDialog(
            title = getString(R.string.prefs_language),
            message = getString(R.string.prefs_language_summary),
            items = languages.map { OptionListItem(id = it.value, name = it.name) },
        ) { index ->
            StoreKey.PREFS_LANGUAGE_LOCALE.putString(languages[index].value)
            SharedManager.cache.resetCache()
            // Set before updateAppLocale so that when the screen resumes, the language row gets
            // focus rather than a saved position. It also makes the dialog's destroy callback skip
            // its refresh.
            pendingFocusKey = KEY_LANGUAGE
            updateAppLocale()
        }
    }

    private fun showTimeshiftStepPicker() {
        val titles = resources.getStringArray(R.array.prefs_timeshift_step)
        // Option index 0 stores 10 seconds and index 1 stores 30. A titles array longer than two
        // entries would overrun this array.
        val seconds = intArrayOf(10, 30)
        showPickerDialog(
            title = getString(R.string.prefs_timeshift_step),
            message = getString(R.string.prefs_timeshift_step_summary),
            items = titles.mapIndexed { i, title -> OptionListItem(id = seconds[i].toString(), name = title) },
        ) { index ->
            StoreKey.PLAYER_TIMESHIFT_STEP_SECONDS.putInt(seconds[index])
        }
    }

    private fun showChannelNavPicker() {
        val titles = resources.getStringArray(R.array.prefs_channel_navigation)
        showPickerDialog(
            title = getString(R.string.prefs_channel_navigation),
            message = getString(R.string.prefs_channel_navigation_summary),
            items = titles.mapIndexed { i, title -> OptionListItem(id = i.toString(), name = title) },
        ) { index ->
            StoreKey.UI_CHANNEL_CHANGE_UP_DOWN.putBoolean(index == 1)
        }
    }

    private fun showAspectPicker() {
        val titles = resources.getStringArray(R.array.video_aspect_ratio_title)
        val values = resources.getStringArray(R.array.video_aspect_ratio_values)
        showPickerDialog(
            title = getString(R.string.prefer_video_aspect_ratio),
            message = getString(R.string.prefer_video_aspect_ratio_summary),
            items = titles.mapIndexed { i, title -> OptionListItem(id = values[i], name = title) },
        ) { index ->
            StoreKey.VIDEO_ASPECT_RATIO.putString(values[index])
        }
    }

    private fun showAudioPicker() {
        showLanguageTrackPicker(
            title = getString(R.string.prefer_audio_track),
            message = getString(R.string.prefer_audio_track_summary),
        ) { index, values ->
            StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.putString(values[index])
        }
    }

    /**
     * The list gets an extra "#none" entry first, so the selected index is resolved through items
     * rather than values. Index 0 stores "#none", and index 1 stores values[0]. The checked flags
     * mark the stored choice.
     */
    private fun showSubtitlePicker() {
        val titles = resources.getStringArray(R.array.prefs_languages_title)
        val values = resources.getStringArray(R.array.prefs_languages_values)
        val storedValue = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString()
        val items = buildList {
            add(OptionListItem(id = "#none", name = getString(R.string.prefer_subtitle_off), checked = ExoplayerModule.isSubtitleDisabled(storedValue)))
            titles.forEachIndexed { i, title ->
                add(OptionListItem(id = values[i], name = title, checked = storedValue == values[i]))
            }
        }
        showPickerDialog(
            title = getString(R.string.prefer_subtitle_track),
            message = getString(R.string.prefer_subtitle_track_summary),
            items = items,
        ) { index ->
            StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.putString(items[index].id)
        }
    }

    /**
     * Hands the values array to the callback, which lets the caller turn the chosen index into the
     * stored code.
     */
    private fun showLanguageTrackPicker(
        title: String,
        message: String,
        onSelected: (selectedIndex: Int, values: Array<String>) -> Unit,
    ) {
        val titles = resources.getStringArray(R.array.prefs_languages_title)
        val values = resources.getStringArray(R.array.prefs_languages_values)
        showPickerDialog(
            title = title,
            message = message,
            items = titles.mapIndexed { i, name -> OptionListItem(id = values[i], name = name) },
        ) { index ->
            onSelected(index, values)
        }
    }

    /**
     * Option 0 is "yes". Any other choice just closes the dialog.
     */
    private fun showLogoutDialog() {
        val items = arrayListOf(
            OptionListItem(id = "1", name = getString(R.string.logout_action_yes)),
            OptionListItem(id = "2", name = getString(R.string.logout_action_no)),
        )
        showPickerDialog(
            title = getString(R.string.logout),
            message = getString(R.string.logout_confirm_summary),
            items = items,
        ) { index ->
            if (index == 0) {
                // The logout request runs in the fragment's lifecycleScope. Only success is
                // handled here, by asking the parent activity to log out.
                SharedManager.apiCall().logout().callback(lifecycleScope) {
                    onSuccess { parentActivity()?.logoutBase() }
                }
            }
        }
    }

    /**
     * Any Exception is only printed, so the user gets no feedback when the screen cannot open.
     */
    private fun startActivitySafely(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles a "selection" argument of "18+". The argument is removed, so it applies only once.
     * After 300 ms the adult row is scrolled to and selected without requesting focus, and nothing
     * happens if that row is hidden.
     */
    private fun scrollToDeepLinkIfNeeded() {
        if (arguments?.getString("selection") == "18+") {
            arguments?.remove("selection")
            binding?.recyclerView?.postDelayed({
                val pos = settingsAdapter.currentList.indexOfFirst { it is SettingsRow.Item && it.key == KEY_ADULT }
                if (pos >= 0) {
                    binding?.recyclerView?.scrollToPosition(pos)
                    binding?.recyclerView?.selectedPosition = pos
                }
            }, 300)
        }
    }

    /**
     * Rows come out in a fixed order: the general header and its items, then the video and audio
     * header and its items. Optional rows depend on app properties, navigation items and whether
     * this is a test release. Toggle rows take their checked state from StoreKey.
     */
    private fun buildRows(): List<SettingsRow> = buildList {
        val context = CasApplication.context

        add(SettingsRow.Header(title = getString(R.string.settings_general), desc = getString(R.string.settings_section_general_desc)))

        add(SettingsRow.Item(key = KEY_NETWORK, title = getString(R.string.prefs_network_settings), summary = getString(R.string.prefs_network_settings_summary)))

        // The location row is hidden whenever the settings map contains this key, whatever its
        // value.
        if (!context.properties().settings.containsKey("settings_location_disable")) {
            add(SettingsRow.Item(key = KEY_LOCATION, title = getString(R.string.prefs_location), summary = countryName()))
        }

        add(SettingsRow.Item(key = KEY_LANGUAGE, title = getString(R.string.prefs_language), summary = safeLanguageName(StoreKey.PREFS_LANGUAGE_LOCALE.asString())))

        if (context.properties().strictLanguageFilter) {
            add(SettingsRow.Item(
                key = KEY_CONTENT_LANGUAGE,
                title = getString(R.string.prefs_content_language),
                summary = getString(R.string.prefs_content_language_summary),
            ))
        }

        // The title and summary are fixed English strings rather than resources.
        if (context.properties().settingsSafePaddingEnabled) {
            add(SettingsRow.Item(
                key = KEY_SAFE_PADDING,
                title = "Box Safe Padding",
                summary = "Put extra safe padding on box edges. App restart is required to apply changes.",
                isToggle = true,
                checked = StoreKey.PREFS_SAFE_PADDING.asBoolean(),
            ))
        }

        if (context.properties().settingsAdultEnabled) {
            add(
                SettingsRow.Item(
                    key = KEY_ADULT,
                    title = getString(R.string.prefs_adult_content),
                    summary = getString(R.string.prefs_adult_content_summary),
                    isToggle = true,
                    checked = StoreKey.PREFS_ADULT_CONTENT.asBoolean(),
                ),
            )
        }

        if (context.properties().settingsAnimationEnabled) {
            add(SettingsRow.Item(key = KEY_ANIMATION, title = getString(R.string.prefs_animation), summary = getString(R.string.prefs_animation_summary), isToggle = true, checked = StoreKey.UI_ANIMATION.asBoolean()))
        }

        add(SettingsRow.Item(key = KEY_CHANNEL_NAV, title = getString(R.string.prefs_channel_navigation), summary = getString(R.string.prefs_channel_navigation_summary)))

        add(SettingsRow.Item(key = KEY_TIMESHIFT_STEP, title = getString(R.string.prefs_timeshift_step), summary = timeshiftStepName()))

        add(SettingsRow.Item(key = KEY_DATETIME, title = getString(R.string.prefs_datetime), summary = getString(R.string.prefs_datetime_summary)))

        if (settingsNavigationEnabled("app_connect")) {
            add(SettingsRow.Item(key = KEY_MOBILE_APP, title = getString(R.string.home_mobile_app), summary = getString(R.string.mobile_app_title)))
        }

        if (settingsNavigationEnabled("info")) {
            add(SettingsRow.Item(key = KEY_INFO, title = getString(R.string.home_info), summary = getString(R.string.settings_about_summary)))
        }

        add(SettingsRow.Item(
            key = KEY_LOGOUT,
            title = getString(R.string.logout),
            summary = getString(R.string.logout_summary),
            isDestructive = true,
        ))

        add(SettingsRow.Header(title = getString(R.string.settings_section_video_audio), desc = getString(R.string.settings_section_video_desc)))

        if (context.properties().settingsTurboModeEnabled) {
            add(SettingsRow.Item(key = KEY_TURBO, title = getString(R.string.prefs_turbo_sport_mode), summary = getString(R.string.prefs_turbo_sport_mode_summary), isToggle = true, checked = StoreKey.PREFS_SPORT_TURBO_SPEED.asBoolean()))
        }

        add(SettingsRow.Item(key = KEY_CONNECTION_DIAGNOSTICS, title = getString(R.string.connection_diagnostics), summary = getString(R.string.diagnostics_run_summary)))

        add(SettingsRow.Item(key = KEY_NETSTAT, title = getString(R.string.prefs_video_netstat), summary = getString(R.string.prefs_video_netstat_summary), isToggle = true, checked = StoreKey.PLAYER_DEBUG_WINDOW.asBoolean()))

        // The summary shows the raw stored aspect value, not its display title.
        add(SettingsRow.Item(key = KEY_ASPECT, title = getString(R.string.prefer_video_aspect_ratio), summary = StoreKey.VIDEO_ASPECT_RATIO.asString()))

        add(SettingsRow.Item(key = KEY_AUDIO, title = getString(R.string.prefer_audio_track), summary = safeLanguageName(StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString())))

        add(SettingsRow.Item(key = KEY_SUBTITLE, title = getString(R.string.prefer_subtitle_track), summary = subtitlePreferenceName(StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString())))

        // Both diagnostic rows appear only in test releases.
        if (SharedManager.local.isTestRelease) {
            add(SettingsRow.Item(key = KEY_AB_TEST, title = getString(R.string.prefs_ab_test), summary = getString(R.string.prefs_ab_test_summary)))
            add(SettingsRow.Item(key = KEY_ADVANCE, title = "Advance Settings", summary = "Customize player advance settings"))
        }
    }

    private fun timeshiftStepName(): String {
        val names = resources.getStringArray(R.array.prefs_timeshift_step)
        // Any stored value other than 10 shows the second title.
        return if (StoreKey.PLAYER_TIMESHIFT_STEP_SECONDS.asInt() == 10) names[0] else names[1]
    }

    private fun countryName(): String {
        val names = resources.getStringArray(R.array.prefs_countries_title)
        val values = resources.getStringArray(R.array.prefs_countries_values)
        val code = StoreKey.PREFS_LOCATION_COUNTRY.asString()
        // Returns an empty summary when the stored code is not among the values. names and values
        // are paired by index.
        val idx = values.indexOf(code).takeIf { it >= 0 } ?: return ""
        return names[idx]
    }

    /**
     * Returns null when the configuration is missing or no language matches the code, which leaves
     * the row without a name.
     */
    private fun safeLanguageName(code: String): String? {
        val languages = SharedManager.safeOmsConfiguration()?.locale?.languages.orEmpty()
        return languages.firstOrNull { it.value == code }?.name
    }

    /**
     * The disabled check comes first, so a disabled value shows the "off" label instead of a
     * language name.
     */
    private fun subtitlePreferenceName(code: String): String? =
        if (ExoplayerModule.isSubtitleDisabled(code)) getString(R.string.prefer_subtitle_off)
        else safeLanguageName(code)
}
