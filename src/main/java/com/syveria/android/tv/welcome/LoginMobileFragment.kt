/*
 * Runs a two-step TV sign-in: the user keys in a phone number on an on-screen keypad, then keys in
 * the one-time code sent for it. The nullable mobileOtpToken is the state that picks the step.
 * While it is null, the keypad, submit button and back press act on number entry; once a token is
 * set, they act on code entry. submitMobile sends the number with the country codes resolved from
 * a bundled countries asset, stores the returned token and switches the layout. submitOtpCode
 * sends the code with that token; on a usable reply it saves the access token, passes the auth
 * data to SharedManager and navigates to the loading destination.
 */
package com.syveria.android.tv.welcome

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.model.CountryModel
import com.syveria.android.sdk.model.findByNameCode
import com.syveria.android.sdk.network.request.LoginMobileRequest
import com.syveria.android.sdk.network.request.OtpCodeRequest
import com.syveria.android.sdk.network.request.TokenResponse
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.AssetsUtil
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.LoginMobileFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R

class LoginMobileFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every access goes through ?. so network
     * callbacks or clicks that arrive after the view is destroyed do nothing instead of crashing.
     */
    private var _binding: LoginMobileFragmentBinding? = null

    /**
     * Stays null when the asset cannot be read or no entry matches the stored country. Requests
     * then carry empty area and phone codes, and the prefix shows as a bare "+".
     */
    private var countryModel: CountryModel? = null

    override fun hasNavigationBar(): Boolean {
        return false
    }

    private fun findCountry(): String {
        return StoreKey.PREFS_LOCATION_COUNTRY.asString()
    }

    /**
     * Null means the number-entry step; non-null means an OTP was requested and the code-entry
     * step is active. Only submitMobile sets it and only initMobileInputState clears it.
     */
    private var mobileOtpToken: String? = null

    // Trimmed number without whitespace, dashes or parentheses
    private fun getMobileNo(): String {
        // Strips edge whitespace and control characters, then every space, dash and parenthesis,
        // e.g. "(555) 123-4567" becomes "5551234567".
        return _binding?.inputMobileNumber?.text.toString()
            .trim { it <= ' ' }
            .replace("[\\s-()]".toRegex(), "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LoginMobileFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.textVersion?.text = getString(
            R.string.common_version_build,
            StoreKey.BUILD_VERSION.asString()
        )
        _binding?.btnNetworkSettings?.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        _binding?.btnLocale?.setOnClickListener {
            // The titles and values arrays are matched by position. Each option uses the title as
            // both its key and its label.
            val languageMap = resources.getStringArray(R.array.prefs_languages_title)
            val languageKeys = resources.getStringArray(R.array.prefs_languages_values)
            val options = languageMap.map { OptionListItem(it, it) }
            showDialog(
                title = getString(R.string.prefs_location),
                message = getString(R.string.locale_picker_message),
                options = options,
                actionConfirm = {
                    StoreKey.PREFS_LANGUAGE_LOCALE.putString(languageKeys[it.toInt()])
                    SharedManager.cache.resetCache()
                    updateAppLocale()
                }
            )
        }

        val fileName = "countries.json"
        // With no context, jsonString is null and Gson returns null for null input, so the search
        // below runs on an empty list.
        val jsonString = context?.let { AssetsUtil().readJsonFromAsset(it, fileName) }
        val gson = Gson()
        val listCountryType = object : TypeToken<List<CountryModel>>() {}.type
        val countries: List<CountryModel>? = gson.fromJson(jsonString, listCountryType)
        countryModel = (countries ?: emptyList()).findByNameCode(findCountry())

        // A phoneCode of "60" is shown as "+60".
        _binding?.inputCountryCode?.text = "+" + (countryModel?.phoneCode ?: "")

        // One button serves both steps, chosen by whether an OTP token is held.
        _binding?.btnSubmit?.setOnClickListener {
            if (mobileOtpToken == null) submitMobile()
            else submitOtpCode()
        }
        // Gives D-pad navigation a starting focus on the keypad.
        _binding?.keyboard1?.requestFocus()
        // Registered with viewLifecycleOwner, so it is removed along with the view. In the code
        // step, back returns to number entry instead of leaving the screen.
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (mobileOtpToken != null) {
                    initMobileInputState()
                } else {
                    // Disabled before popping so the dispatcher does not send later back presses
                    // to this callback again.
                    isEnabled = false
                    findNavController().popBackStack()
                }
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
        _binding?.keyboard0?.setOnClickListener(keyboardClickListener)
        _binding?.keyboard1?.setOnClickListener(keyboardClickListener)
        _binding?.keyboard2?.setOnClickListener(keyboardClickListener)
        _binding?.keyboard3?.setOnClickListener(keyboardClickListener)
        _binding?.keyboard4?.setOnClickListener(keyboardClickListener)
        _binding?.keyboard5?.setOnClickListener(keyboardClickListener)
        _binding?.keyboard6?.setOnClickListener(keyboardClickListener)
        _binding?.keyboard7?.setOnClickListener(keyboardClickListener)
        _binding?.keyboard8?.setOnClickListener(keyboardClickListener)
        _binding?.keyboard9?.setOnClickListener(keyboardClickListener)
        _binding?.keyboardDelete?.setOnClickListener(keyboardClickListener)
        _binding?.keyboardClear?.setOnClickListener(keyboardClickListener)
        initMobileInputState()
    }

    /**
     * Shared by all twelve keypad buttons and applied to whichever field the current step uses.
     * Delete drops the last character, clear empties the field, and any other button appends its
     * label.
     */
    private val keyboardClickListener = View.OnClickListener { view ->
        when (view.id) {
            com.syveria.android.tv.R.id.keyboardDelete -> {
                if (mobileOtpToken == null) {
                    _binding?.inputMobileNumber?.setText(_binding?.inputMobileNumber?.text?.dropLast(1))
                } else {
                    _binding?.inputOtpCode?.setText(_binding?.inputOtpCode?.text?.dropLast(1))
                }
            }

            com.syveria.android.tv.R.id.keyboardClear -> {
                if (mobileOtpToken == null) {
                    _binding?.inputMobileNumber?.setText("")
                } else {
                    _binding?.inputOtpCode?.setText("")
                }
            }

            else -> {
                // Views that are not MaterialButtons, or have an empty label, add nothing.
                val append = (view as? MaterialButton)?.text?.toString().orEmpty()
                if (append.isEmpty()) {
                    return@OnClickListener
                } else if (mobileOtpToken == null) {
                    // The number is capped at 15 characters and the code at 4. For example, with
                    // "1234" already in the code field, another digit is ignored.
                    if ((_binding?.inputMobileNumber?.text?.length ?: 0) < 15) {
                        _binding?.inputMobileNumber?.append(append)
                    }
                } else {
                    if ((_binding?.inputOtpCode?.text?.length ?: 0) < 4) {
                        _binding?.inputOtpCode?.append(append)
                    }
                }
            }
        }
    }

    private fun submitMobile() {
        // Validates the cleaned number. An empty value shows an error and stops here; otherwise
        // any earlier error is cleared.
        getMobileNo().let {
            if (it == "") {
                _binding?.textError?.apiErrorMessage(getString(R.string.auth_mobile_required))
                return
            } else {
                _binding?.textError?.apiErrorMessage(null)
            }
        }
        val reqMobileLogin = LoginMobileRequest(
            areaCode = countryModel?.nameCode ?: "",
            phoneCode = countryModel?.phoneCode ?: "",
            mobileNo = getMobileNo()
        )
        // The call is tied to lifecycleScope. The finally block stops the button spinner after
        // both success and error.
        SharedManager.apiCall().authLogin2FA(reqMobileLogin).callback(lifecycleScope) {
            onLoading {
                _binding?.textError?.apiErrorMessage(null)
                _binding?.btnSubmit?.setLoading(true)
            }
            // Storing the token is what switches the keypad and submit button to the code step.
            // The server's message replaces the hint text.
            onSuccess { response: TokenResponse ->
                mobileOtpToken = response.token
                _binding?.textMessage?.text = response.message
                updateMobileOtpCodeState()
            }
            onError {
                _binding?.textError?.apiErrorMessage(it.message)
            }
            finally {
                _binding?.btnSubmit?.setLoading(false)
            }
        }
    }

    /**
     * Resets to number entry on first display and on back from the code step. It clears the
     * entered code and the token, so the next submit requests a new OTP, but it keeps the typed
     * number.
     */
    private fun initMobileInputState() {
        _binding?.inputOtpCode?.visibility = View.GONE
        _binding?.inputMobileNumber?.visibility = View.VISIBLE
        _binding?.inputCountryCode?.visibility = View.VISIBLE
        _binding?.btnSubmit?.text = getString(R.string.auth_get_otp)
        _binding?.inputOtpCode?.setText("")
        _binding?.inputTitle?.setText(getString(R.string.auth_customer_mobile_no))
        _binding?.textMessage?.setText(getString(R.string.auth_mobile_otp_hint))
        _binding?.textError?.apiErrorMessage(null)
        mobileOtpToken = null
    }

    /**
     * Changes only the layout, title and button label. textMessage has already been set from the
     * server response.
     */
    private fun updateMobileOtpCodeState() {
        _binding?.inputTitle?.setText(getString(R.string.auth_otp_code))
        _binding?.inputCountryCode?.visibility = View.GONE
        _binding?.inputMobileNumber?.visibility = View.GONE
        _binding?.inputOtpCode?.visibility = View.VISIBLE
        _binding?.btnSubmit?.text = getString(R.string.auth_submit_otp_code)
    }

    private fun submitOtpCode() {
        // Only an empty code is rejected, so a code shorter than four digits is still sent.
        if (_binding?.inputOtpCode?.text.toString().isEmpty()) {
            _binding?.textError?.apiErrorMessage(getString(R.string.auth_otp_required))
            return
        }
        // The token comes from the earlier submitMobile reply. The device model and the
        // application's platform property identify the client.
        val otpCodeRequest = OtpCodeRequest(
            clientId = requireContext().deviceModel(),
            otpToken = mobileOtpToken ?: "",
            platformId = CasApplication.context.properties().platform.toString(),
            otpCode = _binding?.inputOtpCode?.text?.toString() ?: "",
        )
        SharedManager.apiCall().authLogin2FACode(otpCodeRequest).callback(lifecycleScope) {
            onLoading {
                _binding?.textError?.apiErrorMessage(null)
                _binding?.btnSubmit?.setLoading(true)
            }
            onSuccess { authResponse: AuthResponse ->
                authResponse.accessToken?.takeIf { it.isNotEmpty() }?.let { accessToken ->
                    StoreKey.AUTH_ACCESS_TOKEN.putString(accessToken)
                    authResponse.auth?.let {
                        SharedManager.onAuthorized(it)
                        // Going to nav_loading with popUpTo inclusive and single-top removes any
                        // existing loading entry from the back stack first, so no second copy of
                        // it is stacked.
                        findNavController().navigate(
                            com.syveria.android.tv.R.id.nav_loading,
                            null,
                            navOptions {
                                launchSingleTop = true
                                popUpTo(com.syveria.android.tv.R.id.nav_loading) { inclusive = true }
                            })
                    }
                }
            }
            // Error text from the failed call is shown under the keypad. The user stays in the
            // code step and can retry with the same token.
            onError {
                _binding?.textError?.apiErrorMessage(it.message)
            }
            finally {
                _binding?.btnSubmit?.setLoading(false)
            }
        }
    }
}
