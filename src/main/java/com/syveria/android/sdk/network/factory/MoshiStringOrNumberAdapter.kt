/*
 * Reads a JSON value into a String whether the server sends a number or a string, and writes it
 * back as a JSON string. The factory hands this adapter out only for String types carrying the
 * StringOrNumber qualifier.
 */
package com.syveria.android.sdk.network.factory

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import java.lang.reflect.Type

internal class MoshiStringOrNumberAdapter : JsonAdapter<String>() {

    @FromJson
    override fun fromJson(reader: JsonReader): String {
        val nextToken: Token = reader.peek()
        return when (nextToken) {
            Token.NUMBER -> {
                val longValue: Double = reader.nextDouble()
                val intValue: Long = longValue.toLong()
                // Whole numbers drop the fraction: 42.0 becomes "42", while 1.5 stays "1.5".
                if (longValue % 1.0 == 0.0) intValue.toString() else longValue.toString()
            }

            Token.STRING -> reader.nextString()
            // Reached only when the adapter is used directly, because the factory's nullSafe
            // wrapper returns null for JSON null first.
            Token.NULL -> {
                reader.nextNull<String>()
                ""
            }

            else -> {
                // Booleans, objects and arrays are consumed so the reader stays aligned, and they
                // map to an empty string.
                reader.skipValue()
                ""
            }
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: String?) {
        writer.value(value)
    }

    companion object {
        val FACTORY: JsonAdapter.Factory = JsonAdapter.Factory { type: Type, annotations: Set<Annotation>, _: Moshi ->
            val rawType: Class<*> = Types.getRawType(type)
            if (rawType != String::class.java) {
                return@Factory null
            }
            for (annotation: Annotation in annotations) {
                if (annotation.annotationClass == StringOrNumber::class) {
                    return@Factory MoshiStringOrNumberAdapter().nullSafe()
                }
            }
            null
        }
    }
}
