/*
 * Reads and writes StbDeviceInventory as a JSON object with Moshi. fromJson walks the object's
 * keys once, matches each against a fixed option table by index and stores the value in a local,
 * then builds the model at the end; toJson writes all six keys in a fixed order. Since every field
 * is a nullable string, one shared string adapter serves them all and no key is required.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class StbDeviceInventoryJsonAdapter(moshi: Moshi) : JsonAdapter<StbDeviceInventory>() {
    /**
     * Each name's position is its case number in fromJson, so reordering this list without the
     * when branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "serial_no", "mac_address", "status", "model", "region")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(StbDeviceInventory)"

    override fun fromJson(reader: JsonReader): StbDeviceInventory? {
        // A key absent from the input leaves its local null; a repeated key keeps the last value
        // read.
        var id: String? = null
        var serialNo: String? = null
        var macAddress: String? = null
        var status: String? = null
        var model: String? = null
        var region: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> serialNo = nullableStringAdapter.fromJson(reader)
                2 -> macAddress = nullableStringAdapter.fromJson(reader)
                3 -> status = nullableStringAdapter.fromJson(reader)
                4 -> model = nullableStringAdapter.fromJson(reader)
                5 -> region = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StbDeviceInventory(id, serialNo, macAddress, status, model, region)
    }

    override fun toJson(writer: JsonWriter, value_: StbDeviceInventory?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Null properties are passed to the string adapter here, not dropped by this method.
        writer.beginObject()
        writer.name("id"); nullableStringAdapter.toJson(writer, value_.id)
        writer.name("serial_no"); nullableStringAdapter.toJson(writer, value_.serialNo)
        writer.name("mac_address"); nullableStringAdapter.toJson(writer, value_.macAddress)
        writer.name("status"); nullableStringAdapter.toJson(writer, value_.status)
        writer.name("model"); nullableStringAdapter.toJson(writer, value_.model)
        writer.name("region"); nullableStringAdapter.toJson(writer, value_.region)
        writer.endObject()
    }
}
