/*
 * Converts NetworkRequestError to and from JSON for Moshi, using per-type adapters built once in
 * the constructor. fromJson walks a single object and matches each key against options by
 * position, holding each value in a local. After endObject it starts from a default
 * NetworkRequestError and overwrites only what the body supplied. toJson writes every field under
 * the same ten names, nulls included, in the order options lists them.
 */
package com.syveria.android.sdk.model

import android.graphics.drawable.Drawable

import com.google.gson.JsonObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkRequestErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkRequestError>() {
    /**
     * The position of each name is the index selectName returns, so the numbered branches in
     * fromJson depend on this order; inserting or reordering a name means renumbering them. Only
     * error_code differs from its property name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error_code",
        "reason",
        "httpResponseCode",
        "tag",
        "title",
        "data",
        "icon",
        "message",
        "throwable",
        "isNetworkError")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "errorCode")

    /**
     * Shared by reason and tag, both nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "reason")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "httpResponseCode")

    /**
     * Shared by title and message, neither of which may be null, so fromJson rejects a JSON null
     * for either.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val nullableJsonObjectAdapter: JsonAdapter<JsonObject?> =
        moshi.adapter(JsonObject::class.java, emptySet(), "data")

    private val nullableDrawableAdapter: JsonAdapter<Drawable?> =
        moshi.adapter(Drawable::class.java, emptySet(), "icon")

    private val nullableThrowableAdapter: JsonAdapter<Throwable?> =
        moshi.adapter(Throwable::class.java, emptySet(), "throwable")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isNetworkError")

    override fun toString(): String {
        // The capacity 41 is exactly the length of the result: 21 characters for
        // GeneratedJsonAdapter(, 19 for the class name and 1 for the closing parenthesis.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("NetworkRequestError").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): NetworkRequestError {
        // Every local starts null so that after the loop null means the key was absent; the
        // non-nullable fields cannot hold a read null, because a JSON null for them throws first.
        var errorCode: Int? = null
        var reason: String? = null
        var httpResponseCode: Int? = null
        var tag: String? = null
        var title: String? = null
        var data: JsonObject? = null
        var icon: Drawable? = null
        var message: String? = null
        var throwable: Throwable? = null
        var isNetworkError: Boolean? = null
        // Track which nullable fields were present so explicit nulls are applied
        var reasonSet = 0
        var httpResponseCodeSet = 0
        var tagSet = 0
        var dataSet = 0
        var iconSet = 0
        var throwableSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // When error_code is present it must be a number; a JSON null throws rather
                    // than falling back to the default 0.
                    errorCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
                        "error_code", reader)
                }
                1 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    reasonSet = 1
                }
                2 -> {
                    httpResponseCode = nullableIntAdapter.fromJson(reader)
                    httpResponseCodeSet = 1
                }
                3 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    tagSet = 1
                }
                4 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                }
                5 -> {
                    data = nullableJsonObjectAdapter.fromJson(reader)
                    dataSet = 1
                }
                6 -> {
                    icon = nullableDrawableAdapter.fromJson(reader)
                    iconSet = 1
                }
                7 -> {
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
                }
                8 -> {
                    throwable = nullableThrowableAdapter.fromJson(reader)
                    throwableSet = 1
                }
                9 -> {
                    isNetworkError = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isNetworkError", "isNetworkError", reader)
                }
            }
        }
        reader.endObject()
        // Starting from a default instance lets absent keys keep the class defaults:
        // {"title":"Offline"} gives errorCode 0, message "", isNetworkError false and title
        // Offline.
        return NetworkRequestError().apply {
            this.errorCode = errorCode ?: this.errorCode
            // With {"reason":null} the flag is 1 and reason is assigned null; with no reason key
            // the flag stays 0 and the field is left untouched, so absence and explicit null stay
            // distinct.
            if (reasonSet != 0) this.reason = reason
            if (httpResponseCodeSet != 0) this.httpResponseCode = httpResponseCode
            if (tagSet != 0) this.tag = tag
            this.title = title ?: this.title
            if (dataSet != 0) this.data = data
            if (iconSet != 0) this.icon = icon
            this.message = message ?: this.message
            if (throwableSet != 0) this.throwable = throwable
            this.isNetworkError = isNetworkError ?: this.isNetworkError
        }
    }

    override fun toJson(writer: JsonWriter, value_: NetworkRequestError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All ten names are written even when a value is null, so the output always has the same
        // keys as options, in the same order.
        writer.beginObject()
        writer.name("error_code")
        intAdapter.toJson(writer, value_.errorCode)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.name("httpResponseCode")
        nullableIntAdapter.toJson(writer, value_.httpResponseCode)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value_.tag)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("data")
        nullableJsonObjectAdapter.toJson(writer, value_.data)
        writer.name("icon")
        nullableDrawableAdapter.toJson(writer, value_.icon)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("throwable")
        nullableThrowableAdapter.toJson(writer, value_.throwable)
        writer.name("isNetworkError")
        booleanAdapter.toJson(writer, value_.isNetworkError)
        writer.endObject()
    }
}
