/*
 * Defines the startup loads a recording view model can be created with, some carrying the
 * identifiers they need.
 */
package com.syveria.android.sdk.viewmodel

/**
 * InitAction to perform upon ViewModel creation
 */
sealed interface RecordingInitAction {
    object LoadChannels : RecordingInitAction
    data class LoadRecordings(val callLetters: String) : RecordingInitAction
    object LoadChannelRecordings : RecordingInitAction
    /**
     * The status defaults to "scheduled" when none is given.
     */
    data class LoadRecordingSchedule(val status: String = "scheduled") : RecordingInitAction
    object LoadPrimetime : RecordingInitAction
    data class LoadPlaylist(val recordingId: String) : RecordingInitAction
}
