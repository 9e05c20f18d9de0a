package com.syveria.android.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * A country of the assets file countries.json: nameCode is the lower-case ISO code ("us") and
 * phoneCode the dialling prefix ("+1").
 */
class CountryModel(
    @SerializedName("name") val name: String? = null,
    @SerializedName("name_code") val nameCode: String? = null,
    @SerializedName("phone_code") val phoneCode: String? = null
)

/**
 * Finds a country by nameCode, defaulting to "us" if the code is null, blank or not found.
 * @param code The country code to look up, compared in lowercase
 * @return The matching CountryModel, else the US country, or null if neither is in the list
 */
fun List<CountryModel>.findByNameCode(code: String?): CountryModel? {
    // The code is lowercased, so "GB" searches "gb". Null or blank searches "us".
    val searchCode = code?.lowercase()?.takeIf { it.isNotBlank() } ?: "us"
    // Null only when the list has no "us" entry.
    return find { it.nameCode == searchCode } ?: find { it.nameCode == "us" }
}
