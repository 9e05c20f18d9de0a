/*
 * Converts DiagnosticsCodecSupport to and from a JSON object with Moshi. fromJson reads keys in
 * any order, skips unknown keys, and clears one mask bit for each recognized key. When all five
 * keys were seen it calls the primary constructor. Otherwise it calls the Kotlin defaults
 * constructor through reflection, so missing codecs get "unknown". That constructor is looked up
 * once and cached in a volatile field that later calls share. toJson always writes all five keys
 * in a fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DiagnosticsCodecSupportJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticsCodecSupport>() {
    /**
     * selectName returns the index of the matched name in this list. The when branches and mask
     * bits in fromJson depend on this order: h264 is index 0 with bit 1, through av1 at index 4
     * with bit 16.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("h264", "h265", "mpeg2", "vp9",
            "av1")

    /**
     * A single String adapter serves all five fields because they all have the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "h264")

    /**
     * The constructor is cached the first time the defaults path runs. Concurrent first calls may
     * each do the lookup, but they all store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DiagnosticsCodecSupport>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DiagnosticsCodecSupport)"

    override fun fromJson(reader: JsonReader): DiagnosticsCodecSupport {
        var h264: String? = null
        var h265: String? = null
        var mpeg2: String? = null
        var vp9: String? = null
        var av1: String? = null
        // The mask starts with every bit set, and each recognized key clears its own bit. If only
        // h264 and vp9 arrive, bits 1 and 8 are cleared, leaving 0xFFFFFFF6.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognized keys are skipped along with their values, so extra fields do
                    // not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with a JSON null throws instead of falling back to
                    // "unknown"; only a key that is absent gets the default.
                    h264 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h264",
                        "h264", reader)

                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    h265 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h265",
                        "h265", reader)

                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    mpeg2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mpeg2",
                        "mpeg2", reader)

                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    vp9 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vp9", "vp9",
                        reader)

                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    av1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("av1", "av1",
                        reader)

                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means exactly the low five bits are clear, so every field was read. A
        // repeated key overwrites the earlier value and leaves the mask unchanged.
        if (mask0 == 0xffffffe0.toInt()) {
            return DiagnosticsCodecSupport(
                h264 = h264!!,
                h265 = h265!!,
                mpeg2 = mpeg2!!,
                vp9 = vp9!!,
                av1 = av1!!
            )
        } else {
            // The defaults constructor takes the five strings, the mask and a marker. Each set bit
            // makes it ignore the null passed for that field and use the property's default
            // instead.
            val localConstructor: Constructor<DiagnosticsCodecSupport> = this.constructorRef ?:
                    DiagnosticsCodecSupport::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // Fields that were missing are still null at this point; the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(h264, h265, mpeg2, vp9, av1, mask0,
                    null)
        }
    }

    /**
     * A null value throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: DiagnosticsCodecSupport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are always written, so output read back by fromJson takes the
        // primary-constructor path.
        writer.beginObject()
        writer.name("h264")
        stringAdapter.toJson(writer, value_.h264)
        writer.name("h265")
        stringAdapter.toJson(writer, value_.h265)
        writer.name("mpeg2")
        stringAdapter.toJson(writer, value_.mpeg2)
        writer.name("vp9")
        stringAdapter.toJson(writer, value_.vp9)
        writer.name("av1")
        stringAdapter.toJson(writer, value_.av1)
        writer.endObject()
    }
}
