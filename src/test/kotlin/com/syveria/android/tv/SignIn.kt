package com.syveria.android.tv

import com.google.gson.JsonParser
import com.syveria.android.sdk.utils.StoreKey
import java.net.HttpURLConnection
import java.net.URL
import stubs.oms.OmsServer

/** Signs [user] in at the stand-in as this device and stores the token, as a device that signed in before. */
internal fun signIn(server: OmsServer, user: String, password: String) {
    val c = URL("${server.url}api/v8/auth/login").openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/json")
    c.outputStream.use {
        it.write("""{"username":"$user","password":"$password","x_syveria_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}"}""".toByteArray())
    }
    StoreKey.AUTH_ACCESS_TOKEN.putString(JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.get("access_token").asString)
}
