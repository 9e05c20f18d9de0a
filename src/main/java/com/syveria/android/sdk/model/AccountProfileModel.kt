package com.syveria.android.sdk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A viewing profile of the account. contentRating is a ContentRating code; a profile with its
 * parental lock off sends that rating with media requests. The Gson names equal the JSON names,
 * because the chosen profile is stored with Gson and read back with Moshi.
 */
@Parcelize
@JsonClass(generateAdapter = true)
class AccountProfileModel(
    @Json(name = "id") @SerializedName("id")
    val id: Int,
    @Json(name = "name") @SerializedName("name")
    val name: String,
    @Json(name = "avatar") @SerializedName("avatar")
    val avatar: String? = null,
    @Json(name = "content_rating") @SerializedName("content_rating")
    val contentRating: String,
    @Json(name = "is_kids") @SerializedName("is_kids")
    var isKids: Boolean,
    @Json(name = "parental_lock") @SerializedName("parental_lock")
    var parentalLock: Boolean,
    @Json(name = "default") @SerializedName("default")
    val default: Boolean = false
) : Parcelable {

    // Screen state only: neither is sent, stored or parcelled.
    @IgnoredOnParcel
    @Transient
    private var selected: Boolean = false

    @IgnoredOnParcel
    @Transient
    private var localTag: String? = null

    /** True for the profile that is in use. */
    val isSelected: Boolean get() = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /** A marker for rows the app adds itself, such as "add_profile". */
    val tag: String? get() = localTag

    fun setTag(tag: String?) {
        localTag = tag
    }
}
