/*
 * Runtime-retained JSON qualifier that selects the string-or-number adapter for String fields.
 */
package com.syveria.android.sdk.network.factory

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class StringOrNumber
