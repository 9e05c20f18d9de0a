package com.syveria.android.sdk.utils

/**
 * Values of the OMS `error_code` field that the app reacts to.
 */
enum class ErrorCodes(val code: Int) {
    /** The account already has its maximum of linked devices. */
    ERROR_DEVICE_LIMIT(1001),

    /** The account already plays its maximum of streams at once. */
    CONCURRENT_STREAM_LIMIT(1002),

    /** The subscription that covers the content has run out. */
    SUBSCRIPTION_EXPIRED(1003)
}
