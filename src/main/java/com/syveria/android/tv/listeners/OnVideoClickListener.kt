/*
 * Video item callbacks: only onVideoClick must be implemented, while recording clicks and loadMore
 * default to no-ops.
 */
package com.syveria.android.tv.listeners

import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.model.MediaVideo

interface OnVideoClickListener {
    fun onVideoClick(video: MediaVideo)
    fun onRecordingClick(recording: EpgProgrammeRecording) {}
    fun loadMore() {}
}
