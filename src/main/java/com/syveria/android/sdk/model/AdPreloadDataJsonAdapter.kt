/*
 * Reads and writes AdPreloadData as a JSON object with the keys ads, meta and tracking, passing
 * each value to a nested adapter taken from the Moshi instance at construction. fromJson clears
 * one bit of a mask for each key it finds. If all three keys appeared it calls the plain
 * constructor; otherwise it uses a default-argument constructor that it looks up once and caches.
 * toJson always writes the three keys in the same order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AdPreloadDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdPreloadData>() {
  /**
   * The order here sets the index that selectName returns (ads 0, meta 1, tracking 2), and the
   * when branches in fromJson must use the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ads", "meta", "tracking")

  private val nullableListOfAdDataModelAdapter: JsonAdapter<List<AdDataModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AdDataModel::class.java), emptySet(),
      "ads")

  private val nullableAdPreloadMetaAdapter: JsonAdapter<AdPreloadMeta?> =
      moshi.adapter(AdPreloadMeta::class.java, emptySet(), "meta")

  private val nullableAdTrackingConfigAdapter: JsonAdapter<AdTrackingConfig?> =
      moshi.adapter(AdTrackingConfig::class.java, emptySet(), "tracking")

  @Volatile
  private var constructorRef: Constructor<AdPreloadData>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AdPreloadData").append(')')
  }

  /**
   * Every default in AdPreloadData is null, so a missing key and an explicit JSON null give the
   * same property value.
   */
  public override fun fromJson(reader: JsonReader): AdPreloadData {
    var ads: List<AdDataModel>? = null
    var meta: AdPreloadMeta? = null
    var tracking: AdTrackingConfig? = null
    // Each cleared bit marks a field that was present in the JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ads = nullableListOfAdDataModelAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }

        1 -> {
          meta = nullableAdPreloadMetaAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }

        2 -> {
          tracking = nullableAdTrackingConfigAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 is -1 with bits 1, 2 and 4 cleared, meaning all three keys appeared. If only ads is
    // present, the mask is -2 and the code below runs.
    if (mask0 == -8) {
      return AdPreloadData(
          ads = ads,
          meta = meta,
          tracking = tracking
      )
    }
    // Missing fields are filled by the constructor's default values.
    val localConstructor: Constructor<AdPreloadData> = this.constructorRef
        ?: AdPreloadData::class.java.getDeclaredConstructor(List::class.java,
            AdPreloadMeta::class.java, AdTrackingConfig::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells the Kotlin default-argument constructor which parameters to fill with
    // defaults. The trailing null fills its marker parameter.
    return localConstructor.newInstance(ads, meta, tracking, mask0, null)
  }

  /**
   * Null properties are passed to the nested adapters, and the writer's serializeNulls setting
   * decides whether those keys appear in the output.
   */
  public override fun toJson(writer: JsonWriter, value_: AdPreloadData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ads")
    nullableListOfAdDataModelAdapter.toJson(writer, value_.ads)
    writer.name("meta")
    nullableAdPreloadMetaAdapter.toJson(writer, value_.meta)
    writer.name("tracking")
    nullableAdTrackingConfigAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}
