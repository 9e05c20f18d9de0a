/*
 * Converts between JSON objects and AppInfoConfiguration with Moshi, mapping six snake_case keys
 * to nullable string properties through one shared string adapter. fromJson records which keys
 * appeared in a bit mask. When all six appeared, it calls the plain constructor. Otherwise it
 * looks up the Kotlin defaults constructor by reflection, caches it in constructorRef and passes
 * the mask so absent properties take their declared defaults. toJson emits the keys under the same
 * names and in the same order that fromJson reads.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppInfoConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<AppInfoConfiguration>() {

    /**
     * Option positions 0 to 5 are the cases in fromJson's when and match mask bits 0x01 to 0x20,
     * so reordering this list means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "email",
        "website",
        "instagram",
        "twitter",
        "privacy_policy",
        "terms_of_usages"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "email")

    @Volatile
    private var constructorRef: Constructor<AppInfoConfiguration>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AppInfoConfiguration").append(')')
    }

    override fun fromJson(reader: JsonReader): AppInfoConfiguration? {
            reader.beginObject()
            // Starts with every bit set, and each recognised key clears its bit even when its JSON
            // value is null, so an explicit null stays null instead of becoming a default.
            var index = -1
            var email: String? = null
            var website: String? = null
            var instagram: String? = null
            var twitter: String? = null
            var privacyPolicyUrl: String? = null
            var termsOfUsagesUrl: String? = null
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // selectName returns -1 for a key not in options without consuming it, so
                        // the name must be skipped before its value.
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        email = nullableStringAdapter.fromJson(reader)
                        index = index and 0x01.inv()
                    }

                    1 -> {
                        website = nullableStringAdapter.fromJson(reader)
                        index = index and 0x02.inv()
                    }

                    2 -> {
                        instagram = nullableStringAdapter.fromJson(reader)
                        index = index and 0x04.inv()
                    }

                    3 -> {
                        twitter = nullableStringAdapter.fromJson(reader)
                        index = index and 0x08.inv()
                    }

                    4 -> {
                        privacyPolicyUrl = nullableStringAdapter.fromJson(reader)
                        index = index and 0x10.inv()
                    }

                    5 -> {
                        termsOfUsagesUrl = nullableStringAdapter.fromJson(reader)
                        index = index and 0x20.inv()
                    }
                }
            }
            reader.endObject()
            // 0xffffffc0 is -1 with the six low bits cleared, meaning every key was present.
            // Example: JSON with only email and twitter leaves 0xfffffff6, which fails here and
            // sends website, instagram, privacy_policy and terms_of_usages to their defaults.
            if (index == 0xffffffc0.toInt()) {
                return AppInfoConfiguration(
                    email = email,
                    website = website,
                    instagram = instagram,
                    twitter = twitter,
                    privacyPolicyUrl = privacyPolicyUrl,
                    termsOfUsagesUrl = termsOfUsagesUrl
                )
            }
            // Read into a local so the null check and the call use the same value; the lookup runs
            // on the first incomplete object, and later calls reuse it.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // Defaults constructor, used when some fields were absent from the JSON
                localConstructor = AppInfoConfiguration::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // The trailing null fills the marker parameter, which only tells this constructor
            // apart from the primary one.
            return localConstructor!!.newInstance(
                email, website, instagram, twitter, privacyPolicyUrl,
                termsOfUsagesUrl, index, null
            )
    }

    override fun toJson(writer: JsonWriter, value: AppInfoConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("website")
        nullableStringAdapter.toJson(writer, value.website)
        writer.name("instagram")
        nullableStringAdapter.toJson(writer, value.instagram)
        writer.name("twitter")
        nullableStringAdapter.toJson(writer, value.twitter)
        writer.name("privacy_policy")
        nullableStringAdapter.toJson(writer, value.privacyPolicyUrl)
        writer.name("terms_of_usages")
        nullableStringAdapter.toJson(writer, value.termsOfUsagesUrl)
        writer.endObject()
    }
}
