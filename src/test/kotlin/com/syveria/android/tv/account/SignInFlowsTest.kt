/*
 * Drives the TV app's account screens end to end under Robolectric, against an OmsServer started
 * for each test and an AccountHost built on it. Each test starts the app and walks one flow:
 * sign-up, mobile-code login, password reset, voucher sign-in, content languages or QR sign-in. A
 * flow usually tries a refused input first, checks its error text, then uses the accepted value
 * read back from the server's own state. Success is shown by the navigation destination and, for
 * sign-ins, by asking the server whose account the stored access token belongs to. After each test
 * the server and the AppHost broker are stopped.
 */
package com.syveria.android.tv.account

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
import com.syveria.android.tv.fragment.more.ContentLanguagePreferenceDialog
import com.syveria.android.tv.welcome.AuthOtpCodeDialogFragment
import com.syveria.android.tv.welcome.LoginQrCodeFragmentDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.oms.OmsServer

/** Sign-up, mobile code login, password reset, voucher and QR sign-in, content languages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class SignInFlowsTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own freshly started
     * server and its own account state.
     */
    private val server = OmsServer.start()
    /**
     * Every helper below goes through this host, which is built on the same server, so the app
     * under test and the direct HTTP checks see one server state.
     */
    private val h = AccountHost(server)

    @After
    fun stop() {
        server.stop()
        // Stopping the broker after every test, as well as at the start of the QR test, leaves no
        // app connection behind for the next test.
        AppHost.stopBroker()
    }

    /**
     * Polls until the navigation controller reaches the destination; callers then assert the same
     * id, so reaching it is checked explicitly.
     */
    private fun at(destination: Int) = h.waitFor { h.nav.currentDestination?.id == destination }
    /**
     * Reads the textError view of whatever screen the host currently shows, so it must be called
     * while the failing form is still in front.
     */
    private fun error() = h.text(h.screen.requireView().findViewById(R.id.textError))
    /**
     * Yields a code that can never match: wrong("1111") gives "2222", and any other code gives
     * "1111", so the server always has a mismatch to refuse.
     */
    private fun wrong(code: String) = if (code == "1111") "2222" else "1111"

    private fun signedInAs(username: String) {
        at(R.id.nav_home_fragment)
        assertEquals(R.id.nav_home_fragment, h.nav.currentDestination?.id)
        // Asking the account endpoint with the token the app stored shows that this token belongs
        // to the expected account, which reaching home alone would not.
        assertEquals(username, h.call("GET", "api/v8/auth/account", bearer = StoreKey.AUTH_ACCESS_TOKEN.asString())
            .asJsonObject["auth"].asJsonObject["username"].asString)
    }

    @Test
    fun `sign-up by e-mail with the verification code`() {
        h.start().open(R.id.nav_auth_mobile_email)
        h.type(R.id.input_customer_email, "erin@example.com")
        h.click(R.id.btnSubmit)
        // An address already registered on the server is refused on the first screen, and the app
        // stays there so a second address can be typed.
        assertEquals("The email address has already been taken.", error())
        h.type(R.id.input_customer_email, "hana@example.com")
        h.click(R.id.btnSubmit)
        assertEquals(R.id.nav_auth_code, h.nav.currentDestination?.id)
        // server.account.codes holds the code the server issued for this address, so the test
        // reads it there instead of fixing its value.
        h.type(R.id.inputOtpCode, wrong(server.account.codes["hana@example.com"]!!))
        h.click(R.id.btnSubmit)
        assertEquals("The code is invalid.", error())
        h.type(R.id.inputOtpCode, server.account.codes["hana@example.com"]!!)
        h.click(R.id.btnSubmit)
        // Only the correct code moves on to the sign-up form; the wrong one above left the app on
        // the code screen with an error.
        assertEquals(R.id.nav_sign_up, h.nav.currentDestination?.id)
        h.type(R.id.input_customer_name, "Hana")
        h.type(R.id.inputPassword, "hana1234")
        h.type(R.id.input_password_confirmed, "hana1234")
        h.click(R.id.btnSubmit)
        // The new account's username is its e-mail address.
        signedInAs("hana@example.com")
    }

    @Test
    fun `mobile number login with the code sent to it`() {
        h.start().open(R.id.nav_login_mobile_otp)
        h.type(R.id.inputMobileNumber, "9800000006")
        h.click(R.id.btnSubmit)
        h.keys("1", "2")
        // Codes for a mobile login are kept under the account's username rather than under the
        // number that was typed.
        h.type(R.id.inputOtpCode, wrong(server.account.codes["frank"]!!))
        h.click(R.id.btnSubmit)
        assertEquals("The code is invalid.", error())
        h.type(R.id.inputOtpCode, server.account.codes["frank"]!!)
        h.click(R.id.btnSubmit)
        signedInAs("frank")
    }

    @Test
    fun `forgot password sends a code, and the new password signs in`() {
        h.start()
        h.click(R.id.btnForgotPassword)
        assertEquals(R.id.nav_forgot_password, h.nav.currentDestination?.id)
        h.type(R.id.inputIdentifier, "frank@example.com")
        h.click(R.id.btnSubmit)
        // On this path code entry is a dialog in the screen's child fragment manager, found by its
        // tag, so the type, click and error reads below are given the dialog's view.
        val dialog = h.screen.childFragmentManager.findFragmentByTag("OtpCodeDialogFragment") as AuthOtpCodeDialogFragment
        h.type(R.id.inputOtpCode, wrong(server.account.codes["frank"]!!), dialog.requireView())
        h.click(R.id.btnSubmit, dialog.requireView())
        assertEquals("The code is invalid.", h.text(dialog.requireView().findViewById(R.id.textError)))
        h.type(R.id.inputOtpCode, server.account.codes["frank"]!!, dialog.requireView())
        h.click(R.id.btnSubmit, dialog.requireView())
        assertEquals(R.id.nav_password_reset, h.nav.currentDestination?.id)
        h.type(R.id.inputPassword, "frank456")
        h.type(R.id.inputConfirmPassword, "frank456")
        h.click(R.id.btnSubmit)
        // After the new password is saved the app returns to the login screen rather than signing
        // in.
        at(R.id.nav_login)
        assertEquals(R.id.nav_login, h.nav.currentDestination?.id)
        // A direct login with the new password must return an access token, which proves the
        // server stored the reset password.
        assertTrue(h.call("POST", "api/v8/auth/login", """{"username":"frank","password":"frank456","x_syveria_id":"X1"}""", null)
            .asJsonObject.has("access_token"))
    }

    @Test
    fun `a sign-in voucher logs its account in`() {
        h.start()
        // The redeem screen serves as the voucher sign-in only when opened with the
        // signin_voucher_redeem flag; settle lets it draw before typing.
        h.nav.navigate(R.id.nav_redeem_code, bundleOf("signin_voucher_redeem" to true))
        AppHost.settle()
        h.type(R.id.input_voucher_code, "SPORTS30")
        h.click(R.id.btnSubmit)
        // A voucher that exists but is not a sign-in voucher is reported in textMessage, not
        // textError.
        assertEquals("This voucher can't be used to sign in.", h.text(h.screen.requireView().findViewById(R.id.textMessage)))
        h.type(R.id.input_voucher_code, "4455667788")
        h.click(R.id.btnSubmit)
        signedInAs("gina")
    }

    @Test
    fun `the content-language choice filters the channels`() {
        h.signIn("erin", "erin123")
        // Before any choice, channels of every language are offered, English among them.
        assertTrue(SharedManager.safeChannels().any { it.language == "en" })
        val dialog = ContentLanguagePreferenceDialog()
        dialog.show(h.screen.childFragmentManager, "languages")
        AppHost.settle()
        h.click(R.id.btnSubmit, dialog.requireView())
        // Submitting with nothing ticked stores an empty language preference.
        assertEquals("", StoreKey.PREFS_CONTENT_LANGUAGES.asString())
        // Clicking the row at adapter position 1 ticks that language; the !! fails the test if
        // that row has not been laid out.
        dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        h.click(R.id.btnSubmit, dialog.requireView())
        assertEquals("ne", StoreKey.PREFS_CONTENT_LANGUAGES.asString())
        assertTrue(SharedManager.safeChannels().any { it.id == 2L })
        // With the preference set, channel 2 stays in safeChannels and channel 1 is filtered out.
        assertFalse(SharedManager.safeChannels().any { it.id == 1L })
    }

    @Test
    fun `the QR dialog shows the stand-in's code and a sign-in message for this device logs it in`() {
        AppHost.stopBroker() // a fresh broker: no earlier test's app is still connected to it
        // The server is told the port of the broker that was just started.
        server.mqttPort = AppHost.broker()
        h.start()
        // The build sets no mqtt_* properties: the test gives them, as a build that turns QR login on does.
        AppHost.properties(mapOf("mqtt_host" to "127.0.0.1", "mqtt_port" to server.mqttPort.toString()))
        val dialog = LoginQrCodeFragmentDialog().apply { show(h.screen.childFragmentManager, "qr") }
        // Opening the dialog makes the app request a QR token, which the server records against
        // the requesting device.
        h.waitFor { server.account.qrTokens.isNotEmpty() }
        val (token, device) = server.account.qrTokens.entries.single().toPair()
        // single() fails unless exactly one token was issued, and it must be bound to this box's
        // stored device id.
        assertEquals(StoreKey.SYVERIA_DEVICE_ID.asString(), device)
        // A login from a second device id gives the token that approves the QR code; it is kept in
        // h.token for the approve call.
        h.token = h.call("POST", "api/v8/auth/login", """{"username":"erin","password":"erin123","x_syveria_id":"PHONE1"}""", null)
            .asJsonObject["access_token"].asString
        h.call("POST", "api/v7/auth/qrcode-approve", """{"token":"$token"}""")
        // A message for this device with a token that does not match must show an error and leave
        // the app on the login screen.
        AppHost.publish("androidbox", """{"single_signin_token":"wrong","device_id":"$device"}""")
        h.waitFor { h.text(dialog.requireView().findViewById(R.id.textError)).isNotEmpty() }
        assertEquals("This sign-in token is invalid.", h.text(dialog.requireView().findViewById(R.id.textError)))
        assertEquals(R.id.nav_login, h.nav.currentDestination?.id)
        // The same message with the approved token signs this box in.
        AppHost.publish("androidbox", """{"single_signin_token":"$token","device_id":"$device"}""")
        signedInAs("erin")
    }
}
