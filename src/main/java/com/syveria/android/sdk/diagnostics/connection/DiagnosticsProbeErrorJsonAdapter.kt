/*
 * Reads and writes DiagnosticsProbeError as a JSON object through Moshi. fromJson collects keys in
 * any order into nullable locals, then checks the three required strings after endObject. toJson
 * writes all five keys in a fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DiagnosticsProbeErrorJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticsProbeError>() {
    /**
     * Positions must match the when branches in fromJson, 0 through 4.
     */
    private val options = JsonReader.Options.of("stage", "source", "code", "http_status", "message")
    /**
     * One String adapter serves stage, source and code alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "stage")
    /**
     * The boxed Int lets http_status carry a JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "httpStatus")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String = "GeneratedJsonAdapter(DiagnosticsProbeError)"

    override fun fromJson(reader: JsonReader): DiagnosticsProbeError {
        var stage: String? = null
        var source: String? = null
        var code: String? = null
        var httpStatus: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unlisted keys give -1 and land in else, which skips both the name and its value.
            when (reader.selectName(options)) {
                // An explicit null for a required key fails here, before the object ends.
                0 -> stage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stage", "stage", reader)
                1 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
                2 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                3 -> httpStatus = nullableIntAdapter.fromJson(reader)
                4 -> message = nullableStringAdapter.fromJson(reader)
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here instead: {"stage":"dns","source":"x"}
        // passes the loop but throws missingProperty for code.
        return DiagnosticsProbeError(
            stage = stage ?: throw Util.missingProperty("stage", "stage", reader),
            source = source ?: throw Util.missingProperty("source", "source", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
            httpStatus = httpStatus,
            message = message,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DiagnosticsProbeError?) {
        // A null value throws, so callers writing nullable values need the adapter wrapped with
        // nullSafe.
        val v = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("stage"); stringAdapter.toJson(writer, v.stage)
        writer.name("source"); stringAdapter.toJson(writer, v.source)
        writer.name("code"); stringAdapter.toJson(writer, v.code)
        writer.name("http_status"); nullableIntAdapter.toJson(writer, v.httpStatus)
        writer.name("message"); nullableStringAdapter.toJson(writer, v.message)
        writer.endObject()
    }
}
