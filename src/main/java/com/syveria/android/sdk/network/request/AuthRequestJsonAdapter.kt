/*
 * Converts AuthRequest to and from JSON with Moshi, mapping each snake_case JSON name to a
 * constructor argument. fromJson reads each field into a local that starts as null, matching names
 * through the options table and handing each value to a per-type adapter. It then builds the
 * object either directly or through the Kotlin defaults constructor, chosen by a bitmask that
 * records whether signature and token appeared. toJson writes all seven names in a fixed order.
 * The reflective constructor is looked up on first need and cached for later calls.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthRequest>() {

    /**
     * The position of each name here is the index selectName returns, so this order must stay
     * aligned with branches 0 to 6 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "x_syveria_id",
        "app_platform",
        "app_version_code",
        "app_version",
        "device",
        "signature",
        "token",
    )

    /**
     * Shared by the three required string fields; a JSON null from it is turned into an error by
     * the caller.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "x_syveria_id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "appVersionCode")

    private val deviceRequestAdapter: JsonAdapter<DeviceRequest> =
        moshi.adapter(DeviceRequest::class.java, emptySet(), "device")

    /**
     * Accepts JSON null, and is used for signature and token, which are passed to the constructor
     * as nullable values.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "signature")

    /**
     * Holds the defaults constructor after its first reflective lookup; volatile so other threads
     * see the stored value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AuthRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AuthRequest)"

    override fun fromJson(reader: JsonReader): AuthRequest {
        reader.beginObject()
        var xSyveriaId: String? = null
        var appPlatform: String? = null
        var appVersionCode: Int? = null
        var appVersion: String? = null
        var device: DeviceRequest? = null
        var signature: String? = null
        var token: String? = null
        // All bits start set, meaning every parameter takes its default; reading signature or
        // token clears that parameter's bit so the value read is used instead.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                // A JSON null for a required field fails at once, while a name that never appears
                // only fails after the whole object is read.
                0 -> {
                    xSyveriaId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "x_syveria_id", "x_syveria_id", reader
                        )
                }

                1 -> {
                    appPlatform = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "appPlatform", "app_platform", reader
                        )
                }

                2 -> {
                    appVersionCode = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "appVersionCode", "app_version_code", reader
                        )
                }

                3 -> {
                    appVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "appVersion", "app_version", reader
                        )
                }

                4 -> {
                    device = deviceRequestAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "device", "device", reader
                        )
                }

                // An explicit JSON null still clears the bit, so null is passed instead of the
                // declared default.
                5 -> {
                    signature = nullableStringAdapter.fromJson(reader)
                    // Mark that signature has been read
                    mask = mask and 0x00000020.inv() // Bit index for signature (5th index)
                }

                6 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    // Mark that token has been read
                    mask = mask and 0x00000040.inv() // Bit index for token (6th index)
                }

                -1 -> {
                    // Unknown names are skipped along with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // -97 means both signature and token were read, so no defaults are needed
        if (mask == -97) {
            // Required fields still unset after the loop throw missingProperty here instead of
            // taking any default.
            return AuthRequest(
                x_syveria_id = xSyveriaId ?: throw Util.missingProperty("x_syveria_id", "x_syveria_id", reader),
                appPlatform = appPlatform ?: throw Util.missingProperty("appPlatform", "app_platform", reader),
                appVersionCode = appVersionCode ?: throw Util.missingProperty("appVersionCode", "app_version_code", reader),
                appVersion = appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
                device = device ?: throw Util.missingProperty("device", "device", reader),
                signature = signature,
                token = token
            )
        }

        // Defaults constructor, used when signature or token was absent
        val localRef = constructorRef
            ?: AuthRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                DeviceRequest::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // Example: with only signature present, mask is -1 with bit 0x20 cleared, giving -33, so
        // bit 6 stays set and the constructor fills token with its default; the trailing null is
        // the marker argument that this constructor takes.
        return localRef.newInstance(
            xSyveriaId ?: throw Util.missingProperty("x_syveria_id", "x_syveria_id", reader),
            appPlatform ?: throw Util.missingProperty("appPlatform", "app_platform", reader),
            appVersionCode
                ?: throw Util.missingProperty("appVersionCode", "app_version_code", reader),
            appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
            device ?: throw Util.missingProperty("device", "device", reader),
            signature,
            token,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AuthRequest?) {
        // A null value is rejected instead of being written as JSON null; the message points to
        // wrapping the adapter with nullSafe.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every name is always written, in the same order as options, with signature and token
        // handed to nullableStringAdapter even when they are null.
        writer.beginObject()
        writer.name("x_syveria_id")
        stringAdapter.toJson(writer, value.x_syveria_id)
        writer.name("app_platform")
        stringAdapter.toJson(writer, value.appPlatform)
        writer.name("app_version_code")
        intAdapter.toJson(writer, value.appVersionCode)
        writer.name("app_version")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("device")
        deviceRequestAdapter.toJson(writer, value.device)
        writer.name("signature")
        nullableStringAdapter.toJson(writer, value.signature)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
