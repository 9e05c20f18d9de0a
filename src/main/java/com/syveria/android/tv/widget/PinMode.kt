package com.syveria.android.tv.widget

/**
 * What the parental PIN lock is doing: checking the stored PIN, or creating one when none is
 * stored yet.
 */
enum class PinMode {
    VERIFICATION,
    CREATE_PIN,
}
