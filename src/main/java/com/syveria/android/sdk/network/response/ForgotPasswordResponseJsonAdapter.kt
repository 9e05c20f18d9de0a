/*
 * Reads and writes ForgotPasswordResponse JSON with Moshi. fromJson collects message and token in
 * any key order and skips unknown keys. It builds the object only after the whole JSON object has
 * been consumed, and toJson writes both keys back.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ForgotPasswordResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ForgotPasswordResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "message",
            "token",
        )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "message",
    )
    /**
     * This is the adapter for the non-null token, yet it can still return null on a JSON null,
     * which fromJson then rejects.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "token",
    )

    override fun toString(): String = "GeneratedJsonAdapter(ForgotPasswordResponse)"

    override fun fromJson(reader: JsonReader): ForgotPasswordResponse {
        var message: String? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    token = stringAdapter.fromJson(reader)
                    // An explicit JSON null for token fails here, naming the key and reader path,
                    // before the rest of the object is read.
                    if (token == null) {
                        throw Util.unexpectedNull(
                            "token",
                            "token",
                            reader,
                        )
                    }
                }
            }
        }
        reader.endObject()
        // A token key that never appeared fails after endObject with a missing-property error,
        // while a missing message simply stays null.
        return ForgotPasswordResponse(
            message = message,
            token = token ?: throw Util.missingProperty(
                "token", "token", reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value: ForgotPasswordResponse?) {
        // Writing a null response throws; callers must wrap the adapter with nullSafe to write
        // JSON null.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
