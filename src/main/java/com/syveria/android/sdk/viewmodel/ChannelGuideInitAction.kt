/*
 * Startup actions for the channel guide; Load is the only one.
 */
package com.syveria.android.sdk.viewmodel

sealed interface ChannelGuideInitAction {
        object Load : ChannelGuideInitAction
}
