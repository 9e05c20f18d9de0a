/*
 * Reads and writes DiagnosticsNetworkInfo as a JSON object through Moshi. The constructor builds
 * delegate adapters once. fromJson gathers keys in any order into locals and builds the object
 * after endObject. toJson writes the three keys in a fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DiagnosticsNetworkInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticsNetworkInfo>() {
    /**
     * Index order here must match the when branches in fromJson: 0, 1, 2.
     */
    private val options = JsonReader.Options.of("connection_type", "ip_address", "dns_time_ms")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "connectionType")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "ipAddress")
    /**
     * Uses the boxed Long type so a JSON null can be held.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "dnsTimeMs")

    override fun toString(): String = "GeneratedJsonAdapter(DiagnosticsNetworkInfo)"

    override fun fromJson(reader: JsonReader): DiagnosticsNetworkInfo {
        var connectionType: String? = null
        var ipAddress: String? = null
        var dnsTimeMs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for unlisted keys without consuming them, so the else branch
            // skips both the name and its value.
            when (reader.selectName(options)) {
                // An explicit null throws here, whereas a missing key falls back to "unknown"
                // below.
                0 -> connectionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connectionType", "connection_type", reader)
                1 -> ipAddress = nullableStringAdapter.fromJson(reader)
                2 -> dnsTimeMs = nullableLongAdapter.fromJson(reader)
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // For example, {"dns_time_ms":12} yields connectionType "unknown", ipAddress null and
        // dnsTimeMs 12.
        return DiagnosticsNetworkInfo(connectionType = connectionType ?: "unknown", ipAddress = ipAddress, dnsTimeMs = dnsTimeMs)
    }

    override fun toJson(writer: JsonWriter, value_: DiagnosticsNetworkInfo?) {
        val v = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("connection_type"); stringAdapter.toJson(writer, v.connectionType)
        writer.name("ip_address"); nullableStringAdapter.toJson(writer, v.ipAddress)
        writer.name("dns_time_ms"); nullableLongAdapter.toJson(writer, v.dnsTimeMs)
        writer.endObject()
    }
}
