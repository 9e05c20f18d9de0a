package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [AdDataModel], an ad as the ad server and the AD_CHANNEL push message give it;
 * absent keys keep the constructor's defaults and unknown ones are skipped.
 */
public class AdDataModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdDataModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "media",
      "uuid",
      "id",
      "ad_id",
      "campaign_id",
      "primary_text",
      "primary_text_tr",
      "provider",
      "description",
      "description_tr",
      "headline",
      "headline_tr",
      "web_display_url",
      "web_url",
      "placement_code",
      "trackerUuid",
      "geo_postal_codes",
      "languages",
      "ad_overlay",
      "display_time",
      "ad_width_ratio",
      "ad_height_ratio",
      "placements",
      "priority",
      "exclusive",
      "min_interval",
      "tracking_placement",
      "tracking_events",
      "callback")

  private val nullableAdMediaModelAdapter: JsonAdapter<AdMediaModel?> =
      moshi.adapter(AdMediaModel::class.java, emptySet(), "media")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "uuid")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

  private val nullableLanguageTranslationAdapter: JsonAdapter<LanguageTranslation?> =
      moshi.adapter(LanguageTranslation::class.java, emptySet(), "primary_text_tr")

  private val nullableAdProviderAdapter: JsonAdapter<AdProvider?> =
      moshi.adapter(AdProvider::class.java, emptySet(), "provider")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "placement_code")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.javaObjectType), emptySet(), "languages")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ad_overlay")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "ad_width_ratio")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "placements")

  private val nullableAdTrackingEventsAdapter: JsonAdapter<AdTrackingEvents?> =
      moshi.adapter(AdTrackingEvents::class.java, emptySet(), "tracking_events")

  private val nullableAdCallbackAdapter: JsonAdapter<AdCallback?> =
      moshi.adapter(AdCallback::class.java, emptySet(), "callback")

  override fun toString(): String = "GeneratedJsonAdapter(AdDataModel)"

  override fun fromJson(reader: JsonReader): AdDataModel {
    var media: AdMediaModel? = null
    var uuid: String? = null
    var id: Long? = null
    var adId: Long? = null
    var campaignId: Long? = null
    var primaryText: String? = null
    var primaryTextTranslations: LanguageTranslation? = null
    var provider: AdProvider? = null
    var description: String? = null
    var descriptionTranslations: LanguageTranslation? = null
    var headline: String? = null
    var headlineTranslations: LanguageTranslation? = null
    var webDisplayUrl: String? = null
    var webUrl: String? = null
    var placementCode: Int? = null
    var trackerUuid: String? = null
    var geoPostalCodes: String? = null
    var languages: List<String>? = null
    var adOverlay: Boolean? = null
    var adDisplayTime: Int? = null
    var adWidthRatio: Float? = null
    var adHeightRatio: Float? = null
    var placements: List<Int>? = null
    var priority: Int? = null
    var exclusive: Boolean? = null
    var minInterval: Int? = null
    var trackingPlacement: Int? = null
    var trackingEvents: AdTrackingEvents? = null
    var callback: AdCallback? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> media = nullableAdMediaModelAdapter.fromJson(reader)
        1 -> uuid = nullableStringAdapter.fromJson(reader)
        2 -> id = nullableLongAdapter.fromJson(reader)
        3 -> adId = nullableLongAdapter.fromJson(reader)
        4 -> campaignId = nullableLongAdapter.fromJson(reader)
        5 -> primaryText = nullableStringAdapter.fromJson(reader)
        6 -> primaryTextTranslations = nullableLanguageTranslationAdapter.fromJson(reader)
        7 -> provider = nullableAdProviderAdapter.fromJson(reader)
        8 -> description = nullableStringAdapter.fromJson(reader)
        9 -> descriptionTranslations = nullableLanguageTranslationAdapter.fromJson(reader)
        10 -> headline = nullableStringAdapter.fromJson(reader)
        11 -> headlineTranslations = nullableLanguageTranslationAdapter.fromJson(reader)
        12 -> webDisplayUrl = nullableStringAdapter.fromJson(reader)
        13 -> webUrl = nullableStringAdapter.fromJson(reader)
        14 -> placementCode = nullableIntAdapter.fromJson(reader)
        15 -> trackerUuid = nullableStringAdapter.fromJson(reader)
        16 -> geoPostalCodes = nullableStringAdapter.fromJson(reader)
        17 -> languages = nullableListOfStringAdapter.fromJson(reader)
        18 -> adOverlay = nullableBooleanAdapter.fromJson(reader)
        19 -> adDisplayTime = nullableIntAdapter.fromJson(reader)
        20 -> adWidthRatio = nullableFloatAdapter.fromJson(reader)
        21 -> adHeightRatio = nullableFloatAdapter.fromJson(reader)
        22 -> placements = nullableListOfIntAdapter.fromJson(reader)
        23 -> priority = nullableIntAdapter.fromJson(reader)
        24 -> exclusive = nullableBooleanAdapter.fromJson(reader)
        25 -> minInterval = nullableIntAdapter.fromJson(reader)
        26 -> trackingPlacement = nullableIntAdapter.fromJson(reader)
        27 -> trackingEvents = nullableAdTrackingEventsAdapter.fromJson(reader)
        28 -> callback = nullableAdCallbackAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AdDataModel(
      media = media ?: throw Util.missingProperty("media", "media", reader),
      uuid = uuid ?: throw Util.missingProperty("uuid", "uuid", reader),
      id = id,
      adId = adId,
      campaignId = campaignId,
      primaryText = primaryText,
      primaryTextTranslations = primaryTextTranslations,
      provider = provider,
      description = description,
      descriptionTranslations = descriptionTranslations,
      headline = headline,
      headlineTranslations = headlineTranslations,
      webDisplayUrl = webDisplayUrl,
      webUrl = webUrl,
      placementCode = placementCode,
      trackerUuid = trackerUuid,
      geoPostalCodes = geoPostalCodes,
      languages = languages,
      adOverlay = adOverlay,
      adDisplayTime = adDisplayTime,
      adWidthRatio = adWidthRatio,
      adHeightRatio = adHeightRatio,
      placements = placements,
      priority = priority,
      exclusive = exclusive,
      minInterval = minInterval,
      trackingPlacement = trackingPlacement,
      trackingEvents = trackingEvents,
      callback = callback,
    )
  }

  override fun toJson(writer: JsonWriter, value_: AdDataModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("media")
    nullableAdMediaModelAdapter.toJson(writer, value_.media)
    writer.name("uuid")
    nullableStringAdapter.toJson(writer, value_.uuid)
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("ad_id")
    nullableLongAdapter.toJson(writer, value_.adId)
    writer.name("campaign_id")
    nullableLongAdapter.toJson(writer, value_.campaignId)
    writer.name("primary_text")
    nullableStringAdapter.toJson(writer, value_.primaryText)
    writer.name("primary_text_tr")
    nullableLanguageTranslationAdapter.toJson(writer, value_.primaryTextTranslations)
    writer.name("provider")
    nullableAdProviderAdapter.toJson(writer, value_.provider)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("description_tr")
    nullableLanguageTranslationAdapter.toJson(writer, value_.descriptionTranslations)
    writer.name("headline")
    nullableStringAdapter.toJson(writer, value_.headline)
    writer.name("headline_tr")
    nullableLanguageTranslationAdapter.toJson(writer, value_.headlineTranslations)
    writer.name("web_display_url")
    nullableStringAdapter.toJson(writer, value_.webDisplayUrl)
    writer.name("web_url")
    nullableStringAdapter.toJson(writer, value_.webUrl)
    writer.name("placement_code")
    nullableIntAdapter.toJson(writer, value_.placementCode)
    writer.name("trackerUuid")
    nullableStringAdapter.toJson(writer, value_.trackerUuid)
    writer.name("geo_postal_codes")
    nullableStringAdapter.toJson(writer, value_.geoPostalCodes)
    writer.name("languages")
    nullableListOfStringAdapter.toJson(writer, value_.languages)
    writer.name("ad_overlay")
    nullableBooleanAdapter.toJson(writer, value_.adOverlay)
    writer.name("display_time")
    nullableIntAdapter.toJson(writer, value_.adDisplayTime)
    writer.name("ad_width_ratio")
    nullableFloatAdapter.toJson(writer, value_.adWidthRatio)
    writer.name("ad_height_ratio")
    nullableFloatAdapter.toJson(writer, value_.adHeightRatio)
    writer.name("placements")
    nullableListOfIntAdapter.toJson(writer, value_.placements)
    writer.name("priority")
    nullableIntAdapter.toJson(writer, value_.priority)
    writer.name("exclusive")
    nullableBooleanAdapter.toJson(writer, value_.exclusive)
    writer.name("min_interval")
    nullableIntAdapter.toJson(writer, value_.minInterval)
    writer.name("tracking_placement")
    nullableIntAdapter.toJson(writer, value_.trackingPlacement)
    writer.name("tracking_events")
    nullableAdTrackingEventsAdapter.toJson(writer, value_.trackingEvents)
    writer.name("callback")
    nullableAdCallbackAdapter.toJson(writer, value_.callback)
    writer.endObject()
  }
}
