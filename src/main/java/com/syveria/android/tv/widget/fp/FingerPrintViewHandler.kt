/*
 * Turns CAS push messages into calls on a fingerprint view, bound to the looper of the thread that
 * constructs it. The view is held only weakly, so a pending message does not keep it alive. Each
 * message carries a CasPushMessage under the key "msg", which may be null. The message code picks
 * the view call, and any other code is ignored.
 */
package com.syveria.android.tv.widget.fp

import android.os.Build
import android.os.Handler
import android.os.Message

import com.syveria.android.sdk.model.CasPushMessage

import java.lang.ref.WeakReference

class FingerPrintViewHandler(reference: FingerPrintView) : Handler() {

    private var weakReference: WeakReference<FingerPrintView> = WeakReference(reference)

    override fun handleMessage(msg: Message) {
        // If the view has already been collected, the message is dropped before its data is read.
        val fingerPrintView = weakReference.get() ?: return
        // From API 33 the typed getParcelable overload is used, and older releases use the untyped
        // one.
        val casMessage: CasPushMessage? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            msg.data.getParcelable("msg", CasPushMessage::class.java)
        } else {
            msg.data.getParcelable("msg")
        }

        // Message codes sent by the CAS push service
        when (msg.what) {
            // Codes 1000 and 2000 start the same off-duration handling.
            1000 -> { fingerPrintView.startFingerPrintOffDuration(casMessage) }
            2000 -> { fingerPrintView.startFingerPrintOffDuration(casMessage) }
            // Codes 1001 and 2001 both show the operator message with the flag set to false.
            1001 -> { fingerPrintView.showOperatorMessage(false, casMessage) }
            2001 -> { fingerPrintView.showOperatorMessage(false, casMessage) }
        }
    }
}
