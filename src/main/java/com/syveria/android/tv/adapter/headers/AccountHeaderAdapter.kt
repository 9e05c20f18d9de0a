package com.syveria.android.tv.adapter.headers

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.User
import com.syveria.android.tv.R
import com.syveria.android.tv.listeners.MenuFocusOutListener

/**
 * The account's header: name and username, and its actions. A guest may sign up or log in; an
 * account may redeem a voucher or log out. The action's name ("signup", "login", "redeemCode",
 * "logout") goes to the account listener; left from the first action goes to the category list
 * beside it, or to the focus-out listener when nothing lies to its left.
 */
class AccountHeaderAdapter(private val auth: User) : RecyclerView.Adapter<AccountHeaderAdapter.ViewHolder>() {
    private var focusOutListener: MenuFocusOutListener? = null
    private var accountListener: ((String) -> Unit)? = null

    fun menuFocusOutListener(listener: MenuFocusOutListener) {
        focusOutListener = listener
    }

    fun setAccountListener(listener: (String) -> Unit) {
        accountListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.account_header_holder, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        view.requireViewById<TextView>(R.id.textName).text = auth.name
        view.requireViewById<TextView>(R.id.textUsername).text = auth.username
        val actions = mapOf(R.id.btnSignUp to "signup", R.id.btnLogin to "login",
            R.id.btnRedeemCode to "redeemCode", R.id.btnLogout to "logout")
        actions.forEach { (id, action) ->
            val button = view.requireViewById<View>(id)
            button.visibility = if (auth.isGuest == (action == "signup" || action == "login")) View.VISIBLE else View.GONE
            button.setOnClickListener { accountListener?.invoke(action) }
        }
        val first = view.requireViewById<View>(if (auth.isGuest) R.id.btnSignUp else R.id.btnRedeemCode)
        first.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN && v.focusSearch(View.FOCUS_LEFT) == null) {
                focusOutListener?.onFocusOutListener()
                focusOutListener != null
            } else false
        }
    }

    override fun getItemCount() = 1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), DpadViewHolder
}
