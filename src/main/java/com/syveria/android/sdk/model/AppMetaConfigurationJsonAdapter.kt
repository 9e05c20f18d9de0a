/*
 * Converts between JSON objects and AppMetaConfiguration with Moshi, reading nine keys into
 * nullable properties through four shared delegate adapters: one for LanguageTranslation, one for
 * the nested AppInfoConfiguration, one for strings and one for boxed booleans. fromJson marks each
 * key it sees by clearing a bit in a mask. It builds the object with the plain constructor when
 * all nine keys appeared, or else through the reflected Kotlin defaults constructor cached in
 * constructorRef. toJson emits the keys under the same names and in the same order that fromJson
 * reads.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppMetaConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<AppMetaConfiguration>() {

    /**
     * Positions 0 to 8 are the when cases in fromJson and map to mask bits 0x01 through 0x100; the
     * key whatsapp_qrcode feeds whatsappSupportUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "welcome_message",
        "info",
        "whatsapp_qrcode",
        "whatsapp_support",
        "locale_currency",
        "locale_currency_symbol",
        "secure_player",
        "udp_encryption",
        "udpxy_encryption"
    )

    /**
     * Shared by welcome_message and whatsapp_support, since both hold a LanguageTranslation.
     */
    private val nullableLanguageTranslationAdapter: JsonAdapter<LanguageTranslation?> =
        moshi.adapter(LanguageTranslation::class.java, emptySet(), "welcomeMessage")

    /**
     * The nested info object is parsed by whatever adapter Moshi resolves for
     * AppInfoConfiguration, so its absent keys follow that adapter's rules.
     */
    private val nullableAppInfoConfigurationAdapter: JsonAdapter<AppInfoConfiguration?> =
        moshi.adapter(AppInfoConfiguration::class.java, emptySet(), "info")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "whatsappSupportUrl")

    /**
     * javaObjectType asks for the boxed Boolean, so a JSON null maps to null rather than failing
     * as a primitive boolean would.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "udpEncryption")

    /**
     * Filled by fromJson the first time an incomplete object is read, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<AppMetaConfiguration>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AppMetaConfiguration").append(')')
    }

    override fun fromJson(reader: JsonReader): AppMetaConfiguration? {
            reader.beginObject()
            // All 32 bits start set, and the nine low bits are cleared as their keys are read; a
            // key given as JSON null still clears its bit.
            var index = -1
            var welcomeMessage: LanguageTranslation? = null
            var info: AppInfoConfiguration? = null
            var whatsappSupportUrl: String? = null
            var whatsappSupport: LanguageTranslation? = null
            var localeCurrency: String? = null
            var localeCurrencySymbol: String? = null
            var playerType: String? = null
            var udpEncryption: Boolean? = null
            var udpxyEncryption: Boolean? = null
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // -1 means the key is unknown and was not consumed, so both the name and
                        // its whole value, nested or not, are skipped.
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        welcomeMessage = nullableLanguageTranslationAdapter.fromJson(reader)
                        index = index and 0x01.inv()
                    }

                    1 -> {
                        info = nullableAppInfoConfigurationAdapter.fromJson(reader)
                        index = index and 0x02.inv()
                    }

                    2 -> {
                        whatsappSupportUrl = nullableStringAdapter.fromJson(reader)
                        index = index and 0x04.inv()
                    }

                    3 -> {
                        whatsappSupport = nullableLanguageTranslationAdapter.fromJson(reader)
                        index = index and 0x08.inv()
                    }

                    4 -> {
                        localeCurrency = nullableStringAdapter.fromJson(reader)
                        index = index and 0x10.inv()
                    }

                    5 -> {
                        localeCurrencySymbol = nullableStringAdapter.fromJson(reader)
                        index = index and 0x20.inv()
                    }

                    6 -> {
                        playerType = nullableStringAdapter.fromJson(reader)
                        index = index and 0x40.inv()
                    }

                    7 -> {
                        udpEncryption = nullableBooleanAdapter.fromJson(reader)
                        index = index and 0x80.inv()
                    }

                    8 -> {
                        udpxyEncryption = nullableBooleanAdapter.fromJson(reader)
                        index = index and 0x100.inv()
                    }
                }
            }
            reader.endObject()
            // 0xfffffe00 is -1 with bits 0x01 to 0x100 cleared, meaning all nine keys were seen.
            // Example: an object holding only welcome_message, info and secure_player clears 0x01,
            // 0x02 and 0x40, leaving 0xffffffbc, so the other six properties take their defaults.
            if (index == 0xfffffe00.toInt()) {
                return AppMetaConfiguration(
                    welcomeMessage = welcomeMessage,
                    info = info,
                    whatsappSupportUrl = whatsappSupportUrl,
                    whatsappSupport = whatsappSupport,
                    localeCurrency = localeCurrency,
                    localeCurrencySymbol = localeCurrencySymbol,
                    playerType = playerType,
                    udpEncryption = udpEncryption,
                    udpxyEncryption = udpxyEncryption
                )
            }
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter types must match the primary constructor's nine types in order,
                // followed by the int mask and the marker class; a mismatch throws
                // NoSuchMethodException on first use.
                localConstructor = AppMetaConfiguration::class.java.getDeclaredConstructor(
                    LanguageTranslation::class.java,
                    AppInfoConfiguration::class.java,
                    String::class.java,
                    LanguageTranslation::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
             // Passing index as the mask makes every bit still set select the declared default for
             // that parameter; the final null fills the marker slot.
             return localConstructor!!.newInstance(
                welcomeMessage, info, whatsappSupportUrl, whatsappSupport, localeCurrency,
                localeCurrencySymbol, playerType, udpEncryption, udpxyEncryption, index, null
            )
    }

    override fun toJson(writer: JsonWriter, value: AppMetaConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("welcome_message")
        nullableLanguageTranslationAdapter.toJson(writer, value.welcomeMessage)
        writer.name("info")
        nullableAppInfoConfigurationAdapter.toJson(writer, value.info)
        writer.name("whatsapp_qrcode")
        nullableStringAdapter.toJson(writer, value.whatsappSupportUrl)
        writer.name("whatsapp_support")
        nullableLanguageTranslationAdapter.toJson(writer, value.whatsappSupport)
        writer.name("locale_currency")
        nullableStringAdapter.toJson(writer, value.localeCurrency)
        writer.name("locale_currency_symbol")
        nullableStringAdapter.toJson(writer, value.localeCurrencySymbol)
        writer.name("secure_player")
        nullableStringAdapter.toJson(writer, value.playerType)
        writer.name("udp_encryption")
        nullableBooleanAdapter.toJson(writer, value.udpEncryption)
        writer.name("udpxy_encryption")
        nullableBooleanAdapter.toJson(writer, value.udpxyEncryption)
        writer.endObject()
    }
}
