package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.syveria.android.tv.R
import com.syveria.android.tv.widget.ParentLockLayout
import com.syveria.android.tv.widget.PinMode

/**
 * Dialog that asks for the parental PIN ([ParentLockLayout]) before a protected setting or screen;
 * the listener runs once the PIN is verified (or, with none stored, created).
 */
class LockFragment : DialogFragment() {

    private var callback: (() -> Unit)? = null

    fun callbackListener(listener: () -> Unit) {
        callback = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.syveria.resources.R.style.Theme_SyveRia_Dialog_Transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.lock_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ParentLockLayout).showLock(PinMode.VERIFICATION) { callback?.invoke() }
    }
}
