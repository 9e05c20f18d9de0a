/*
 * Describes one media item to play: its address and query parameters, start offset, live flag, ad
 * details, subtitles, audio track choices and DRM data. The init block copies each constructor
 * argument into the property of the same name. Only url, queryParams and startPosition are var and
 * can be reassigned after construction; the rest stay fixed. Optional values default to null,
 * flags to false and the start position to 0.
 */
package com.syveria.android.sdk.player

import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.MediaDrmInfo
import com.syveria.android.sdk.model.VideoSubTitle

class SecureMediaItem(
    title: String? = null,
    description: String? = null,
    thumbnailUrl: String? = null,
    url: String,
    queryParams: Map<String, String>? = null,
    startPosition: Long = 0L,
    isLiveStream: Boolean = false,
    adDataModel: AdDataModel? = null,
    adPlacementSlot: Int? = null,
    adSessionId: String? = null,
    subTitles: List<VideoSubTitle>? = null,
    isUdpEncrypted: Boolean = false,
    properties: Map<String, String>? = null,
    audioTracks: String? = null,
    audioTrackLanguage: String? = null,
    drmToken: String? = null,
    drm: MediaDrmInfo? = null,
    growingEvent: Boolean = false
) {
    val title: String?
    val description: String?
    val thumbnailUrl: String?
    var url: String
    var queryParams: Map<String, String>?
    var startPosition: Long
    val isLiveStream: Boolean
    val adDataModel: AdDataModel?
    val adPlacementSlot: Int?
    val adSessionId: String?
    val subTitles: List<VideoSubTitle>?
    val isUdpEncrypted: Boolean
    val properties: Map<String, String>?
    val audioTracks: String?
    val audioTrackLanguage: String?
    val drm: MediaDrmInfo?
    val drmToken: String?
    /** A recording still being written, whose playlist grows while it plays. */
    val growingEvent: Boolean

    /**
     * None of the val properties has an initializer, so each must be assigned here exactly once or
     * the class will not compile.
     */
    init {
        this.title = title
        this.description = description
        this.thumbnailUrl = thumbnailUrl
        this.url = url
        this.queryParams = queryParams
        this.startPosition = startPosition
        this.isLiveStream = isLiveStream
        this.adDataModel = adDataModel
        this.adPlacementSlot = adPlacementSlot
        this.adSessionId = adSessionId
        this.subTitles = subTitles
        this.isUdpEncrypted = isUdpEncrypted
        this.properties = properties
        this.audioTracks = audioTracks
        this.audioTrackLanguage = audioTrackLanguage
        this.drmToken = drmToken
        this.drm = drm
        this.growingEvent = growingEvent
    }
}
