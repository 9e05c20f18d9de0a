package com.syveria.android.tv.listeners

import android.view.KeyEvent

/**
 * A screen that hears the remote's keys that no view of the window used, through
 * HomeActivity's add/removeRemoteKeyListener; true when it used the key.
 */
interface RemoteKeyListener {
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
}
