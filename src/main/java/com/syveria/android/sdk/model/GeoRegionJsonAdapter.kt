/*
 * Converts between JSON objects and GeoRegion values whose seven properties are all nullable and
 * optional. fromJson reads known keys into locals, clears one mask bit per key seen and skips
 * unknown keys. If all seven appeared, it calls the constructor directly; otherwise it passes the
 * mask to a default-argument constructor, found by reflection, so absent properties get their
 * declared defaults. toJson writes the seven properties back under the same JSON names.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] for [GeoRegion] with standard Moshi argument resolution.
 */
public class GeoRegionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GeoRegion>() {
  /**
   * Each name's index is both its branch number in fromJson and the mask bit it clears, so this
   * order, the when branches and the bit constants must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "division",
      "region",
      "code",
      "country",
      "country_iso",
      "postal_code")

  /**
   * Uses boxed Int so that id may hold JSON null; an explicit null still clears bit 0 and so
   * reaches the constructor as null rather than as the default.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "division")

  @Volatile
  private var constructorRef: Constructor<GeoRegion>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("GeoRegion").append(')') }

  override fun fromJson(reader: JsonReader): GeoRegion {
    var id: Int? = null
    var division: String? = null
    var region: String? = null
    var code: String? = null
    var country: String? = null
    var countryIso: String? = null
    var postalCode: String? = null
    // Keys map to bits 0 through 6, and a JSON null value still clears its bit, so only absent
    // keys keep theirs set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 0)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          division = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 1)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          region = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 2)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          code = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 3)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          country = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 4)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          countryIso = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 5)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          postalCode = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 6)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with bits 0 through 6 cleared; for example, an object missing only
    // postal_code gives 0xffffffc0 and goes through the reflective constructor instead.
    if (mask0 == 0xffffff80.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return GeoRegion(
        id = id,
        division = division,
        region = region,
        code = code,
        country = country,
        countryIso = countryIso,
        postalCode = postalCode
      )
    } else {
      // The types must match GeoRegion's constructor plus the trailing Int mask and the marker, or
      // getDeclaredConstructor throws NoSuchMethodException.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GeoRegion> =
          this.constructorRef ?:
          GeoRegion::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Locals still null for absent keys are replaced by defaults because their mask bits are
      // set; the final null fills the marker parameter.
      return localConstructor.newInstance(id, division, region, code, country, countryIso,
          postalCode,
          mask0,
          null)
    }
  }

  /**
   * A null GeoRegion is refused; otherwise each property, null or not, goes to its adapter in the
   * same order as the options table.
   */
  override fun toJson(writer: JsonWriter, value_: GeoRegion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)

    writer.name("division")
    nullableStringAdapter.toJson(writer, value_.division)

    writer.name("region")
    nullableStringAdapter.toJson(writer, value_.region)

    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)

    writer.name("country")
    nullableStringAdapter.toJson(writer, value_.country)

    writer.name("country_iso")
    nullableStringAdapter.toJson(writer, value_.countryIso)

    writer.name("postal_code")
    nullableStringAdapter.toJson(writer, value_.postalCode)

    writer.endObject()
  }
}
