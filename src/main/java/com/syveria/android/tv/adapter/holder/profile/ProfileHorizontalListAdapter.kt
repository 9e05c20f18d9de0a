/*
 * Shows rows of profiles by delegating to SharedHorizontalAdapter. Each RecyclerView callback is
 * forwarded to it unchanged. submitList turns every row into a SharedListModel whose inner list is
 * a ProfileAdapter over that row's profiles. The click callbacks are read when an item is clicked,
 * so setting them after submitList still takes effect.
 */
package com.syveria.android.tv.adapter.holder.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.common.SharedListModel

/**
 * Rows of profiles: each [ListModel] is a titled row whose items are [AccountProfileModel]s, drawn
 * with the config's item layout; the one in use is marked. A click goes to the callback, a long
 * press to the long-press callback.
 */
class ProfileHorizontalListAdapter(
    private val stateHolder: DpadStateHolder,
    private val config: HorizontalListConfig
) : RecyclerView.Adapter<SharedHorizontalAdapter.RowHolder>() {
    /**
     * The delegate owns the row list and the row holders; this adapter keeps no list of its own.
     */
    private val rows = SharedHorizontalAdapter(stateHolder, config)
    private var callback: ((AccountProfileModel) -> Unit)? = null
    private var longPressCallback: ((AccountProfileModel) -> Unit)? = null

    fun setCallback(callback: (AccountProfileModel) -> Unit) {
        this.callback = callback
    }

    fun setLongPressCallback(callback: (AccountProfileModel) -> Unit) {
        longPressCallback = callback
    }

    fun submitList(list: List<ListModel>) {
        // The row key is the id, or the type when there is no id. Title and description are joined
        // with a newline and nulls are dropped: title "Kids" with no description gives "Kids", and
        // neither gives "". Items that are not profiles are filtered out.
        rows.replaceList(list.map { row ->
            SharedListModel(row.id ?: row.type, listOfNotNull(row.title, row.description).joinToString("\n"),
                ProfileAdapter(row.items.filterIsInstance<AccountProfileModel>()))
        })
        // The refresh is notified on this adapter, the one the RecyclerView observes.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rows.onCreateViewHolder(parent, viewType)
    override fun onBindViewHolder(holder: SharedHorizontalAdapter.RowHolder, position: Int) = rows.onBindViewHolder(holder, position)
    /**
     * Forwarded so the delegate can save the row's scroll state before the holder is reused.
     */
    override fun onViewRecycled(holder: SharedHorizontalAdapter.RowHolder) = rows.onViewRecycled(holder)
    override fun getItemCount() = rows.itemCount

    private inner class ProfileAdapter(private val profiles: List<AccountProfileModel>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(config.itemLayoutId, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val profile = profiles[position]
            val view = holder.itemView
            view.requireViewById<TextView>(R.id.textName).text = profile.name
            view.requireViewById<TextView>(R.id.textContentRating).text =
                if (profile.tag == null) profile.contentRating else "+"
            // INVISIBLE keeps the indicator's space, so marked and unmarked items line up.
            view.requireViewById<View>(R.id.indicator).visibility = if (profile.isSelected) View.VISIBLE else View.INVISIBLE
            view.setOnClickListener { callback?.invoke(profile) }
            // The long press is consumed only when a callback is set; otherwise it returns false
            // and the view handles it as usual.
            view.setOnLongClickListener { longPressCallback?.invoke(profile); longPressCallback != null }
        }

        override fun getItemCount() = profiles.size
    }
}
