/*
 * Reads and writes AdTrackEvent as a flat JSON object with seven known keys. fromJson gathers each
 * key into a local nullable and records in a bit mask which defaulted parameters actually
 * appeared. It then calls the primary constructor, or Kotlin's synthetic defaults constructor when
 * some were absent; that constructor is found by reflection and cached in constructorRef. toJson
 * writes every key in a fixed order through the same per-type adapters.
 */
package com.syveria.android.sdk.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdTrackEventJsonAdapter(moshi: Moshi) : JsonAdapter<AdTrackEvent>() {
    /**
     * The indices 0 to 6 returned by selectName follow this order. They also equal the constructor
     * parameter positions used as mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ad_id",
        "campaign_id", "placement", "event", "session_id", "device_id", "occurred_at")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "adId")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "campaignId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "placement")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "event")

    /**
     * This one adapter serves both session_id and device_id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "sessionId")

    /**
     * Looked up on the first read that needs defaults and reused after that. Concurrent first
     * reads may each do the lookup before one of them stores it.
     */
    @Volatile
    private var constructorRef: Constructor<AdTrackEvent>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("AdTrackEvent").append(')')
    }

    override fun fromJson(reader: JsonReader): AdTrackEvent {
        // All bits start set, meaning "use the default". Reading a defaulted key clears the bit at
        // its parameter position: campaignId 1, placement 2, sessionId 4, deviceId 5.
        var mask0 = -1
        var adId: Long? = null
        var campaignId: Long? = null
        var placement: Int? = null
        var event: String? = null
        var sessionId: String? = null
        var deviceId: String? = null
        var occurredAt: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Required keys fail immediately on an explicit JSON null instead of waiting
                    // for the missing-property check.
                    adId = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("adId", "ad_id", reader)
                }
                1 -> {
                    campaignId = nullableLongAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null is
                    // passed through rather than treated as absent.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    placement = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    event = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("event", "event", reader)
                }
                4 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    deviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    occurredAt = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("occurredAt", "occurred_at", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc9 is -1 with bits 1, 2, 4 and 5 cleared, so this branch is taken only when all
        // four optional keys were present.
        if (mask0 == 0xffffffc9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AdTrackEvent(
                adId = adId ?: throw Util.missingProperty("adId", "ad_id", reader),
                event = event ?: throw Util.missingProperty("event", "event", reader),
                occurredAt = occurredAt ?: throw Util.missingProperty("occurredAt",
                    "occurred_at", reader),
                campaignId = campaignId,
                placement = placement,
                sessionId = sessionId,
                deviceId = deviceId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                AdTrackEvent::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    Long::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // Arguments follow the declared parameter order, then the mask and a null marker; a
            // set bit makes the constructor use that property's default. Example: if only
            // placement is missing, mask0 ends at 0xffffffcd with bit 2 still set, so placement
            // becomes null.
            return localConstructor.newInstance(
                adId ?: throw Util.missingProperty("adId", "ad_id", reader),
                campaignId,
                placement,
                event ?: throw Util.missingProperty("event", "event", reader),
                sessionId,
                deviceId,
                occurredAt ?: throw Util.missingProperty("occurredAt", "occurred_at", reader),
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws; wrapping the adapter with nullSafe() is the way to accept null. Null
     * optional fields go through the nullable adapters, so whether their keys appear depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AdTrackEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ad_id")
        longAdapter.toJson(writer, value_.adId)
        writer.name("campaign_id")
        nullableLongAdapter.toJson(writer, value_.campaignId)
        writer.name("placement")
        nullableIntAdapter.toJson(writer, value_.placement)
        writer.name("event")
        stringAdapter.toJson(writer, value_.event)
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.name("device_id")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.name("occurred_at")
        stringAdapter.toJson(writer, value_.occurredAt)
        writer.endObject()
    }
}
