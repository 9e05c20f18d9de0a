/*
 * Converts ChannelDiagnosticsResponse to and from JSON with Moshi, reading the "channel", "origin"
 * and "cdn" keys through nested adapters taken from the Moshi instance. While reading, it records
 * in a bit mask which keys appeared. When all three keys were present it uses the plain
 * constructor; otherwise it uses a reflective constructor that applies the class's defaults for
 * the missing ones. Writing emits all three keys in a fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Adapter for JSON serialization/deserialization of ChannelDiagnosticsResponse class
 */
class ChannelDiagnosticsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChannelDiagnosticsResponse>() {

    /**
     * The key order fixes the indices that selectName returns: 0 for channel, 1 for origin, 2 for
     * cdn.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("channel", "origin", "cdn")

    private val nullableDiagnosticsChannelInfoAdapter: JsonAdapter<DiagnosticsChannelInfo?> =
        moshi.adapter(
            DiagnosticsChannelInfo::class.java,
            emptySet<Annotation>(),
            "channel"
        )

    /**
     * One adapter serves both origin and cdn, since the two fields share a type.
     */
    private val nullableDiagnosticsSourceConfigAdapter: JsonAdapter<DiagnosticsSourceConfig?> =
        moshi.adapter(
            DiagnosticsSourceConfig::class.java,
            emptySet<Annotation>(),
            "origin"
        )

    /**
     * Cached after the first reflective lookup; Volatile makes the cached reference visible across
     * threads, and two threads racing only look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<ChannelDiagnosticsResponse>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ChannelDiagnosticsResponse").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ChannelDiagnosticsResponse? {
        reader.run {
            beginObject()
            // Starts with all bits set; bit 0, 1 or 2 is cleared when channel, origin or cdn is
            // read, even if its JSON value is null. Example: with only "cdn" present the mask
            // becomes -1 and ~4, leaving bits 0 and 1 set.
            var mask = -1
            var channel: DiagnosticsChannelInfo? = null
            var origin: DiagnosticsSourceConfig? = null
            var cdn: DiagnosticsSourceConfig? = null
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        channel = nullableDiagnosticsChannelInfoAdapter.fromJson(reader)
                        mask = mask and 0b1.inv()
                    }
                    1 -> {
                        origin = nullableDiagnosticsSourceConfigAdapter.fromJson(reader)
                        mask = mask and 0b10.inv()
                    }
                    2 -> {
                        cdn = nullableDiagnosticsSourceConfigAdapter.fromJson(reader)
                        mask = mask and 0b100.inv()
                    }
                    -1 -> {
                        // Keys outside the options, and their values, are ignored.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()

            // All three fields were present, so no defaults are needed
            if (mask == 0b111.inv()) {
                return ChannelDiagnosticsResponse(
                    channel = channel,
                    origin = origin,
                    cdn = cdn,
                )
            }

            // The default-arguments constructor takes the three values, the mask and a marker;
            // each set mask bit makes it substitute the declared default for that parameter.
            val constructor = constructorRef ?: ChannelDiagnosticsResponse::class.java.getDeclaredConstructor(
                DiagnosticsChannelInfo::class.java,
                DiagnosticsSourceConfig::class.java,
                DiagnosticsSourceConfig::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            return constructor.newInstance(channel, origin, cdn, mask, null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ChannelDiagnosticsResponse?) {
        // Nulls are rejected here; callers writing nullable values must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("channel")
        nullableDiagnosticsChannelInfoAdapter.toJson(writer, value_.channel)

        writer.name("origin")
        nullableDiagnosticsSourceConfigAdapter.toJson(writer, value_.origin)

        writer.name("cdn")
        nullableDiagnosticsSourceConfigAdapter.toJson(writer, value_.cdn)

        writer.endObject()
    }
}
