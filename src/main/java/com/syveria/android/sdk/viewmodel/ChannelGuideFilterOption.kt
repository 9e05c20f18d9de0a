/*
 * Pairs a filter value of any type with a title for it.
 */
package com.syveria.android.sdk.viewmodel

data class ChannelGuideFilterOption<T>(
        val value: T,
        val title: String
)
