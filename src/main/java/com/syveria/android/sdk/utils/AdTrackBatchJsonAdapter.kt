/*
 * Converts between an AdTrackBatch and a JSON object whose only known key is "events", passing the
 * list to a Moshi list adapter built for AdTrackEvent elements. Reading walks the object's names,
 * keeps the events list and skips every other key, then builds the batch once the object is
 * closed. Writing emits that single key.
 */
package com.syveria.android.sdk.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AdTrackBatchJsonAdapter(moshi: Moshi) : JsonAdapter<AdTrackBatch>() {
    /**
     * selectName returns 0 for "events" and -1 for any other name, and the when below relies on
     * exactly those two results.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("events")

    private val listOfAdTrackEventAdapter: JsonAdapter<List<AdTrackEvent>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AdTrackEvent::class.java),
            emptySet(), "events")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("AdTrackBatch").append(')')
    }

    override fun fromJson(reader: JsonReader): AdTrackBatch {
        var events: List<AdTrackEvent>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once. If the key repeats, the later list
                // replaces the earlier one.
                0 -> events = listOfAdTrackEventAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("events", "events", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs only after endObject, so a missing key is reported once the whole object
        // has been consumed.
        return AdTrackBatch(
            events = events ?: throw Util.missingProperty("events", "events", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdTrackBatch?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("events")
        listOfAdTrackEventAdapter.toJson(writer, value_.events)
        writer.endObject()
    }
}
