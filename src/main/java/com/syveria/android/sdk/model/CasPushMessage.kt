package com.syveria.android.sdk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The DATA of a channel OSD or fingerprint push message. [code] is the CAS push service's message
 * code (1000/2000 fingerprint, 1001/2001 operator message); [duration] is in seconds.
 */
@Parcelize
class CasPushMessage(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String? = null,
    @SerializedName("duration") val duration: Int? = null
) : Parcelable
