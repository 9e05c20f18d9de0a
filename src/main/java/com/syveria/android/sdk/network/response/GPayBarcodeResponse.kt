package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The payment barcode for a wallet transaction. respCode.rc "0000" means privateData.qrdata holds
 * the text to draw as a QR code; any other code comes with respCode.msg.
 */
@JsonClass(generateAdapter = false)
data class GPayBarcodeResponse(
    @Json(name = "respCode") val respCode: RespCode? = null,
    @Json(name = "privateData") val privateData: PrivateData? = null
) {
    @JsonClass(generateAdapter = false)
    data class RespCode(
        @Json(name = "rc") val rc: String? = null,
        @Json(name = "msg") val msg: String? = null
    )

    @JsonClass(generateAdapter = false)
    data class PrivateData(
        @Json(name = "qrdata") val qrdata: String? = null
    )
}
