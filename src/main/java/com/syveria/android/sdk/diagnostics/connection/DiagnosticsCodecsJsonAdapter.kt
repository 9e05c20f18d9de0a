/*
 * Converts DiagnosticsCodecs to and from JSON, passing the nested video and audio objects to
 * adapters obtained from Moshi. Reading uses the same mask scheme as the codec-support adapter.
 * Two bits track which sections appeared. The primary constructor handles the complete case, and a
 * cached reflective defaults constructor fills in any section that is absent.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DiagnosticsCodecsJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticsCodecs>() {
    /**
     * Index 0 is video, which uses mask bit 1, and index 1 is audio, which uses bit 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("video", "audio")

    /**
     * These adapters come from the Moshi instance passed in, so nested parsing follows whatever
     * that instance resolves for each type.
     */
    private val diagnosticsCodecSupportAdapter: JsonAdapter<DiagnosticsCodecSupport> =
            moshi.adapter(DiagnosticsCodecSupport::class.java, emptySet(), "video")

    private val diagnosticsAudioCodecSupportAdapter: JsonAdapter<DiagnosticsAudioCodecSupport> =
            moshi.adapter(DiagnosticsAudioCodecSupport::class.java, emptySet(), "audio")

    @Volatile
    private var constructorRef: Constructor<DiagnosticsCodecs>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DiagnosticsCodecs)"

    override fun fromJson(reader: JsonReader): DiagnosticsCodecs {
        var video: DiagnosticsCodecSupport? = null
        var audio: DiagnosticsAudioCodecSupport? = null
        // The mask starts with all bits set. For input that holds only a video object, clearing
        // bit 1 leaves 0xFFFFFFFE. That fails the completeness check below and takes the defaults
        // path, where audio becomes a default DiagnosticsAudioCodecSupport.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A section given as explicit null throws rather than being replaced by its
                    // default.
                    video = diagnosticsCodecSupportAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("video", "video", reader)

                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    audio = diagnosticsAudioCodecSupportAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("audio", "audio", reader)

                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits are clear, so both sections were read.
        if (mask0 == 0xfffffffc.toInt()) {
            return DiagnosticsCodecs(
                video = video!!,
                audio = audio!!
            )
        } else {
            // The constructor is looked up once and cached. Its int parameter receives the mask,
            // and each set bit selects the default for that section.
            val localConstructor: Constructor<DiagnosticsCodecs> = this.constructorRef ?:
                    DiagnosticsCodecs::class.java.getDeclaredConstructor(DiagnosticsCodecSupport::class.java,
                    DiagnosticsAudioCodecSupport::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(video, audio, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DiagnosticsCodecs?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both sections are always written, each through its own nested adapter.
        writer.beginObject()
        writer.name("video")
        diagnosticsCodecSupportAdapter.toJson(writer, value_.video)
        writer.name("audio")
        diagnosticsAudioCodecSupportAdapter.toJson(writer, value_.audio)
        writer.endObject()
    }
}
