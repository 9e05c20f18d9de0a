package com.syveria.android.tv.listeners

/**
 * Told when the D-pad leaves a list through its start (left of its first item), where the
 * navigation rail is.
 */
interface MenuFocusOutListener {
    fun onFocusOutListener()
}
