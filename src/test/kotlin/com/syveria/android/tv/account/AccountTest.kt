/*
 * Tests the account screen's tabs, profiles, devices, vouchers and package cart against an
 * OmsServer. Each test builds an AccountHost; account() signs a user in, opens home_accounts and
 * waits until the list shows that user's name from the server record. tab() clicks a category by
 * adapter position and returns the list's text, and confirm() picks the first option of the latest
 * dialog. Results are checked on both sides: the views through AccountHost.text, and the server's
 * state through server.user, server.account, activePackages or authenticated calls.
 */
package com.syveria.android.tv.account

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.AppHost
import com.syveria.android.tv.R
import com.syveria.android.tv.fragment.payment.WebPaymentFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.oms.OmsServer

/** The account screen, profiles, devices, vouchers and the package cart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.TV)
class AccountTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, stopped in
     * stop().
     */
    private val server = OmsServer.start()
    private val h = AccountHost(server)

    @After
    fun stop() = server.stop()

    /**
     * Looked up again on each access, so it always refers to the current screen's list.
     */
    private val list get() = h.screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!

    private fun account(username: String, password: String) {
        h.signIn(username, password).open(R.id.home_accounts)
        // Waits until the name stored on the server for this user appears in the list.
        h.waitFor { h.text(list).contains(server.user(username).get("name").asString) }
    }

    /**
     * findViewHolderForAdapterPosition returns null when that tab is not laid out, and the `!!`
     * then fails.
     */
    private fun tab(index: Int): String {
        h.screen.requireView().findViewById<RecyclerView>(R.id.category_recyclerView)!!
            .findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        AppHost.settle()
        return h.text(list)
    }

    /** Picks the first option ("yes") of the confirmation dialog in front. */
    private fun confirm() {
        // getLatestDialog is the dialog shown most recently.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)!!
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppHost.settle()
    }

    /** The profile row's items: the account's profiles, then "Add profile". */
    private fun profiles() = (list.getChildAt(1).findViewById<RecyclerView>(R.id.recyclerView)!!).let { row ->
        (0 until row.childCount).map { row.getChildAt(it) }
    }

    @Test
    fun `each tab shows the stand-in's data and the header logs out`() {
        account("erin", "erin123")
        // Tabs 1 to 4 are expected to show, in order, this device, the Basic package, the empty
        // channel list and the notice.
        assertTrue(tab(1).contains("This device"))
        assertTrue(tab(2).contains("Basic"))
        assertTrue(tab(3).contains("No channels were added"))
        assertTrue(tab(4).contains("Maintenance"))
        tab(0)
        // The logout button is looked up inside the list, not under the screen root.
        h.click(R.id.btnLogout, list)
        confirm()
        assertFalse(StoreKey.AUTH_ACCESS_TOKEN.exists())
        // After logout, the old token must get 401 from the account endpoint, so it no longer
        // works on the server.
        assertEquals(401, java.net.URL(server.url + "api/v8/auth/account").openConnection()
            .let { it as java.net.HttpURLConnection }.apply { setRequestProperty("Authorization", "Bearer ${h.token}") }.responseCode)
    }

    @Test
    fun `a profile is created, edited and switched to with the PIN, which filters channels by its rating`() {
        // Added to the server before sign-in, so the app loads this profile along with the others.
        server.user("erin").getAsJsonArray("profiles").add(com.google.gson.JsonParser.parseString(
            """{"id": 50, "name": "Grown", "default": false, "content_rating": "18", "parental_lock": false, "is_kids": false}"""))
        account("erin", "erin123")
        // The last card in the row is "Add profile", which opens the create screen.
        profiles().last().performClick()
        AppHost.settle()
        assertEquals(R.id.nav_profile_create, h.nav.currentDestination?.id)
        // The focused option card is highlighted; the one the focus left is not.
        val card = { id: Int -> h.screen.requireView().findViewById<androidx.cardview.widget.CardView>(id)!! }
        val highlight = h.activity.getColor(com.syveria.resources.R.color.background_lighter)
        card(R.id.layoutKidsOption).requestFocus()
        assertEquals(highlight, card(R.id.layoutKidsOption).cardBackgroundColor.defaultColor)
        card(R.id.layoutContentRating).requestFocus()
        assertEquals(highlight, card(R.id.layoutContentRating).cardBackgroundColor.defaultColor)
        assertFalse(card(R.id.layoutKidsOption).cardBackgroundColor.defaultColor == highlight)
        h.click(R.id.btn_submit)
        // Submitting with an empty name keeps the screen open and shows this error.
        assertEquals("The name field is required.", h.text(h.screen.requireView().findViewById(R.id.textError)))
        h.type(R.id.input_customer_name, "Kid")
        h.click(R.id.btn_submit)
        h.waitFor { h.text(list).contains("Kid") }
        profiles().first { h.text(it).contains("Kid") }.performLongClick()
        AppHost.settle()
        h.type(R.id.input_customer_name, "Kiddo")
        h.click(R.id.btn_submit)
        h.waitFor { h.text(list).contains("Kiddo") }
        // The newest profile is the last one on the server, and it is expected to carry rating "U"
        // though the test never picked one.
        val saved = server.user("erin").getAsJsonArray("profiles").map { it.asJsonObject }.last()
        assertEquals("Kiddo" to "U", saved["name"].asString to saved["content_rating"].asString)
        // Editing an adult profile without picking a rating keeps its rating "18".
        profiles().first { h.text(it).contains("Grown") }.performLongClick()
        AppHost.settle()
        h.click(R.id.btn_submit)
        // Waits until the edit screen has closed, so the save has reached the server.
        h.waitFor { h.nav.currentDestination?.id != R.id.nav_profile_create }
        assertEquals("18", server.user("erin").getAsJsonArray("profiles").map { it.asJsonObject }.first { it["name"].asString == "Grown" }["content_rating"].asString)

        // The PIN is stored in prefs before switching; channel 3 is still allowed for the current
        // profile.
        StoreKey.PREFS_PROFILE_SECRET_PIN.putString("1234")
        assertTrue(SharedManager.safeChannels().any { it.id == 3L })
        profiles().first { h.text(it).contains("Kiddo") }.performClick()
        AppHost.settle()
        val lock = h.screen.requireView().findViewById<View>(R.id.lockLayout)!!
        // A wrong PIN keeps the lock visible and leaves the active profile unchanged.
        h.keys("0", "0", "0", "0")
        assertEquals(View.VISIBLE, lock.visibility)
        assertTrue(SharedManager.authContentProfile()?.name != "Kiddo")
        h.keys("1", "2", "3", "4")
        assertEquals("Kiddo", SharedManager.authContentProfile()?.name)
        // After the switch, channels 3 and 8 are filtered out by the profile's rating.
        assertFalse(SharedManager.safeChannels().any { it.id == 3L || it.id == 8L })
    }

    @Test
    fun `another device of the account is logged out from the devices tab`() {
        account("frank", "frank123")
        assertTrue(tab(1).contains("Office box"))
        (0 until list.childCount).map { list.getChildAt(it) }.first { h.text(it).contains("Office box") }.performClick()
        AppHost.settle()
        confirm()
        // The server must now list one device for frank, and the row must be gone from the list.
        val devices = h.call("GET", "api/v8/auth/account/frank/devices").asJsonArray.map { it.asJsonObject["model"]?.toString() }
        assertEquals(1, devices.size)
        assertFalse(h.text(list).contains("Office box"))
    }

    @Test
    fun `a voucher is refused when unknown or used up, and a good one adds its package`() {
        account("erin", "erin123")
        h.click(R.id.btnRedeemCode, list)
        assertEquals(R.id.nav_redeem_code, h.nav.currentDestination?.id)
        val message = { h.text(h.screen.requireView().findViewById(R.id.textMessage)) }
        // The codes go in order into the same field, and each answer is read after its submit.
        listOf("NOPE1" to "The voucher code is invalid.", "USEDUP01" to "This voucher has already been used.",
            "SPORTS30" to "Voucher redeemed: Sports added to your account.").forEach { (code, answer) ->
            h.type(R.id.input_voucher_code, code)
            h.click(R.id.btnSubmit)
            assertEquals(answer, message())
        }
        // After redeeming, channel 6 is reported as subscribed for erin.
        val sports = h.call("GET", "api/v8/channels").asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == 6 }
        assertTrue(sports["subscribed"].asBoolean)
    }

    @Test
    fun `the cart buys a package through the payment page and the purchase stays unpaid`() {
        account("erin", "erin123")
        tab(2)
        h.click(R.id.btnSubmit, list)
        // The cart dialog is found by tag in the screen's child fragments; the cast fails if it is
        // not there.
        val cart = h.screen.childFragmentManager.findFragmentByTag("PackagePurchaseDialog") as DialogFragment
        // Waits until the products have loaded into the container.
        h.waitFor { (cart.view?.findViewById<android.view.ViewGroup>(R.id.package_container)?.childCount ?: 0) > 0 }
        val products = cart.requireView().findViewById<android.view.ViewGroup>(R.id.package_container)!!
        // Each product line is its name, two spaces, then its price.
        assertEquals(listOf("Sports  9.99", "Movies  7.5"), (0 until products.childCount).map { (products.getChildAt(it) as TextView).text.toString() })
        products.getChildAt(0).performClick()
        AppHost.settle()
        // The total text expected after picking the first product, Sports.
        assertEquals("11.29", cart.requireView().findViewById<TextView>(R.id.textTotal)!!.text.toString())
        h.click(R.id.btnCheckout, cart.requireView())
        val payment = cart.childFragmentManager.findFragmentByTag("WebPaymentFragment") as WebPaymentFragment
        // single() requires exactly one purchase on the server; the payment page URL is built from
        // its key.
        val purchase = server.account.purchases.entries.single()
        assertEquals(server.url + "payment/" + purchase.key, payment.requireArguments().getString("url"))
        assertEquals("unpaid", purchase.value["status"].asString)
        // The purchase is still unpaid, so the sports package must not be active for erin.
        assertFalse(server.activePackages("erin").any { it.second["code"].asString == "sports" })
    }
}
