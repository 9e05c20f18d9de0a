/*
 * Request body holding two optional flags, with isCanceled mapped to the JSON key is_canceled.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class RecordingScheduleUpdateRequest(
  @param:Json(name = "is_canceled")
  public val isCanceled: Boolean? = null,
  public val repeat: Boolean? = null,
)
