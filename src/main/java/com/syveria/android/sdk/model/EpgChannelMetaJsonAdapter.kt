/*
 * Converts EpgChannelMeta to and from JSON objects with snake_case keys using Moshi. fromJson
 * reads the object key by key and matches names through a fixed options table. The table's
 * positions line up with the when branches, the mask bits and the constructor argument order. A
 * bit mask records which keys were seen. When every key was seen it calls the plain constructor;
 * otherwise it calls the Kotlin defaults constructor through reflection, caching it in
 * constructorRef. toJson writes every property back under the same key names.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpgChannelMetaJsonAdapter(moshi: Moshi) : JsonAdapter<EpgChannelMeta>() {

    /**
     * selectName returns positions in this order, so the name at position n clears bit 1 shl n in
     * fromJson; inserting or reordering a name means shifting the matching branch, bit and
     * constructor argument as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "drm_content_id",
        "drm_license_url",
        "deep_link_url",
        "geo_region",
        "deep_link_url_firestick",
        "min_video_quality",
        "max_video_quality",
        "audio_tracks",
        "playback",
        "distribution_type",
        "source_type",
        "recommendation",
    )

    /**
     * Shared by all seven string keys, from drm_content_id through source_type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "drmContentId")

    private val nullableVideoResolutionAdapter: JsonAdapter<VideoResolution?> =
        moshi.adapter(VideoResolution::class.java, emptySet(), "minVideoQuality")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "audioTracks",
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "playback")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "recommendation")

    /**
     * Volatile so a constructor stored by one thread is seen by others; concurrent first calls may
     * each do the lookup and store it.
     */
    @Volatile
    private var constructorRef: Constructor<EpgChannelMeta>? = null

    override fun fromJson(reader: JsonReader): EpgChannelMeta {
        var drmContentId: String? = null
        var drmLicenseUrl: String? = null
        var deepLinkUrl: String? = null
        var geoRegion: String? = null
        var deepLinkUrlFireStick: String? = null
        var minVideoQuality: VideoResolution? = null
        var maxVideoQuality: VideoResolution? = null
        var audioTracks: List<String>? = null
        var playback: Boolean? = null
        var distributionType: String? = null
        var sourceType: String? = null
        var recommendation: Int? = null
        // All bits start set and each branch clears its key's bit, so a bit still set after the
        // loop marks an absent key. A key present with JSON null still clears its bit, so null is
        // passed instead of the property's default. A repeated key overwrites the earlier value.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys outside options give -1 and are skipped with their values, so extra fields are
            // ignored.
            when (reader.selectName(options)) {
                0 -> { drmContentId = nullableStringAdapter.fromJson(reader); mask = mask and 0x1.inv() }
                1 -> { drmLicenseUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0x2.inv() }
                2 -> { deepLinkUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0x4.inv() }
                3 -> { geoRegion = nullableStringAdapter.fromJson(reader); mask = mask and 0x8.inv() }
                4 -> { deepLinkUrlFireStick = nullableStringAdapter.fromJson(reader); mask = mask and 0x10.inv() }
                5 -> { minVideoQuality = nullableVideoResolutionAdapter.fromJson(reader); mask = mask and 0x20.inv() }
                6 -> { maxVideoQuality = nullableVideoResolutionAdapter.fromJson(reader); mask = mask and 0x40.inv() }
                7 -> { audioTracks = nullableListOfStringAdapter.fromJson(reader); mask = mask and 0x80.inv() }
                8 -> { playback = nullableBooleanAdapter.fromJson(reader); mask = mask and 0x100.inv() }
                9 -> { distributionType = nullableStringAdapter.fromJson(reader); mask = mask and 0x200.inv() }
                10 -> { sourceType = nullableStringAdapter.fromJson(reader); mask = mask and 0x400.inv() }
                11 -> { recommendation = nullableIntAdapter.fromJson(reader); mask = mask and 0x800.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // For example, a payload with only drm_content_id and playback leaves mask = -1 and
        // inv(0x1) and inv(0x100) = 0xFFFFFEFE. That is not 0xFFFFF000, so the defaults path runs
        // with 0x2, 0x4 and the other missing bits still set.
        if (mask == 0xFFFFF000.toInt()) {
            // All twelve flags were present: construct directly, no default mask needed.
            return EpgChannelMeta(
                drmContentId,
                drmLicenseUrl,
                deepLinkUrl,
                geoRegion,
                deepLinkUrlFireStick,
                minVideoQuality,
                maxVideoQuality,
                audioTracks,
                playback,
                distributionType,
                sourceType,
                recommendation,
            )
        }

        // Fallback for payloads that omit some fields: use the synthetic defaults
        // constructor and let the defaulting mask fill in the gaps.
        val ctor = constructorRef ?: run {
            val cls = EpgChannelMeta::class.java
            // The twelve property types in declaration order, then the Int mask and the marker
            // type; getDeclaredConstructor throws NoSuchMethodException if EpgChannelMeta has no
            // constructor with exactly this signature.
            val params = arrayOf(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                VideoResolution::class.java,
                VideoResolution::class.java,
                List::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            cls.getDeclaredConstructor(*params).also { constructorRef = it }
        }
        // Set bits in mask tell the defaults constructor which parameters take their declared
        // defaults; the trailing null fills the marker slot.
        val args = arrayOf<Any?>(
            drmContentId,
            drmLicenseUrl,
            deepLinkUrl,
            geoRegion,
            deepLinkUrlFireStick,
            minVideoQuality,
            maxVideoQuality,
            audioTracks,
            playback,
            distributionType,
            sourceType,
            recommendation,
            mask,
            null,
        )
        // Exceptions thrown inside the constructor arrive wrapped in InvocationTargetException.
        return ctor.newInstance(*args)
    }

    /**
     * A null value throws instead of writing JSON null; every property, null or not, is handed to
     * its adapter under its key, in options order.
     */
    override fun toJson(writer: JsonWriter, value_: EpgChannelMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("drm_content_id"); nullableStringAdapter.toJson(writer, value_.drmContentId)
        writer.name("drm_license_url"); nullableStringAdapter.toJson(writer, value_.drmLicenseUrl)
        writer.name("deep_link_url"); nullableStringAdapter.toJson(writer, value_.deepLinkUrl)
        writer.name("geo_region"); nullableStringAdapter.toJson(writer, value_.geoRegion)
        writer.name("deep_link_url_firestick"); nullableStringAdapter.toJson(writer, value_.deepLinkUrlFireStick)
        writer.name("min_video_quality"); nullableVideoResolutionAdapter.toJson(writer, value_.minVideoQuality)
        writer.name("max_video_quality"); nullableVideoResolutionAdapter.toJson(writer, value_.maxVideoQuality)
        writer.name("audio_tracks"); nullableListOfStringAdapter.toJson(writer, value_.audioTracks)
        writer.name("playback"); nullableBooleanAdapter.toJson(writer, value_.playback)
        writer.name("distribution_type"); nullableStringAdapter.toJson(writer, value_.distributionType)
        writer.name("source_type"); nullableStringAdapter.toJson(writer, value_.sourceType)
        writer.name("recommendation"); nullableIntAdapter.toJson(writer, value_.recommendation)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EpgChannelMeta)"
}
