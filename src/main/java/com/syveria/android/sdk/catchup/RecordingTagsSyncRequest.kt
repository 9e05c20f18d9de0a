/*
 * Request body carrying a required, non-null list of tag strings.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class RecordingTagsSyncRequest(
  public val tags: List<String>,
)
