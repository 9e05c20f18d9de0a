/*
 * Converts ChannelPlayResponse to and from JSON through Moshi. fromJson reads the eight keys in
 * any order into locals, handing each value to a per-type adapter and recording in a bitmask which
 * defaulted properties arrived. If both context_id and reason were present it calls the
 * constructor directly. Otherwise it uses the default-argument constructor, which it looks up by
 * reflection once and then caches.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.EpgChannel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChannelPlayResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelPlayResponse>() {
    /**
     * Key order fixes the indexes selectName returns, so reordering these strings means
     * renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "data",
            "session_devices",
            "title",
            "message",
            "error_code",
            "drm_token",
            "context_id",
            "reason",
        )
    private val nullableEpgChannelAdapter: JsonAdapter<EpgChannel?> = moshi.adapter(
        EpgChannel::class.java, emptySet(), "data",
    )
    private val nullableSessionDevicesDataAdapter: JsonAdapter<SessionDevicesData?> = moshi.adapter(
        SessionDevicesData::class.java, emptySet(), "sessionDevicesData",
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "title",
    )
    /**
     * javaObjectType asks for a boxed Integer so a JSON null decodes to a null errorCode.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "errorCode",
    )

    /**
     * Volatile publishes the cached constructor to other threads; concurrent first calls may each
     * repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ChannelPlayResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ChannelPlayResponse)"

    override fun fromJson(reader: JsonReader): ChannelPlayResponse {
        var data: EpgChannel? = null
        var sessionDevicesData: SessionDevicesData? = null

        var title: String? = null
        var message: String? = null
        var errorCode: Int? = null
        var drmLicenseToken: String? = null
        var contextId: String? = null
        var reason: String? = null
        // Starts with every bit set; bit 6 tracks contextId and bit 7 tracks reason, and a set bit
        // means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values instead of failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> data = nullableEpgChannelAdapter.fromJson(reader)
                1 -> sessionDevicesData = nullableSessionDevicesDataAdapter.fromJson(reader)
                2 -> title = nullableStringAdapter.fromJson(reader)
                3 -> message = nullableStringAdapter.fromJson(reader)
                4 -> errorCode = nullableIntAdapter.fromJson(reader)
                5 -> drmLicenseToken = nullableStringAdapter.fromJson(reader)
                6 ->
                    {
                        contextId = nullableStringAdapter.fromJson(reader)
                        // The bit is cleared even when the value is JSON null, so an explicit null
                        // replaces the default.
                        mask0 = mask0 and 0xFFFFFFBF.toInt()
                    }
                7 ->
                    {
                        reason = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xFFFFFF7F.toInt()
                    }
            }
        }
        reader.endObject()
        // -193 is -1 with bits 6 and 7 cleared, so both defaulted keys were read. If only
        // context_id is present the mask is -65 instead, which takes the reflective path with
        // reason defaulted to null.
        if (mask0 == -193) {
            return ChannelPlayResponse(
                data,
                sessionDevicesData,
                title,
                message,
                errorCode,
                drmLicenseToken,
                contextId,
                reason,
            )
        } else {
            // These types must match Kotlin's synthetic default-argument constructor: the eight
            // properties, then an int mask and the marker class.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ChannelPlayResponse> =
                this.constructorRef
                    ?: ChannelPlayResponse::class.java.getDeclaredConstructor(
                        EpgChannel::class.java,
                        SessionDevicesData::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // Bits still set in mask0 select defaults; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                data,
                sessionDevicesData,
                title,
                message,
                errorCode,
                drmLicenseToken,
                contextId,
                reason,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ChannelPlayResponse?) {
        // Writing a null response throws; the adapter must be wrapped with nullSafe to emit JSON
        // null.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Null properties go through nullValue, so whether their keys appear depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("data")
        nullableEpgChannelAdapter.toJson(writer, value.data)
        writer.name("session_devices")
        nullableSessionDevicesDataAdapter.toJson(writer, value.sessionDevicesData)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.name("drm_token")
        nullableStringAdapter.toJson(writer, value.drmLicenseToken)
        writer.name("context_id")
        nullableStringAdapter.toJson(writer, value.contextId)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value.reason)
        writer.endObject()
    }
}
