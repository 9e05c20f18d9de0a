package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem

/**
 * Base of the app's screens.
 */
abstract class BaseFragment : Fragment(), MenuFocusOutListener {

    /** The hosting [HomeActivity], or null while detached. */
    fun parentActivity(): HomeActivity? = activity as? HomeActivity

    /** Whether the screen shows the navigation bar; screens without it return false. */
    open fun hasNavigationBar(): Boolean = true

    /**
     * Opens the live player on [channel]; [args] add to its arguments where it was chosen from
     * (category_id, isFavorites).
     */
    fun openChannelPlay(channel: EpgChannel, args: Bundle? = null) {
        findNavController().navigate(R.id.nav_channel_play, Bundle(args ?: Bundle()).apply {
            putString("channel_id", channel.id.toString())
        })
    }

    /** Shows the screen's backdrop image over its top, or fades it out when [hidden]. */
    fun toggleBackdropImageView(backdrop: ImageView, hidden: Boolean) {
        backdrop.animate().cancel()
        backdrop.animate().alpha(if (hidden) 0f else 1f).setDuration(300).start()
    }

    /** Loads the backdrop image at [path] (VOD storage) into this view. */
    fun ImageView.backdropImageView(path: String?) {
        loadNetworkImage(path?.videoStorageUrl())
    }

    /** Opens the activity's navigation rail and gives it the focus. */
    fun openNavigationBar() {
        parentActivity()?.openNavigationMenu()
    }

    /** Focus left the screen's content on its left edge: the rail opens. */
    override fun onFocusOutListener() {
        openNavigationBar()
    }

    /** The rail closed without a pick: the screen takes the focus back. */
    open fun fragmentFocusEnter() {}

    /** A remote key the screen may handle before the activity does; true when it did. */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    /**
     * The rail's item for this screen was picked again, or after its preview (hot reload, which
     * opens the screen with the argument NAVIGATION_HOT_RELOAD so that it leaves the focus on
     * the rail): the screen takes the focus.
     */
    open fun fragmentFocusRedirect() {}

    /** Eco mode: the screen stops its playback while the device idles. */
    open fun ecoModeEnter() {}

    open fun ecoModeExit() {}

    /**
     * Asks the user to pick one of [options]; the dialog closes and [actionConfirm] gets the index
     * of the pick.
     */
    /** Shows [message] over the bottom of the screen, after [title] when there is one. */
    fun notificationBottom(title: String, message: String) {
        parentActivity()?.showNotification(listOf(title, message).filter { it.isNotBlank() }.joinToString(": "))
    }

    fun showDialog(title: String, message: String, options: List<OptionListItem>,
                   actionConfirm: SharedCallback<Int>) {
        val dialog = OptionDialogFragment()
        dialog.arguments = Bundle().apply {
            putSerializable("type", OptionDialogType.CONFIRM)
            putString("title", title)
            putString("message", message)
            putParcelableArrayList("options", ArrayList(options))
        }
        dialog.setSelectionListener {
            dialog.dismiss()
            actionConfirm.onCallback(it)
        }
        dialog.show(childFragmentManager, "OptionDialog")
    }

    /** Applies the stored app language (StoreKey.PREFS_LANGUAGE_LOCALE) to the app's screens. */
    fun updateAppLocale() {
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(StoreKey.PREFS_LANGUAGE_LOCALE.asString())
        )
    }
}
