@file:JvmName("Keycodes")

package com.syveria.android.tv

import android.view.KeyEvent

// Whether the event is the press (ACTION_DOWN) of that D-pad key; its release does not count.

fun KeyEvent.keycodeUpDPad(): Boolean = isDpadDown(KeyEvent.KEYCODE_DPAD_UP)

fun KeyEvent.keycodeLeftDpad(): Boolean = isDpadDown(KeyEvent.KEYCODE_DPAD_LEFT)

fun KeyEvent.keycodeRightDpad(): Boolean = isDpadDown(KeyEvent.KEYCODE_DPAD_RIGHT)

@JvmName("keycodeLeftDpadOf")
fun keycodeLeftDpad(event: KeyEvent): Boolean = event.keycodeLeftDpad()

@JvmName("keycodeRightDpadOf")
fun keycodeRightDpad(event: KeyEvent): Boolean = event.keycodeRightDpad()

private fun KeyEvent.isDpadDown(code: Int): Boolean = keyCode == code && action == KeyEvent.ACTION_DOWN
