/*
 * Response listing EpgProgrammeRecording entries in data, together with deviceLimit (key
 * device_limit) and devices, all optional and null by default.
 */
package com.syveria.android.sdk.catchup

import com.syveria.android.sdk.model.LinkDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class RecordingSchedulesResponse(
  public val data: List<EpgProgrammeRecording>? = null,
  @param:Json(name = "device_limit")
  public val deviceLimit: Int? = null,
  public val devices: List<LinkDevice>? = null,
)
