/*
 * Converts AdPreloadResponse to and from a JSON object keyed "success", "data" and "error",
 * delegating each value to a nullable adapter from Moshi. fromJson tracks the keys it has seen in
 * a bit mask. When a key is absent it builds the object through Kotlin's defaults constructor,
 * looked up by reflection and cached.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdPreloadResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdPreloadResponse>() {

    /**
     * The order of names here fixes the indexes 0, 1 and 2 that selectName returns below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "error")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableAdPreloadDataAdapter: JsonAdapter<AdPreloadData?> =
        moshi.adapter(AdPreloadData::class.java, emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<AdPreloadResponse>? = null

    override fun fromJson(reader: JsonReader): AdPreloadResponse {
        var success: Boolean? = null
        var data: AdPreloadData? = null
        var error: String? = null
        // Every bit starts set, and each key read clears its bit, so a bit still set marks a
        // parameter that takes its default. A key holding JSON null still clears its bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, name and value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    data = nullableAdPreloadDataAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 means bits 1, 2 and 4 are all cleared, so every key was seen.
        if (mask == -8) {
            return AdPreloadResponse(
                success = success,
                data = data,
                error = error
            )
        } else {
            // Any other mask uses the defaults constructor. For example, with only "success"
            // present the mask is -2. That constructor takes the trailing Int mask and marker
            // Kotlin appends, and the lookup is stored for later calls.
            val localConstructor = constructorRef ?: AdPreloadResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                AdPreloadData::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return localConstructor.newInstance(success, data, error, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AdPreloadResponse?) {
        if (value == null) {
            // A null value is rejected rather than written, so callers needing null output must
            // wrap the adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)
        writer.name("data")
        nullableAdPreloadDataAdapter.toJson(writer, value.data)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    /**
     * 39 is the exact length of "GeneratedJsonAdapter(AdPreloadResponse)".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AdPreloadResponse").append(')')
    }
}
