/*
 * Converts SessionHeartbeatResponse to and from JSON. fromJson matches each known name, reads it
 * through the shared String adapter or the UpcomingRecording adapter, and clears that field's bit
 * in a mask; unknown names are skipped. If all three fields were seen, it calls the ordinary
 * constructor. Otherwise it calls the defaults constructor by reflection and passes the mask, so
 * missing fields take their declared defaults. toJson writes all three names every time, null
 * values included.
 */
package com.syveria.android.sdk.player.atsc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SessionHeartbeatResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SessionHeartbeatResponse>() {

    /**
     * The order here fixes the indices selectName returns: 0 message, 1 reason, 2
     * upcoming_recording. Reordering it requires changing the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("message", "reason", "upcoming_recording")

    /**
     * One nullable String adapter serves both message and reason.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableUpcomingRecordingAdapter: JsonAdapter<UpcomingRecording?> =
        moshi.adapter(UpcomingRecording::class.java, emptySet(), "upcomingRecording")

    @Volatile
    private var constructorRef: Constructor<SessionHeartbeatResponse>? = null

    override fun toString(): String =
        buildString(46) { append("GeneratedJsonAdapter(SessionHeartbeatResponse)") }

    override fun fromJson(reader: JsonReader): SessionHeartbeatResponse {
        var message: String? = null
        var reason: String? = null
        var upcomingRecording: UpcomingRecording? = null
        // Bits still set mark properties missing from the JSON, so their defaults apply.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0 for message; bit 1 stands for reason and bit 2 for
                    // upcoming_recording.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    upcomingRecording = nullableUpcomingRecordingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with its low three bits cleared, meaning every field appeared. A reply
        // with only "reason" leaves 0xfffffffd, which falls through to the reflective path.
        if (mask0 == 0xfffffff8.toInt()) {
            return SessionHeartbeatResponse(
                message = message,
                reason = reason,
                upcomingRecording = upcomingRecording,
            )
        }
        // Looks up the constructor that takes the three values, an int mask and the
        // default-constructor marker.
        val localConstructor: Constructor<SessionHeartbeatResponse> =
            this.constructorRef
                ?: SessionHeartbeatResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    UpcomingRecording::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // Set bits in mask0 tell the constructor which arguments to replace with defaults; the
        // null fills the marker slot.
        return localConstructor.newInstance(message, reason, upcomingRecording, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: SessionHeartbeatResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.name("upcoming_recording")
        nullableUpcomingRecordingAdapter.toJson(writer, value_.upcomingRecording)
        writer.endObject()
    }
}
