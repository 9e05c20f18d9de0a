/*
 * Decodes and encodes HlsProbeThroughputResult for Moshi. fromJson matches keys against a fixed
 * options table, decodes values through shared delegate adapters and records which keys it saw in
 * a bitmask. If all four keys appeared it calls the primary constructor; otherwise it calls a
 * cached Kotlin defaults constructor that fills in the absent properties. toJson writes the four
 * keys in the same order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class HlsProbeThroughputResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HlsProbeThroughputResult>() {
    /**
     * Index order must match the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("avg_mbps", "min_mbps", "max_mbps", "rating")

    /**
     * Uses the boxed Double type, so a JSON null decodes to null; all three rate fields share this
     * adapter.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "avgMbps",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "rating",
        )

    /**
     * Caches the reflective defaults constructor. Volatile makes a stored reference visible to
     * other threads, and racing first lookups only repeat the work.
     */
    @Volatile
    private var constructorRef: Constructor<HlsProbeThroughputResult>? = null

    /**
     * 46 is the exact length: 21 prefix characters plus 25 for the class name and closing
     * parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("HlsProbeThroughputResult)")
    }

    override fun fromJson(reader: JsonReader): HlsProbeThroughputResult {
        var avgMbps: Double? = null
        var minMbps: Double? = null
        var maxMbps: Double? = null
        var rating: String? = null
        // Each cleared bit marks a property present in the JSON; set bits fall back to defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    avgMbps = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    minMbps = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    maxMbps = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    rating = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                -1 -> {
                    // Unknown keys (index -1) are skipped along with their values, so extra fields
                    // never make decoding fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 means bits 0 to 3 are all cleared. With only avg_mbps and rating present, the
        // mask is -1 and -2 and -9 = -10. Bits 1 and 2 stay set, so the else branch gives minMbps
        // and maxMbps their defaults.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            return HlsProbeThroughputResult(
                avgMbps = avgMbps,
                minMbps = minMbps,
                maxMbps = maxMbps,
                rating = rating,
            )
        } else {
            // Set mask bits tell this constructor to ignore the passed value and use the default.
            // The trailing marker argument is passed as null.
            val localConstructor: Constructor<HlsProbeThroughputResult> = this.constructorRef ?:
                HlsProbeThroughputResult::class.java.getDeclaredConstructor(Double::class.javaObjectType,
                    Double::class.javaObjectType, Double::class.javaObjectType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{ this.constructorRef = it }
            return localConstructor.newInstance(
                avgMbps,
                minMbps,
                maxMbps,
                rating,
                mask0,
                null,
            )
        }
    }

    /**
     * Null properties still go through the delegates, so whether they appear in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: HlsProbeThroughputResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avg_mbps")
        nullableDoubleAdapter.toJson(writer, value_.avgMbps)
        writer.name("min_mbps")
        nullableDoubleAdapter.toJson(writer, value_.minMbps)
        writer.name("max_mbps")
        nullableDoubleAdapter.toJson(writer, value_.maxMbps)
        writer.name("rating")
        nullableStringAdapter.toJson(writer, value_.rating)
        writer.endObject()
    }
}
