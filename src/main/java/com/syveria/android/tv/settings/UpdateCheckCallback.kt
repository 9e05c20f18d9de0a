package com.syveria.android.tv.settings

import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.gson.JsonParser
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of the server's version check for [fragment]: a success means the installed version is
 * current; an error whose body carries "app_update" (as at the start gate) opens the update screen
 * with its download URL; any other answer shows its message.
 */
class UpdateCheckCallback(private val fragment: InfoFragment) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (!fragment.isAdded) return
        if (response.isSuccessful) {
            showMessage(response.body()?.message ?: fragment.getString(R.string.info_check_update_success))
            return
        }
        val error = runCatching { JsonParser.parseString(response.errorBody()?.string()).asJsonObject }.getOrNull()
        val update = error?.get("app_update")?.takeIf { it.isJsonObject }?.asJsonObject
        if (update == null) {
            showMessage(error?.get("message")?.asString ?: fragment.getString(R.string.common_error))
            return
        }
        fragment.findNavController().navigate(
            com.syveria.android.tv.R.id.nav_app_update,
            bundleOf(
                "download_url" to update.get("download_url").asString,
                "title" to error.get("title")?.asString,
                "description" to error.get("message")?.asString,
            ),
            NavOptions.Builder().setLaunchSingleTop(true).build()
        )
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        if (fragment.isAdded) showMessage(t.message ?: fragment.getString(R.string.common_error))
    }

    private fun showMessage(text: String) {
        fragment.binding?.textAppUpdate?.text = text
    }
}
