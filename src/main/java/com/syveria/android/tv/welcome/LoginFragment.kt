/*
 * Runs the TV sign-in screen: it validates the entered identifier and password, sends a
 * LoginRequest through OmsManager, and on success stores the access token, runs the initial
 * synchronization and then navigates to the home destination. onViewCreated configures the form:
 * field labels follow the configured sign-in method, test releases get a server-address field, and
 * there are locale and sign-up controls, a content-language gate and an optional QR-code login
 * dialog. Login errors can lead to a retry after a device-limit logout, a linked-devices dialog,
 * or the app-update screen. The view binding exists only between onCreateView and onDestroyView,
 * so asynchronous callbacks reach it through _binding?.
 */
package com.syveria.android.tv.welcome

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppLoginMethod
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.listeners.SharedListener
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.openWebUrl
import com.syveria.android.sdk.toGson
import com.syveria.android.sdk.utils.CasHelper
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey.AUTH_ACCESS_TOKEN
import com.syveria.android.sdk.utils.StoreKey.BUILD_VERSION
import com.syveria.android.sdk.utils.StoreKey.BUILD_VERSION_CODE
import com.syveria.android.sdk.utils.StoreKey.OMS_BASE_URL
import com.syveria.android.sdk.utils.StoreKey.PREFS_CONTENT_LANGUAGES
import com.syveria.android.sdk.utils.StoreKey.PREFS_LANGUAGE_LOCALE
import com.syveria.android.sdk.utils.StoreKey.SYVERIA_DEVICE_ID
import com.syveria.android.sdk.utils.StoreKey.SYVERIA_ETH_MAC_ADDRESS
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.LoginFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.fragment.cas.DevicesDialogFragment
import com.syveria.android.tv.fragment.more.ContentLanguagePreferenceDialog
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.time.Duration.Companion.milliseconds

class LoginFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment stops referencing the view
     * hierarchy once the view is destroyed.
     */
    private var _binding: LoginFragmentBinding? = null
    /**
     * Throws if read outside the view lifecycle; callbacks that can arrive after onDestroyView use
     * _binding? instead.
     */
    private val binding: LoginFragmentBinding
        get() = _binding!!

    override fun hasNavigationBar(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = LoginFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The version label shows the stored build version, and the signature line shows the
        // stored Ethernet MAC address string.
        binding.textVersion.text = getString(R.string.common_version_build, BUILD_VERSION.asString())
        binding.textSignature.text = SYVERIA_ETH_MAC_ADDRESS.asString()

        binding.btnNetworkSettings.setOnClickListener {
            // Opens the system Wi-Fi settings so connectivity can be fixed before signing in.
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        // Centres the logo for the ICONPLAY module; the safe cast leaves the layout untouched if
        // the parent is not a LinearLayout.
        if (CasApplication.context.properties().casModule == CasModule.ICONPLAY) {
            (binding.imageView.layoutParams as? LinearLayout.LayoutParams)?.gravity = Gravity.CENTER_HORIZONTAL
        }

        // Test releases show an editable server address, prefilled with the stored OMS base URL,
        // and may prefill credentials from local properties when a "login_id" entry is present.
        if (SharedManager.local.isTestRelease) {
            binding.inputServer.setText(OMS_BASE_URL.asString())
            binding.authServerAddressLayout.visibility = View.VISIBLE

            if (SharedManager.local.properties.containsKey("login_id")) {
                binding.inputCustomerID.setText(SharedManager.local.properties["login_id"] as CharSequence?)
                binding.inputPassword.setText(SharedManager.local.properties["login_password"] as CharSequence?)
            }
        }

        // The identifier label follows the sign-in method; a null configuration and the email
        // method both use the customer ID label in the else branch.
        when (CasApplication.context.appConfiguration?.signInMethod()) {
            AppLoginMethod.LOGIN_MOBILE_PASSWORD -> {
                binding.textCustomer.text = getString(R.string.auth_customer_mobile_no)
            }
            AppLoginMethod.LOGIN_USERNAME_PASSWORD -> {
                binding.loginHi.text = getString(R.string.auth_login_hint)
                binding.textCustomer.text = getString(R.string.auth_customer_id)
            }

            else -> {
                binding.textCustomer.text = getString(R.string.auth_customer_id)
            }
        }

        binding.btnLogin.setOnClickListener { onLoginPressed() }
        // The picker index selects the matching entry of the values array; that value is stored as
        // the locale preference before the cache is reset and the locale is reapplied.
        binding.btnLocale.setOnClickListener {
            val titles = resources.getStringArray(R.array.prefs_languages_title)
            val values = resources.getStringArray(R.array.prefs_languages_values)
            val options = titles.mapIndexed { i, label -> OptionListItem(titles[i], label) }
            showDialog(getString(R.string.prefs_location),
                    getString(R.string.locale_picker_message), options) {
                PREFS_LANGUAGE_LOCALE.putString(values[it])
                SharedManager.cache.resetCache()
                updateAppLocale()
            }
        }
        binding.btnPasswordVisible.setOnClickListener {
            // A null transformation means the password is currently shown as plain text, so the
            // click masks it again; otherwise masking is removed and the icon switches to eye_off.
            if (binding.inputPassword.transformationMethod == null) {
                binding.inputPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.btnPasswordVisible.setIconResource(R.drawable.eye)
            } else {
                binding.inputPassword.transformationMethod = null
                binding.btnPasswordVisible.setIconResource(R.drawable.eye_off)
            }
        }
        binding.btnForgotPassword.setOnClickListener {
            findNavController().navigate(com.syveria.android.tv.R.id.nav_forgot_password)
        }

        // The sign-up button and divider appear only when a sign-up redirect URL is configured;
        // the link opens in a web view through openWebUrl.
        val signupRedirectUrl = CasApplication.context.properties().authSignupRedirectUrl
        if (signupRedirectUrl != null) {
            binding.divider.visibility = View.VISIBLE
            binding.btnSignUp.visibility = View.VISIBLE
            binding.btnSignUp.setOnClickListener {
                context?.openWebUrl(signupRedirectUrl)
            }
        } else {
            binding.btnSignUp.visibility = View.GONE
        }

        // Shows any message passed in the "logout_message" argument; when the argument is missing,
        // null is passed, which is the same value performDeviceLogin uses to clear the error.
        binding.textError.apiErrorMessage(arguments?.getString("logout_message"))

        // Wait for the content language selection before continuing
        awaitLanguageFilters {
            // Runs only after the language gate completes; the "login_qrcode" property hides the
            // form and opens the QR-code login dialog on top.
            if (SharedManager.local.properties.containsKey("login_qrcode")) {
                binding.root.visibility = View.GONE

                // Reveal the login form again after a short delay
                viewLifecycleOwner.lifecycleScope.launch {
                    // The coroutine uses the view's lifecycle scope, so it is cancelled if the
                    // view is destroyed within the two seconds and never touches a cleared
                    // binding.
                    delay(2000.milliseconds)
                    binding.root.visibility = View.VISIBLE
                }

                LoginQrCodeFragmentDialog().show(childFragmentManager, "LoginQRCodeFragment")
            }
        }
    }

    /**
     * Gates startup on a content-language choice: the dialog appears only when strict language
     * filtering is enabled and no content languages are stored yet. Because it is not cancelable,
     * the callback runs only after a selection; in every other case the callback runs immediately
     * and synchronously.
     */
    private fun awaitLanguageFilters(callback: SharedListener) {
        val shouldShowContentLanguageDialog = CasApplication.context.properties().strictLanguageFilter &&
                PREFS_CONTENT_LANGUAGES.asString().isEmpty()

        if (shouldShowContentLanguageDialog) {
            val dialog = ContentLanguagePreferenceDialog().apply {
                setCancelable(false)
                setSelectionListener { dismiss(); callback.onComplete() }
            }
            dialog.show(childFragmentManager, "ContentLanguagePreferenceDialog")
        } else {
            callback.onComplete()
        }
    }

    override fun onResume() {
        super.onResume()
        // Records a "Login" screen view each time the fragment resumes; the safe calls skip
        // recording when no analytics instance exists.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Login")
    }

    private fun onLoginPressed() {
        if (SharedManager.local.isTestRelease) {
            if (!Patterns.WEB_URL.matcher(binding.inputServer.text.toString()).matches()) {
                _binding?.textError?.apiErrorMessage(getString(R.string.auth_server_address_incorrect))
                return
            }
            var baseUrl = binding.inputServer.text.toString().trim()
            baseUrl = if (!baseUrl.endsWith("/")) "$baseUrl/" else baseUrl
            OMS_BASE_URL.putString(baseUrl)
            OmsManager.reinitService()
        }

        // Only one validation error is shown at a time: a missing identifier (worded by sign-in
        // method) is reported before a missing password, and a request is built only when both are
        // non-empty.
        if (binding.inputCustomerID.textString().isEmpty()) {
            when (CasApplication.context.appConfiguration?.signInMethod()) {
                AppLoginMethod.LOGIN_MOBILE_PASSWORD ->
                    _binding?.textError?.apiErrorMessage(getString(R.string.auth_mobile_required))
                AppLoginMethod.LOGIN_USERNAME_PASSWORD ->
                    _binding?.textError?.apiErrorMessage(getString(R.string.auth_customer_id_required))
                AppLoginMethod.LOGIN_EMAIL_PASSWORD ->
                    _binding?.textError?.apiErrorMessage(getString(R.string.auth_email_required))
                else ->
                    _binding?.textError?.apiErrorMessage(getString(R.string.auth_customer_email_or_mobile_required))
            }
        } else if (binding.inputPassword.textString().isEmpty()) {
            _binding?.textError?.apiErrorMessage(getString(R.string.auth_password_required))
        } else {
            // Device id, build data and the password come from stored values and the form; the
            // identifier is set separately below.
            val loginRequest = LoginRequest(
                deviceId = SYVERIA_DEVICE_ID.asString(),
                platform = "IPTV",
                deviceInfo = requireContext().deviceModel(),
                buildVersion = BUILD_VERSION.asString(),
                buildNumber = BUILD_VERSION_CODE.asString().toInt(),
                password = binding.inputPassword.textString()
            )

            // The identifier text fills the request field matching the sign-in method; a null or
            // other method uses the generic identifier field.
            when (CasApplication.context.appConfiguration?.signInMethod()) {
                AppLoginMethod.LOGIN_MOBILE_PASSWORD -> loginRequest.mobile = binding.inputCustomerID.text.toString()
                AppLoginMethod.LOGIN_USERNAME_PASSWORD -> loginRequest.username = binding.inputCustomerID.text.toString()
                AppLoginMethod.LOGIN_EMAIL_PASSWORD -> loginRequest.email = binding.inputCustomerID.text.toString()

                else -> loginRequest.identifier = binding.inputCustomerID.text.toString()
            }

            performDeviceLogin(loginRequest)
        }
    }

    private fun performDeviceLogin(request: LoginRequest) {
        // Shows the button's loading state and clears any earlier error before the call; every
        // path below that does not navigate turns loading off again.
        binding.btnLogin.setLoading(true)
        binding.textError.apiErrorMessage(null)

        OmsManager.authLogin(request, object : Callback<AuthResponse> {

            // Transport failure (no response at all): shows the generic internet error.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                t.printStackTrace()
                _binding?.btnLogin?.setLoading(false)
                _binding?.textError?.apiErrorMessage(getString(R.string.common_error_internet))
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                val authResponse = response.body()
                // A successful status without an access token only stops the loading state, as the
                // comment below notes.
                if (response.isSuccessful) {
                    Countly.sharedInstance()?.events()
                            ?.recordEvent("Login", mapOf("method" to "email", "result" to "success"))

                    val accessToken = authResponse?.accessToken
                    if (accessToken != null) {
                        // The token is stored and the auth data passed to onAuthorized before
                        // initial synchronization starts; navigation happens only when
                        // synchronization completes.
                        AUTH_ACCESS_TOKEN.putString(accessToken)
                        authResponse?.auth?.let { SharedManager.onAuthorized(it) }
                        SharedManager.initialSynchronization(object : ProgressListener {
                            // If synchronization fails, the user stays on the login screen with
                            // the internet error, and the stored token is left in place.
                            override fun onError(throwable: Throwable) {
                                throwable.printStackTrace()
                                _binding?.let {
                                    it.btnLogin.setLoading(false)
                                    it.textError.apiErrorMessage(getString(R.string.common_error_internet))
                                }
                            }

                            override fun onTaskComplete() {
                                // Destination priority: the home-menu screen flag first, then the
                                // MSO landing page, then the configured default destination,
                                // falling back to nav_home_fragment when none is set.
                                val nav_menu = when {
                                    SharedManager.local.uiHomeMenuScreen -> com.syveria.android.tv.R.id.nav_home_menu
                                    CasApplication.context.properties().tvLandingPageMso -> com.syveria.android.tv.R.id.nav_home_launcher
                                    else -> {
                                        CasApplication.context.properties().navigationDefaultSelected
                                                ?: com.syveria.android.tv.R.id.nav_home_fragment
                                    }
                                }
                                // The "startup" flag tells the destination it is opened right
                                // after login; popUpTo nav_login inclusive removes the login
                                // screen from the back stack, so Back does not return to it.
                                findNavController().navigate(nav_menu, Bundle().apply {
                                    putBoolean("startup", true)
                                }, navOptions {
                                    launchSingleTop = true
                                    popUpTo(com.syveria.android.tv.R.id.nav_login) {
                                        inclusive = true
                                    }
                                })
                                parentActivity()?.startupServices()
                            }

                            override fun onTaskProgressUpdate(progress: Int) {}
                        })
                    } else {
                        // No token, e.g. a reply asking for OTP verification, which is not handled.
                        _binding?.btnLogin?.setLoading(false)
                    }
                } else {
                    // Non-2xx response: records a failed login, stops loading and shows the
                    // message parsed from the error body together with the HTTP status code.
                    Countly.sharedInstance()?.events()
                            ?.recordEvent("Login", mapOf("method" to "email", "result" to "fail"))

                    _binding?.btnLogin?.setLoading(false)
                    // The OkHttp error body can be read only once, so the string is kept and
                    // reused for the JSON parsing further down.
                    val errorBody = response.errorBody()?.string()
                    val apiError = errorBody?.toApiError(response.code())
                    _binding?.textError?.apiErrorMessage(apiError?.message)

                    // Device-limit errors carry the account username and the linked devices in the
                    // error data; a missing username becomes an empty string.
                    if (apiError != null && apiError.errorCode == ErrorCodes.ERROR_DEVICE_LIMIT.code) {
                        val username = apiError.data?.get("username")?.asString ?: ""
                        val deviceModels = CasHelper().toLinkDevices(apiError.data?.getAsJsonArray("devices")?.toString())
                        if (deviceModels != null) {
                            // For MAXTV with exactly one linked device, that device is logged out
                            // and the same request is sent again without asking; return skips the
                            // dialog. If the retry hits the limit again, this branch runs again.
                            if (context?.tvApplication()?.properties()?.casModule == CasModule.MAXTV
                                && deviceModels.size == 1) {
                                // Log out the only linked device, then retry the login.
                                SharedManager.apiCall()
                                    .deviceLogout(username, deviceModels.first().id)
                                    .callback(viewLifecycleOwner.lifecycleScope) { onSuccess {
                                        performDeviceLogin(request)
                                    } }
                                return
                            }

                            // Otherwise the user chooses from the linked devices in a dialog; a
                            // true result from its listener retries the same request.
                            val dialog = DevicesDialogFragment().apply {
                                callbackListener {
                                    if (it) {
                                        performDeviceLogin(request)
                                    }
                                }
                                arguments = Bundle().apply {
                                    putString("username", apiError.data?.get("username")?.asString)
                                    putString("title", "Device Limit")
                                    putString("message", apiError.message)
                                    putParcelableArrayList("devices", ArrayList(deviceModels))
                                }
                            }
                            dialog.show(childFragmentManager, "DevicesDialogFragment")
                        }
                    } else {
                        // Any other error body may contain an "app_update" object. In that case
                        // the app-update screen opens with the download URL from that object and
                        // the title and message from the top level, and popUpTo nav_loading
                        // inclusive clears the back stack up to the loading screen.
                        val jsonObject = errorBody?.toGson()
                        jsonObject?.get("app_update")?.asJsonObject?.let {
                            val nav_app_update = com.syveria.android.tv.R.id.nav_app_update
                            findNavController().navigate(nav_app_update, bundleOf(
                                "download_url" to it.get("download_url").asString,
                                "title" to jsonObject.get("title").asString,
                                "description" to jsonObject.get("message").asString,
                            ), navOptions {
                                launchSingleTop = true
                                popUpTo(com.syveria.android.tv.R.id.nav_loading) {
                                    inclusive = true
                                }
                            })
                        }
                    }
                }
            }
        })
    }
}
