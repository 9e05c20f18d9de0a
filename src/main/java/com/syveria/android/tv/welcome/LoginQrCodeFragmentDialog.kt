/*
 * Shows a sign-in dialog with a QR code image fetched from the server's signin-qrcode endpoint,
 * and, while the dialog is resumed, listens on an MQTT broker for a message carrying a single
 * sign-in token for this device. When such a message arrives, the receiver sends the token to
 * OmsManager.authSingleSignIn, stores the returned access token, hands the auth to
 * SharedManager.onAuthorized and navigates to the loading destination. The receiver is registered
 * and the broker connection opened in onResume, and both are torn down in onPause, so messages are
 * handled only while the dialog is in the foreground. The view binding exists only between
 * onCreateView and onDestroyView, which is why the asynchronous callbacks reach it through the
 * nullable backing field.
 */
package com.syveria.android.tv.welcome

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.gson.JsonParser
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.loadGlideUrl
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.mqtt.MQTTServiceCommand
import com.syveria.android.sdk.mqtt.MQTTServiceReceiver
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.AuthRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.toUtc
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.LoginQrcodeFragmentDialogBinding
import com.syveria.android.tv.extension.deviceModel
import org.json.JSONObject
import timber.log.Timber
import java.util.Date

class LoginQrCodeFragmentDialog : DialogFragment() {
    /**
     * Throws if read outside the view lifecycle; network callbacks that may finish after
     * onDestroyView use _binding with safe calls instead.
     */
    private val binding get() = _binding!!
    private var _binding: LoginQrcodeFragmentDialogBinding? = null

    override fun getTheme(): Int {
        return com.syveria.resources.R.style.Theme_SyveRia_Dialog
    }

    /**
     * Receives broker messages for the subscribed topics; it only gets them while registered
     * between onResume and onPause.
     */
    private val receiver = object : MQTTServiceReceiver() {

        override fun onMessageArrived(context: Context?, topic: String?, payload: ByteArray?) {
            super.onMessageArrived(context, topic, payload)
            Timber.tag("MQTT").v(payload?.let { String(it) })

            // A payload that is not JSON, or one with the token but no device_id, throws inside
            // the try and is only logged, so the UI is not changed.
            payload?.toString(Charsets.UTF_8)?.let { content ->
                try {
                    JSONObject(content)
                    val json = JsonParser.parseString(content).asJsonObject
                    // The has check comes first, so messages without the token never read
                    // device_id; the id match drops tokens meant for other devices on the shared
                    // topics.
                    if (json.has("single_signin_token")
                        && json["device_id"].asString == StoreKey.SYVERIA_DEVICE_ID.asString()
                    ) {
                        _binding?.btnLogin?.setLoading(true)
                        // The request is built synchronously inside the try, so a stored version
                        // code that is not numeric throws from toInt here and lands in the catch
                        // below before any network call.
                        OmsManager.authSingleSignIn(
                            AuthRequest(
                                x_syveria_id = StoreKey.SYVERIA_DEVICE_ID.asString(),
                                appPlatform = "IPTV",
                                appVersionCode = StoreKey.BUILD_VERSION_CODE.asString().toInt(),
                                appVersion = StoreKey.BUILD_VERSION.asString(),
                                device = requireContext().deviceModel(),
                                token = json["single_signin_token"].asString
                            ),
                            object : retrofit2.Callback<AuthResponse> {
                                override fun onFailure(
                                    call: retrofit2.Call<AuthResponse>,
                                    t: Throwable
                                ) {
                                    // Transport failures such as no connection or a timeout arrive
                                    // here and are turned into a message for the error text.
                                    val error = NetworkRequestError(t)
                                    _binding?.textError?.apiErrorMessage(error.message)
                                    _binding?.btnLogin?.setLoading(false)
                                }

                                override fun onResponse(
                                    call: retrofit2.Call<AuthResponse>,
                                    response: retrofit2.Response<AuthResponse>
                                ) {
                                    val auth = response.body()
                                    // Success needs both a 2xx status and a parsed body; the token
                                    // is stored before onAuthorized runs.
                                    if (response.isSuccessful && auth != null) {
                                        response.body()?.accessToken?.let { accessToken ->
                                            StoreKey.AUTH_ACCESS_TOKEN.putString(accessToken)
                                            SharedManager.onAuthorized(auth.auth!!)

                                            // The response can arrive after the dialog has been
                                            // removed, and findNavController would then fail, so
                                            // navigation is skipped when the fragment is not
                                            // added.
                                            if (isAdded) findNavController().navigate(
                                                R.id.nav_loading, null, NavOptions.Builder()
                                                    .setLaunchSingleTop(true)
                                                    .setPopUpTo(R.id.nav_loading, true)
                                                    .build()
                                            )
                                        }
                                    } else {
                                        // Error responses have their raw body parsed together with
                                        // the HTTP status code into an API error whose message is
                                        // shown.
                                        val error = response.errorBody()?.string()?.toApiError(response.code())
                                        _binding?.textError?.apiErrorMessage(error?.message)
                                    }
                                    // Runs after both branches, so the button leaves its loading
                                    // state whatever the outcome.
                                    _binding?.btnLogin?.setLoading(false)
                                }

                            }
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Connection changes are only logged; nothing in the UI reacts to them.
        override fun onConnectionStatus(context: Context?, connected: Boolean) {
            Timber.tag("MQTT").d("Connection Status : $connected")
        }
    }

    override fun onResume() {
        super.onResume()

        try {
            receiver.register(requireContext())
            val conf = SharedManager.local.properties
            val mqttUrl = "tcp://" + conf["mqtt_host"] + ":" + conf["mqtt_port"]
            Timber.tag("MQTT").v(mqttUrl)
            // The device id doubles as the client id; two topics are subscribed, and only messages
            // matching the check above act on them.
            MQTTServiceCommand.connectAndSubscribe(
                requireContext(),
                brokerURL = mqttUrl,
                clientId = StoreKey.SYVERIA_DEVICE_ID.asString(),
                username = conf["mqtt_username"],
                password = conf["mqtt_password"],
                0,
                true,
                topics = arrayOf("androidbox", "/emmg/ads")
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Mirrors onResume, so each resume opens a fresh connection and registration.
            receiver.unregister(requireContext())
            MQTTServiceCommand.disconnect(requireContext())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LoginQrcodeFragmentDialogBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references; later callbacks see null and skip their UI updates.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textVersion.text = getString(
            com.syveria.resources.R.string.common_version_build,
            StoreKey.BUILD_VERSION.asString()
        )
        binding.textSignature.text = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()

        // Adds a trailing slash only when it is missing, so appending the relative api path never
        // joins two path segments together.
        val url = if (StoreKey.OMS_BASE_URL.asString()
                .endsWith("/")
        ) StoreKey.OMS_BASE_URL.asString() else StoreKey.OMS_BASE_URL.asString() + "/"
        // The current UTC time in milliseconds goes into the query, so each view creation requests
        // a distinct URL.
        val time = Date().toUtc().time
        val requestUrl = url + "api/v7/auth/signin-qrcode?version=1&time=$time"

        // The headers identify the device, tenant and client; the tenant id is empty when no app
        // configuration is loaded.
        binding.imageViewCode.loadGlideUrl(
            requestUrl, mapOf(
                "X-SyveRia-Id" to StoreKey.SYVERIA_DEVICE_ID.asString(),
                "X-Tenant-Id" to CasApplication.context.appConfiguration?.tenantId.orEmpty(),
                "X-Signature" to StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString(),
                "X-Client-Identifier" to StoreKey.OMS_CLIENT_IDENTIFIER.asString(),
            )
        )

        binding.btnLogin.setOnClickListener {
            // The login button only closes the dialog; sign-in itself happens through the MQTT
            // message.
            dismiss()
        }
        binding.btnSignUp.setOnClickListener {
            // Shown with childFragmentManager, so the sign-up dialog belongs to this dialog's
            // fragment manager.
            SignupQrCodeFragmentDialog().show(childFragmentManager, "SignupQrCodeFragmentDialog")
        }


    }


}
