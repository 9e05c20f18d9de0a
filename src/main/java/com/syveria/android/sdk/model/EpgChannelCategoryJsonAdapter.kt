/*
 * Converts between JSON objects and EpgChannelCategory through Moshi. fromJson reads keys in any
 * order and sorts them into two groups. The first eight feed constructor parameters and clear bits
 * in a mask. isSelected, localGenre and count are held aside and assigned as mutable properties
 * after the object is built. The object comes from the primary constructor when the mask shows all
 * eight constructor keys were read; otherwise it comes from the Kotlin defaults constructor, which
 * is looked up once by reflection and cached. toJson writes all eleven keys back.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpgChannelCategoryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EpgChannelCategory>() {
    /**
     * The index order here must match the when branches in fromJson: indices 0 to 7 are
     * constructor parameters and 8 to 10 are properties assigned after construction.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "parent_id", "is_visible", "name", "name_tr", "media", "drawable", "sort_order", "isSelected", "localGenre", "count")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "parentId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isVisible")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableLanguageTranslationAdapter: JsonAdapter<LanguageTranslation?> =
        moshi.adapter(LanguageTranslation::class.java, emptySet(), "nameTranslations")

    private val nullableMediaThumbnailAdapter: JsonAdapter<MediaThumbnail?> =
        moshi.adapter(MediaThumbnail::class.java, emptySet(), "media")

    /**
     * Shared by drawable and sortOrder, the two nullable Int properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "drawable")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isSelected")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "count")

    @Volatile
    private var constructorRef: Constructor<EpgChannelCategory>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("EpgChannelCategory").append(')')
    }

    override fun fromJson(reader: JsonReader): EpgChannelCategory {
        reader.beginObject()
        var maskBits = -1
        // 0L is only a placeholder: if "id" is absent, its mask bit stays set and the defaults
        // constructor substitutes its own default for id.
        var id: Long? = 0L
        var parentId: Long? = null
        var isVisible: Boolean? = null
        var name: String? = null
        var nameTranslations: LanguageTranslation? = null
        var media: MediaThumbnail? = null
        var drawable: Int? = null
        var sortOrder: Int? = null
        var isSelected: Boolean? = null
        var localGenre: String? = null
        // Records whether "localGenre" appeared at all, because null is a valid value for it: an
        // explicit null must overwrite the property, while an absent key must leave the
        // constructed default.
        var isLocalGenreSet = false
        var count: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null result for id is rejected outright rather than treated as an absent
                    // key.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    maskBits = maskBits and 1.inv()
                }
                1 -> {
                    parentId = nullableLongAdapter.fromJson(reader)
                    maskBits = maskBits and 2.inv()
                }
                2 -> {
                    isVisible = nullableBooleanAdapter.fromJson(reader)
                    maskBits = maskBits and 4.inv()
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    maskBits = maskBits and 8.inv()
                }
                4 -> {
                    nameTranslations = nullableLanguageTranslationAdapter.fromJson(reader)
                    maskBits = maskBits and 0x10.inv()
                }
                5 -> {
                    media = nullableMediaThumbnailAdapter.fromJson(reader)
                    maskBits = maskBits and 0x20.inv()
                }
                6 -> {
                    drawable = nullableIntAdapter.fromJson(reader)
                    maskBits = maskBits and 0x40.inv()
                }
                7 -> {
                    sortOrder = nullableIntAdapter.fromJson(reader)
                    maskBits = maskBits and 0x80.inv()
                }
                8 -> {
                    // isSelected, localGenre and count clear no mask bit because they are not
                    // constructor parameters and never decide which constructor is used.
                    isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected", "isSelected", reader)
                }
                9 -> {
                    localGenre = nullableStringAdapter.fromJson(reader)
                    isLocalGenreSet = true
                }
                10 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                }
            }
        }
        reader.endObject()
        // All eight constructor fields present: use the primary constructor instead of the defaults constructor
        if (maskBits == 0xFFFFFF00.toInt()) {
            val instance = EpgChannelCategory(
                id = id!!,
                parentId = parentId,
                isVisible = isVisible,
                name = name,
                nameTranslations = nameTranslations,
                media = media,
                drawable = drawable,
                sortOrder = sortOrder,
            )
            // When isSelected was absent, the elvis keeps the value the new instance already
            // holds; a JSON null for it would already have thrown while reading.
            instance.isSelected = isSelected ?: instance.isSelected
            if (isLocalGenreSet) {
                instance.localGenre = localGenre
            }
            instance.count = count ?: instance.count
            return instance
        } else {
            val localConstructor = constructorRef ?: run {
                val constructor = EpgChannelCategory::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaObjectType, Boolean::class.javaObjectType, String::class.java, LanguageTranslation::class.java, MediaThumbnail::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
                constructor
            }
            // Example: JSON with only "id" and "name" gives maskBits = -1 with bits 1 and 8
            // cleared, 0xFFFFFFF6 (-10); the bits still set for parentId, isVisible,
            // nameTranslations, media, drawable and sortOrder make the constructor use their
            // defaults instead of the nulls passed here.
            val result = localConstructor.newInstance(id, parentId, isVisible, name, nameTranslations, media, drawable, sortOrder, maskBits, null)
            // These assignments repeat those of the primary-constructor branch, so both paths
            // follow the same present-versus-absent rules for the three extra properties.
            result.isSelected = isSelected ?: result.isSelected
            if (isLocalGenreSet) {
                result.localGenre = localGenre
            }
            result.count = count ?: result.count
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: EpgChannelCategory?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); longAdapter.toJson(writer, value_.id)
        writer.name("parent_id"); nullableLongAdapter.toJson(writer, value_.parentId)
        writer.name("is_visible"); nullableBooleanAdapter.toJson(writer, value_.isVisible)
        writer.name("name"); nullableStringAdapter.toJson(writer, value_.name)
        writer.name("name_tr"); nullableLanguageTranslationAdapter.toJson(writer, value_.nameTranslations)
        writer.name("media"); nullableMediaThumbnailAdapter.toJson(writer, value_.media)
        writer.name("drawable"); nullableIntAdapter.toJson(writer, value_.drawable)
        writer.name("sort_order"); nullableIntAdapter.toJson(writer, value_.sortOrder)
        // The last three keys use the property names instead of snake_case, matching the names
        // that options accepts when reading.
        writer.name("isSelected"); booleanAdapter.toJson(writer, value_.isSelected)
        writer.name("localGenre"); nullableStringAdapter.toJson(writer, value_.localGenre)
        writer.name("count"); intAdapter.toJson(writer, value_.count)
        writer.endObject()
    }
}
