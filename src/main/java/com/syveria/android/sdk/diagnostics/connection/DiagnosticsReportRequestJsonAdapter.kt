/*
 * Converts DiagnosticsReportRequest to and from a JSON object with snake_case keys. It uses one
 * Moshi adapter per property type, each obtained once at construction. fromJson matches each key
 * against options by index, stores the value in a local, and tracks in a bitmask which of the ten
 * defaulted constructor parameters were actually read. When all ten were read it calls the
 * constructor directly. Otherwise it finds the Kotlin synthetic defaults constructor by
 * reflection, caches it in constructorRef, and passes the mask so that unread parameters take
 * their declared defaults. toJson writes all seventeen properties in a fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ArrayReturn", "NestedBlockDepth", "SpreadOperator", "UNUSED_EXPRESSION",
    "UNCHECKED_CAST", "CONFLICTING_OVERLOADS")
public class DiagnosticsReportRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DiagnosticsReportRequest>() {
    /**
     * selectName returns the position of a name in this list, and the when branches in fromJson
     * are numbered by that position. Reordering or inserting a name means renumbering those
     * branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mode",
            "reason",
            "channel_id",
            "schema_version",
            "config_version",
            "platform",
            "device_model",
            "os_version",
            "app_version",
            "player_name",
            "player_version",
            "capabilities",
            "origin_result",
            "cdn_result",
            "playback_result",
            "network_info",
            "errors")

    /**
     * One adapter serves every non-null String property: mode, reason, platform, deviceModel,
     * osVersion, appVersion and playerName. In the same way, nullableHlsProbeResultAdapter serves
     * both originResult and cdnResult.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "mode")

    /**
     * The boxed Integer type lets channelId hold null. intAdapter below uses the primitive type
     * for the two non-null version numbers.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "channelId")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "schemaVersion")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "playerVersion")

    private val diagnosticsCapabilitiesAdapter: JsonAdapter<DiagnosticsCapabilities> =
            moshi.adapter(DiagnosticsCapabilities::class.java, emptySet(), "capabilities")

    private val nullableHlsProbeResultAdapter: JsonAdapter<HlsProbeResult?> =
            moshi.adapter(HlsProbeResult::class.java, emptySet(), "originResult")

    private val nullablePlaybackProbeResultAdapter: JsonAdapter<PlaybackProbeResult?> =
            moshi.adapter(PlaybackProbeResult::class.java, emptySet(), "playbackResult")

    private val diagnosticsNetworkInfoAdapter: JsonAdapter<DiagnosticsNetworkInfo> =
            moshi.adapter(DiagnosticsNetworkInfo::class.java, emptySet(), "networkInfo")

    private val listOfDiagnosticsProbeErrorAdapter: JsonAdapter<List<DiagnosticsProbeError>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            DiagnosticsProbeError::class.java), emptySet(), "errors")

    @Volatile
    private var constructorRef: Constructor<DiagnosticsReportRequest>? = null

    /**
     * The capacity of 46 is exactly the length of the text built here.
     */
    public override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("DiagnosticsReportRequest").append(')') }

    /**
     * Properties without a default (mode, platform, deviceModel, osVersion, appVersion,
     * capabilities, networkInfo) fail in two ways. An explicit JSON null fails with unexpectedNull
     * when its key is read. An absent key fails with missingProperty only after the whole object
     * has been consumed.
     */
    public override fun fromJson(reader: JsonReader): DiagnosticsReportRequest {
        var mode: String? = null
        var reason: String? = null
        var channelId: Int? = null
        // The 0 exists only so that a primitive int can be passed to the defaults constructor. If
        // the key is absent, the mask bit stays set and the constructor's own default replaces the
        // 0.
        var schemaVersion: Int? = 0
        var configVersion: Int? = 0
        var platform: String? = null
        var deviceModel: String? = null
        var osVersion: String? = null
        var appVersion: String? = null
        var playerName: String? = null
        var playerVersion: String? = null
        var capabilities: DiagnosticsCapabilities? = null
        var originResult: HlsProbeResult? = null
        var cdnResult: HlsProbeResult? = null
        var playbackResult: PlaybackProbeResult? = null
        var networkInfo: DiagnosticsNetworkInfo? = null
        var errors: List<DiagnosticsProbeError>? = null
        // A cleared bit marks a parameter with a default value that was read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate keys are not rejected: a later value overwrites the local, and clearing
            // the same mask bit again changes nothing.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // mode has no default, so no mask bit is cleared; its absence is caught after the
                // loop.
                0 -> mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode",
                        "mode", reader)
                1 -> {
                    reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason",
                            "reason", reader)
                    // Each bit position equals the parameter's position in the constructor. reason
                    // is parameter 1, so 0x2; playerName is parameter 9, so 0x200.
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // An explicit JSON null still clears the bit, so the result holds null rather
                    // than the constructor's default. The same holds for playerVersion,
                    // originResult, cdnResult and playbackResult.
                    channelId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    schemaVersion = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("schemaVersion", "schema_version", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    configVersion = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("configVersion", "config_version", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> platform = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("platform", "platform", reader)
                6 -> deviceModel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("deviceModel", "device_model", reader)
                7 -> osVersion = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("osVersion", "os_version", reader)
                8 -> appVersion = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("appVersion", "app_version", reader)
                9 -> {
                    playerName = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("playerName", "player_name", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    playerVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> capabilities = diagnosticsCapabilitiesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("capabilities", "capabilities", reader)
                12 -> {
                    originResult = nullableHlsProbeResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    cdnResult = nullableHlsProbeResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    playbackResult = nullablePlaybackProbeResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> networkInfo = diagnosticsNetworkInfoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("networkInfo", "network_info", reader)
                16 -> {
                    errors = listOfDiagnosticsProbeErrorAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("errors", "errors", reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // -95775 is -1 with exactly the ten defaulted bits cleared:
        // 0x2+0x4+0x8+0x10+0x200+0x400+0x1000+0x2000+0x4000+0x10000 = 95774, and -1 - 95774 =
        // -95775. Any absent defaulted key leaves its bit set, so the comparison fails.
        if (mask0 == -95775) {
            // Every parameter with a default was present, so the constructor can be called directly.
            return DiagnosticsReportRequest(
                mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
                reason = reason as String,
                channelId = channelId, schemaVersion = schemaVersion as Int,
                configVersion = configVersion as Int,
                platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
                deviceModel = deviceModel ?:
                    throw Util.missingProperty("deviceModel", "device_model", reader),
                osVersion = osVersion ?: throw Util.missingProperty("osVersion", "os_version", reader),
                appVersion = appVersion ?: throw Util.missingProperty("appVersion", "app_version",
                        reader),
                playerName = playerName as String,
                playerVersion = playerVersion, capabilities = capabilities ?:
                    throw Util.missingProperty("capabilities", "capabilities", reader),
                originResult = originResult, cdnResult = cdnResult, playbackResult = playbackResult,
                networkInfo = networkInfo ?:
                    throw Util.missingProperty("networkInfo", "network_info", reader),
                errors = errors as List<DiagnosticsProbeError>
            )
        }
        // Some defaults are missing; use the synthetic defaults constructor with the mask.
        val localConstructor: Constructor<DiagnosticsReportRequest> = this.constructorRef
                ?: DiagnosticsReportRequest::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                DiagnosticsCapabilities::class.java, HlsProbeResult::class.java,
                HlsProbeResult::class.java, PlaybackProbeResult::class.java,
                DiagnosticsNetworkInfo::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments must follow the reflected signature: the seventeen properties, then mask0,
        // then null for the marker parameter. Required properties are checked again because this
        // path skips the checks above. Example: JSON lacking only errors leaves bit 16 set, so
        // mask0 = -95775 + 65536 = -30239, and errors takes its default while every other
        // parameter uses the value read.
        return localConstructor.newInstance(
            mode ?: throw Util.missingProperty("mode", "mode", reader),
            reason,
            channelId,
            schemaVersion,
            configVersion,
            platform ?: throw Util.missingProperty("platform", "platform", reader),
            deviceModel ?: throw Util.missingProperty("deviceModel", "device_model", reader),
            osVersion ?: throw Util.missingProperty("osVersion", "os_version", reader),
            appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
            playerName,
            playerVersion,
            capabilities ?: throw Util.missingProperty("capabilities", "capabilities", reader),
            originResult,
            cdnResult,
            playbackResult,
            networkInfo ?: throw Util.missingProperty("networkInfo", "network_info", reader),
            errors,
            mask0,
            null
        )
    }

    /**
     * Keys are written in declaration order. Null values of nullable properties are handed to
     * their adapters, and whether those keys appear in the output depends on the writer's
     * serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: DiagnosticsReportRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("reason")
        stringAdapter.toJson(writer, value_.reason)
        writer.name("channel_id")
        nullableIntAdapter.toJson(writer, value_.channelId)
        writer.name("schema_version")
        intAdapter.toJson(writer, value_.schemaVersion)
        writer.name("config_version")
        intAdapter.toJson(writer, value_.configVersion)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.name("device_model")
        stringAdapter.toJson(writer, value_.deviceModel)
        writer.name("os_version")
        stringAdapter.toJson(writer, value_.osVersion)
        writer.name("app_version")
        stringAdapter.toJson(writer, value_.appVersion)
        writer.name("player_name")
        stringAdapter.toJson(writer, value_.playerName)
        writer.name("player_version")
        nullableStringAdapter.toJson(writer, value_.playerVersion)
        writer.name("capabilities")
        diagnosticsCapabilitiesAdapter.toJson(writer, value_.capabilities)
        writer.name("origin_result")
        nullableHlsProbeResultAdapter.toJson(writer, value_.originResult)
        writer.name("cdn_result")
        nullableHlsProbeResultAdapter.toJson(writer, value_.cdnResult)
        writer.name("playback_result")
        nullablePlaybackProbeResultAdapter.toJson(writer, value_.playbackResult)
        writer.name("network_info")
        diagnosticsNetworkInfoAdapter.toJson(writer, value_.networkInfo)
        writer.name("errors")
        listOfDiagnosticsProbeErrorAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
