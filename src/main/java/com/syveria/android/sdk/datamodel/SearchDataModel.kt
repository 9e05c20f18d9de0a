package com.syveria.android.sdk.datamodel

import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.model.MediaDataModel

/**
 * The results of one search query, by kind.
 */
class SearchDataModel(
    val channels: List<EpgChannel>,
    val movies: List<MediaDataModel>,
    val series: List<MediaDataModel>,
    val cast: List<MediaCastModel>,
    val streams: List<MediaCastStream>,
    val programmes: List<EpgProgrammeRecording>,
    val channel_guide: List<EpgChannelProgram>
)
