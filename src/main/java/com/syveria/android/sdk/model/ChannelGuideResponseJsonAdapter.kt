/*
 * Converts between JSON objects and ChannelGuideResponse through Moshi delegate adapters that are
 * built once from the supplied Moshi. fromJson reads keys in any order and records in a bitmask
 * which of the six properties appeared. It then builds the object with the primary constructor, or
 * with the Kotlin defaults constructor when anything was absent. toJson writes all six properties
 * back under their snake_case keys.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChannelGuideResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChannelGuideResponse>() {
    /**
     * The order of these names fixes the indices that selectName returns, so adding or reordering
     * a key means changing the when branches in fromJson to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("start_at", "stop_at", "timezone", "total_channels", "has_more", "programs")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "startAt")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "totalChannels")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasMore")

    private val listOfEpgChannelProgramAdapter: JsonAdapter<List<EpgChannelProgram>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, EpgChannelProgram::class.java),
            emptySet(),
            "programs",
        )

    @Volatile
    private var constructorRef: Constructor<ChannelGuideResponse>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ChannelGuideResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ChannelGuideResponse {
        reader.beginObject()
        // Every bit starts set and each key that is read clears its own bit, so a bit left set
        // marks an absent property whose default the defaults constructor must supply.
        var maskBits = -1
        var startAt: String? = null
        var stopAt: String? = null
        var timezone: String? = null
        var totalChannels: Int? = null
        var hasMore: Boolean? = null
        var programs: List<EpgChannelProgram>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped together with their values, so unknown
                    // fields are ignored instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> { startAt = nullableStringAdapter.fromJson(reader); maskBits = maskBits and 1.inv() }
                1 -> { stopAt = nullableStringAdapter.fromJson(reader); maskBits = maskBits and 2.inv() }
                2 -> { timezone = nullableStringAdapter.fromJson(reader); maskBits = maskBits and 4.inv() }
                3 -> { totalChannels = nullableIntAdapter.fromJson(reader); maskBits = maskBits and 8.inv() }
                4 -> { hasMore = nullableBooleanAdapter.fromJson(reader); maskBits = maskBits and 0x10.inv() }
                5 -> { programs = listOfEpgChannelProgramAdapter.fromJson(reader) ?: throw Util.unexpectedNull("programs", "programs", reader); maskBits = maskBits and 0x20.inv() }
            }
        }
        reader.endObject()
        // All six fields present: use the primary constructor instead of the defaults constructor
        if (maskBits == -64) {
            // programs!! cannot fail here: bit 0x20 is cleared only after the programs branch
            // stored a non-null list, and a JSON null there throws.
            return ChannelGuideResponse(startAt, stopAt, timezone, totalChannels, hasMore, programs!!)
        } else {
            val localConstructor = constructorRef ?: run {
                val constructor = ChannelGuideResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Boolean::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
                constructor
            }
            // Example: with "timezone" missing, maskBits is -1 with bits 1, 2, 8, 0x10 and 0x20
            // cleared, which is 0xFFFFFFC4 (-60); bit 4 stays set, so the constructor uses
            // timezone's default and ignores the null passed. The trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(startAt, stopAt, timezone, totalChannels, hasMore, programs, maskBits, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChannelGuideResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is written on each call; whether null values show up in the output depends on
        // the writer's null-serialization setting.
        writer.name("start_at"); nullableStringAdapter.toJson(writer, value_.startAt)
        writer.name("stop_at"); nullableStringAdapter.toJson(writer, value_.stopAt)
        writer.name("timezone"); nullableStringAdapter.toJson(writer, value_.timezone)
        writer.name("total_channels"); nullableIntAdapter.toJson(writer, value_.totalChannels)
        writer.name("has_more"); nullableBooleanAdapter.toJson(writer, value_.hasMore)
        writer.name("programs"); listOfEpgChannelProgramAdapter.toJson(writer, value_.programs)
        writer.endObject()
    }
}
