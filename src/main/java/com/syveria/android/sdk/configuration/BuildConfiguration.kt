/*
 * Carries a build's version name, version code and a default dateTime string.
 */
package com.syveria.android.sdk.configuration

class BuildConfiguration(
        val version: String,
        val code: Int,
        val dateTime: String = "Oct 09, 2026 10:47 am"
)
