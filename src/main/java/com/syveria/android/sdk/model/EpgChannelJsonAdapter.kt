/*
 * Converts EpgChannel objects to and from JSON objects through Moshi, mapping the channel's
 * properties onto mostly snake_case JSON keys. Reading walks the object key by key and hands each
 * value to a per-type delegate adapter built once in the constructor. It also records in a bit
 * mask which keys were present. The mask then decides between calling the primary constructor
 * directly and calling a defaults-aware constructor found by reflection and cached. isSelected is
 * set on the built object afterwards rather than passed to a constructor, and writing emits all 28
 * keys in a fixed order through the same delegates.
 */
package com.syveria.android.sdk.model

import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.player.model.PlayerWaterMark
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpgChannelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EpgChannel>() {
    /**
     * Each name's position here is the index that selectName returns in fromJson. For the first 27
     * names it also fixes the mask bit that key clears (index n clears bit n), so reordering or
     * inserting names must be mirrored in the when branches and in the constructor argument order.
     * Several keys differ from the property they fill: call_letters goes to callLetter,
     * logo_clipart to icon, dark_logo_clipart to iconDark, channel_url to channelPlayUrl,
     * channel_number to channelNo and channel_name_tr to nameTranslations.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "ulid",
        "call_letters",
        "categories",
        "channel_name",
        "logo_clipart",
        "ala_carte_price",
        "dark_logo_clipart",
        "icon_asset",
        "language",
        "format",
        "channel_url",
        "timeshift_enabled",
        "timeshift_url",
        "channel_urls",
        "subscribed",
        "adult",
        "channel_number",
        "broadcaster_id",
        "provider",
        "meta",
        "content_rating",
        "channel_name_tr",
        "watermarks",
        "currentProgram",
        "nextChannelProgram",
        "recordings",
        "isSelected",
    )

    /**
     * Delegates are resolved once per adapter instance from the Moshi passed in; the third
     * argument names a property for Moshi's lookup error messages. This one reads id as a non-null
     * Long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "id",
    )

    /**
     * Shared by all ten String? properties: ulid, call letters, channel name, the three logo and
     * icon fields, language, format, channel URL and timeshift URL.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "ulid",
    )

    /**
     * The element type is the boxed Long because list elements in a generic type cannot be
     * primitives.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
        emptySet(),
        "categories",
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "alaCartePrice",
    )

    /**
     * Shared by timeshiftEnabled, subscribed and adult.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "timeshiftEnabled",
    )

    private val nullableListOfChannelUrlAdapter: JsonAdapter<List<ChannelUrl>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ChannelUrl::class.java),
        emptySet(),
        "channelUrls",
    )

    /**
     * Shared by channelNumber and contentRating.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "channelNo",
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "broadcasterId",
    )

    private val nullableEpgChannelProviderAdapter: JsonAdapter<EpgChannelProvider?> =
        moshi.adapter(
            EpgChannelProvider::class.java,
            emptySet(),
            "provider",
        )

    private val nullableEpgChannelMetaAdapter: JsonAdapter<EpgChannelMeta?> = moshi.adapter(
        EpgChannelMeta::class.java,
        emptySet(),
        "meta",
    )

    private val nullableLanguageTranslationAdapter: JsonAdapter<LanguageTranslation?> =
        moshi.adapter(
            LanguageTranslation::class.java,
            emptySet(),
            "nameTranslations",
        )

    private val nullableListOfPlayerWaterMarkAdapter: JsonAdapter<List<PlayerWaterMark>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PlayerWaterMark::class.java),
            emptySet(),
            "watermarks",
        )

    /**
     * Shared by currentProgram and nextChannelProgram.
     */
    private val nullableEpgChannelProgramAdapter: JsonAdapter<EpgChannelProgram?> =
        moshi.adapter(
            EpgChannelProgram::class.java,
            emptySet(),
            "currentProgram",
        )

    private val nullableListOfEpgProgrammeRecordingAdapter: JsonAdapter<List<EpgProgrammeRecording>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, EpgProgrammeRecording::class.java),
            emptySet(),
            "recordings",
        )

    /**
     * Primitive-boolean delegate for isSelected; besides id, it is the only property whose null
     * fromJson rejects.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "isSelected",
    )

    @Volatile
    private var constructorRef: Constructor<EpgChannel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EpgChannel)"

    /**
     * Builds one EpgChannel from the next JSON object. Keys may come in any order and unknown keys
     * are skipped. A repeated key keeps its last value, and a missing constructor key leaves that
     * parameter's default in place.
     */
    override fun fromJson(reader: JsonReader): EpgChannel {
        // id starts at 0 only so the variable is definitely assigned. If the id key is absent, bit
        // 0 stays set and the constructor default is used instead of this 0.
        var id: Long = 0L
        // mask0 starts with all 32 bits set. Bits 0 to 26 stand for the 27 constructor parameters
        // in options order, and a set bit means "use the default". Bits 27 to 31 have no parameter
        // and always stay set.
        var mask0 = -1

        var ulid: String? = null
        var callLetters: String? = null
        var categories: List<Long>? = null
        var channelName: String? = null
        var icon: String? = null
        var alaCartePrice: Double? = null
        var iconDark: String? = null
        var iconAsset: String? = null
        var language: String? = null
        var format: String? = null
        var channelUrl: String? = null
        var timeshiftEnabled: Boolean? = null
        var timeshiftUrl: String? = null
        var channelUrls: List<ChannelUrl>? = null
        var subscribed: Boolean? = null
        var adult: Boolean? = null
        var channelNumber: Int? = null
        var broadcasterId: Long? = null
        var provider: EpgChannelProvider? = null
        var meta: EpgChannelMeta? = null
        var contentRating: Int? = null
        var nameTranslations: LanguageTranslation? = null
        var watermarks: List<PlayerWaterMark>? = null
        var currentProgram: EpgChannelProgram? = null
        var nextChannelProgram: EpgChannelProgram? = null
        var recordings: List<EpgProgrammeRecording>? = null
        var isSelected: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the current key against options and returns its index, or -1 for
            // a key not in the list.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for id fails with Moshi's unexpected-null error, naming both the
                    // property and the JSON key along with the reader's path.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader,
                    )
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    // For nullable properties, an explicit JSON null still clears the bit. Null is
                    // then passed to the constructor rather than the property's default.
                    ulid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    callLetters = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    categories = nullableListOfLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    channelName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }

                6 -> {
                    alaCartePrice = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }

                7 -> {
                    iconDark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }

                8 -> {
                    iconAsset = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }

                9 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }

                10 -> {
                    format = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }

                11 -> {
                    channelUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }

                12 -> {
                    timeshiftEnabled = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }

                13 -> {
                    timeshiftUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }

                14 -> {
                    channelUrls = nullableListOfChannelUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000.inv()
                }

                15 -> {
                    subscribed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008000.inv()
                }

                16 -> {
                    adult = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000.inv()
                }

                17 -> {
                    channelNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020000.inv()
                }

                18 -> {
                    broadcasterId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00040000.inv()
                }

                19 -> {
                    provider = nullableEpgChannelProviderAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00080000.inv()
                }

                20 -> {
                    meta = nullableEpgChannelMetaAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00100000.inv()
                }

                21 -> {
                    contentRating = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00200000.inv()
                }

                22 -> {
                    nameTranslations = nullableLanguageTranslationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00400000.inv()
                }

                23 -> {
                    watermarks = nullableListOfPlayerWaterMarkAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00800000.inv()
                }

                24 -> {
                    currentProgram = nullableEpgChannelProgramAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01000000.inv()
                }

                25 -> {
                    nextChannelProgram = nullableEpgChannelProgramAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02000000.inv()
                }

                26 -> {
                    recordings = nullableListOfEpgProgrammeRecordingAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04000000.inv()
                }

                // isSelected is not a constructor parameter, so it has no mask bit and is held
                // until the object is built. A null here fails in the same way as id.
                27 ->
                    isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isSelected",
                        "isSelected",
                        reader,
                    )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName then skipValue moves the reader past both halves of the unknown
                    // entry so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xf8000000 is the starting -1 with bits 0 to 26 cleared, so equality means every one of
        // the 27 parameter keys was present. For example, a payload holding only id and ulid
        // leaves mask0 = 0xFFFFFFFC, which differs, so the reflective path runs.
        val result: EpgChannel = if (mask0 == 0xf8000000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            EpgChannel(
                id = id,
                ulid = ulid,
                callLetter = callLetters,
                categories = categories,
                channelName = channelName,
                icon = icon,
                alaCartePrice = alaCartePrice,
                iconDark = iconDark,
                iconAsset = iconAsset,
                language = language,
                format = format,
                channelPlayUrl = channelUrl,
                timeshiftEnabled = timeshiftEnabled,
                timeshiftUrl = timeshiftUrl,
                channelUrls = channelUrls,
                subscribed = subscribed,
                adult = adult,
                channelNo = channelNumber,
                broadcasterId = broadcasterId,
                provider = provider,
                meta = meta,
                contentRating = contentRating,
                nameTranslations = nameTranslations,
                watermarks = watermarks,
                currentProgram = currentProgram,
                nextChannelProgram = nextChannelProgram,
                recordings = recordings,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<EpgChannel> = this.constructorRef ?: EpgChannel::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                MutableList::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                MutableList::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                EpgChannelProvider::class.java,
                EpgChannelMeta::class.java,
                Int::class.javaObjectType,
                LanguageTranslation::class.java,
                MutableList::class.java,
                EpgChannelProgram::class.java,
                EpgChannelProgram::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
            // Arguments follow the parameter order of the lookup above, where List parameters
            // appear as MutableList, which maps to java.util.List. mask0 fills the trailing Int
            // slot that tells the constructor which parameters to replace with defaults, and the
            // null fills the marker slot. With mask0 = 0xFFFFFFFC, id and ulid keep their read
            // values while callLetter through recordings take defaults, even though null variables
            // are passed for them.
            localConstructor.newInstance(
                id,
                ulid,
                callLetters,
                categories,
                channelName,
                icon,
                alaCartePrice,
                iconDark,
                iconAsset,
                language,
                format,
                channelUrl,
                timeshiftEnabled,
                timeshiftUrl,
                channelUrls,
                subscribed,
                adult,
                channelNumber,
                broadcasterId,
                provider,
                meta,
                contentRating,
                nameTranslations,
                watermarks,
                currentProgram,
                nextChannelProgram,
                recordings,
                mask0,
                // Marker object for Kotlin default mechanism
                null,
            )
        }
        // Runs after either construction path. A read isSelected overwrites the property, and when
        // the key was absent the property keeps the value construction gave it.
        result.isSelected = isSelected ?: result.isSelected
        return result
    }

    /**
     * Writes every key in options order, including those whose value is null. Nullable values go
     * through delegates that emit JSON null, and whether such an entry appears in the output then
     * follows the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: EpgChannel?,
    ) {
        // A null channel is refused rather than written as JSON null, so callers needing null
        // output must use the nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("id")
        // Keys are written under the JSON names from options, not the property names, so output
        // read back by fromJson fills the same properties.
        longAdapter.toJson(writer, value.id)
        writer.name("ulid")
        nullableStringAdapter.toJson(writer, value.ulid)
        writer.name("call_letters")
        nullableStringAdapter.toJson(writer, value.callLetter)
        writer.name("categories")
        nullableListOfLongAdapter.toJson(writer, value.categories)
        writer.name("channel_name")
        nullableStringAdapter.toJson(writer, value.channelName)
        writer.name("logo_clipart")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("ala_carte_price")
        nullableDoubleAdapter.toJson(writer, value.alaCartePrice)
        writer.name("dark_logo_clipart")
        nullableStringAdapter.toJson(writer, value.iconDark)
        writer.name("icon_asset")
        nullableStringAdapter.toJson(writer, value.iconAsset)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        writer.name("format")
        nullableStringAdapter.toJson(writer, value.format)
        writer.name("channel_url")
        nullableStringAdapter.toJson(writer, value.channelPlayUrl)
        writer.name("timeshift_enabled")
        nullableBooleanAdapter.toJson(writer, value.timeshiftEnabled)
        writer.name("timeshift_url")
        nullableStringAdapter.toJson(writer, value.timeshiftUrl)
        writer.name("channel_urls")
        nullableListOfChannelUrlAdapter.toJson(writer, value.channelUrls)
        writer.name("subscribed")
        nullableBooleanAdapter.toJson(writer, value.subscribed)
        writer.name("adult")
        nullableBooleanAdapter.toJson(writer, value.adult)
        writer.name("channel_number")
        nullableIntAdapter.toJson(writer, value.channelNo)
        writer.name("broadcaster_id")
        nullableLongAdapter.toJson(writer, value.broadcasterId)
        writer.name("provider")
        nullableEpgChannelProviderAdapter.toJson(writer, value.provider)
        writer.name("meta")
        nullableEpgChannelMetaAdapter.toJson(writer, value.meta)
        writer.name("content_rating")
        nullableIntAdapter.toJson(writer, value.contentRating)
        writer.name("channel_name_tr")
        nullableLanguageTranslationAdapter.toJson(writer, value.nameTranslations)
        writer.name("watermarks")
        nullableListOfPlayerWaterMarkAdapter.toJson(writer, value.watermarks)
        writer.name("currentProgram")
        nullableEpgChannelProgramAdapter.toJson(writer, value.currentProgram)
        writer.name("nextChannelProgram")
        nullableEpgChannelProgramAdapter.toJson(writer, value.nextChannelProgram)
        writer.name("recordings")
        nullableListOfEpgProgrammeRecordingAdapter.toJson(writer, value.recordings)
        writer.name("isSelected")
        // isSelected is written as well, and because fromJson sets it after construction, a round
        // trip through both methods restores it.
        booleanAdapter.toJson(writer, value.isSelected)
        writer.endObject()
    }
}
