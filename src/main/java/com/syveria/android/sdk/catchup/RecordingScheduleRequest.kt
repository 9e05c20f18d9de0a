/*
 * Carries a required "program_ulid" string plus "repeat" and "extra_minutes", which default to
 * false and 0 when absent.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecordingScheduleRequest(

        @Json(name = "program_ulid")
        val programUlid: String,

        val repeat: Boolean = false,

        @Json(name = "extra_minutes")
        val extraMinutes: Int = 0
)
