package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for AccountProfileModel, in the form of the generated ones beside it. id, name,
 * content_rating, is_kids and parental_lock are required; avatar and default may be absent.
 */
class AccountProfileModelJsonAdapter(moshi: Moshi) : JsonAdapter<AccountProfileModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "avatar", "content_rating", "is_kids", "parental_lock", "default"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatar")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isKids")

    override fun toString(): String = "GeneratedJsonAdapter(AccountProfileModel)"

    override fun fromJson(reader: JsonReader): AccountProfileModel {
        var id: Int? = null
        var name: String? = null
        var avatar: String? = null
        var contentRating: String? = null
        var isKids: Boolean? = null
        var parentalLock: Boolean? = null
        var default: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> avatar = nullableStringAdapter.fromJson(reader)
                3 -> contentRating = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentRating", "content_rating", reader)
                4 -> isKids = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isKids", "is_kids", reader)
                5 -> parentalLock = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("parentalLock", "parental_lock", reader)
                6 -> default = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("default", "default", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AccountProfileModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            avatar = avatar,
            contentRating = contentRating
                ?: throw Util.missingProperty("contentRating", "content_rating", reader),
            isKids = isKids ?: throw Util.missingProperty("isKids", "is_kids", reader),
            parentalLock = parentalLock
                ?: throw Util.missingProperty("parentalLock", "parental_lock", reader),
            // An absent key keeps the constructor's default, false.
            default = default ?: false
        )
    }

    override fun toJson(writer: JsonWriter, value_: AccountProfileModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("name"); stringAdapter.toJson(writer, value_.name)
        writer.name("avatar"); nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("content_rating"); stringAdapter.toJson(writer, value_.contentRating)
        writer.name("is_kids"); booleanAdapter.toJson(writer, value_.isKids)
        writer.name("parental_lock"); booleanAdapter.toJson(writer, value_.parentalLock)
        writer.name("default"); booleanAdapter.toJson(writer, value_.default)
        writer.endObject()
    }
}
