package com.syveria.android.sdk.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The audio language chosen for each channel, kept across starts in
 * StoreKey.PLAYER_CHANNEL_AUDIO_TRACKS and held in memory once [loadTracks] has run.
 */
object AudioTrackStore {

    /** An audio track chosen for a channel; [name] is its language code. */
    data class AudioTrack(val channelId: String, val name: String)

    private val tracks: MutableMap<String, String> = mutableMapOf()

    /** Reads the stored choices into memory; runs once at application start. */
    fun loadTracks() {
        val json = StoreKey.PLAYER_CHANNEL_AUDIO_TRACKS.asString()
        tracks.clear()
        if (json.isEmpty()) return
        val type = object : TypeToken<Map<String, String>>() {}.type
        Gson().fromJson<Map<String, String>>(json, type)?.let { tracks.putAll(it) }
    }

    fun getAudioTrackForChannel(channelId: String): AudioTrack? =
        tracks[channelId]?.let { AudioTrack(channelId, it) }

    /**
     * Remembers [language] for the channel; an empty or null language forgets the choice.
     */
    fun setAudioTrackForChannel(channelId: String, language: String?) {
        if (language.isNullOrEmpty()) tracks.remove(channelId) else tracks[channelId] = language
        StoreKey.PLAYER_CHANNEL_AUDIO_TRACKS.putString(Gson().toJson(tracks))
    }
}
