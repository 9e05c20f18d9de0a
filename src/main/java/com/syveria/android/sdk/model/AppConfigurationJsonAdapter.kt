/*
 * Converts AppConfiguration to and from JSON for Moshi. Reading fills local variables and records
 * which fields were present in a bitmask. When all seven fields appear it calls the plain
 * constructor; otherwise it reflects on the Kotlin default-arguments constructor so absent fields
 * take their declared defaults. Writing emits all seven names in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class AppConfigurationJsonAdapter (moshi: Moshi) : JsonAdapter<AppConfiguration>() {

	/**
	 * The position of each name is the index that selectName returns, so it must match the
	 * branches in fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("app_key", "tenant_id",
			"country", "locale", "signin_method", "meta", "identifier")
	/**
	 * A single string adapter is shared by all six string fields.
	 */
	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
			emptySet(), "key")
	private val nullableAppMetaConfigurationAdapter: JsonAdapter<AppMetaConfiguration?> =
			moshi.adapter(AppMetaConfiguration::class.java, emptySet(), "meta")

	/**
	 * Caches the reflected default-arguments constructor across calls. If two threads race, both
	 * look it up and store equivalent results.
	 */
	@Volatile
	private var constructorRef: Constructor<AppConfiguration>? = null


	@Suppress("MemberVisibilityCanBePrivate")
	override fun toString(): String = buildString(38) {
		append("GeneratedJsonAdapter(").append("AppConfiguration").append(')')
	}

	override fun fromJson(reader: JsonReader): AppConfiguration {
		var key: String? = null
		var tenantId: String? = null
		var country: String? = null
		var locale: String? = null
		var signinMethod: String? = null
		var meta: AppMetaConfiguration? = null
		var identifier: String? = null

		// All bits start set, and reading option i clears bit i. After parsing, a set bit means
		// the field was absent from the JSON.
		var mask = -1

		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					key = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xfffffffe.toInt()
				}
				1 -> {
					tenantId = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xfffffffd.toInt()
				}
				2 -> {
					country = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xfffffffb.toInt()
				}
				3 -> {
					locale = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xfffffff7.toInt()
				}
				4 -> {
					signinMethod = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xffffffef.toInt()
				}
				5 -> {
					meta = nullableAppMetaConfigurationAdapter.fromJson(reader)
					mask = mask and 0xffffffdf.toInt()
				}
				6 -> {
					identifier = nullableStringAdapter.fromJson(reader)
					mask = mask and 0xffffffbf.toInt()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// All seven low bits cleared gives 0xffffff80. If only app_key and country were read, the
		// mask is 0xfffffffa, which takes the reflective path instead.
		return if (mask == 0xffffff80.toInt()) {
			AppConfiguration(
					key,
					tenantId,
					country,
					locale,
					signinMethod,
					meta,
					identifier
			)
		} else {
			// The parameter types must match the synthetic constructor exactly: the seven fields,
			// then an int mask, then the marker. In that mask, set bits select the Kotlin default
			// for that parameter.
			val localConstructor: Constructor<AppConfiguration> = this.constructorRef ?:
			AppConfiguration::class.java.getDeclaredConstructor(String::class.java, String::class.java,
					String::class.java, String::class.java, String::class.java,
					AppMetaConfiguration::class.java, String::class.java, Int::class.javaPrimitiveType,
					Util.DEFAULT_CONSTRUCTOR_MARKER).also {
				this.constructorRef = it
			}
			localConstructor.newInstance(
					key,
					tenantId,
					country,
					locale,
					signinMethod,
					meta,
					identifier,
					mask,
					null
			)
		}
	}

	/**
	 * Field order here is fixed and independent of the order in the input. Each value goes through
	 * the nullable adapters.
	 */
	override fun toJson(writer: JsonWriter, value: AppConfiguration?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("app_key")
		nullableStringAdapter.toJson(writer, value.key)
		writer.name("tenant_id")
		nullableStringAdapter.toJson(writer, value.tenantId)
		writer.name("country")
		nullableStringAdapter.toJson(writer, value.country)
		writer.name("locale")
		nullableStringAdapter.toJson(writer, value.locale)
		writer.name("signin_method")
		nullableStringAdapter.toJson(writer, value.signinMethod)
		writer.name("meta")
		nullableAppMetaConfigurationAdapter.toJson(writer, value.meta)
		writer.name("identifier")
		nullableStringAdapter.toJson(writer, value.identifier)
		writer.endObject()
	}
}
