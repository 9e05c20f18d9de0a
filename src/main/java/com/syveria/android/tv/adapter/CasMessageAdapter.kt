/*
 * Lists the account's CAS messages in the order submitted. DiffUtil matches rows by id and redraws
 * a row when the model is no longer equal. Each row shows the title, the message text and the
 * creation date in the device's medium date format.
 */
package com.syveria.android.tv.adapter

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.tv.R

/** The operator's messages to the account, newest as the server orders them. */
class CasMessageAdapter : ListAdapter<CasMessageModel, CasMessageAdapter.ViewHolder>(object : DiffUtil.ItemCallback<CasMessageModel>() {
    /**
     * The same id counts as the same row, so an edited message updates in place instead of being
     * removed and inserted.
     */
    override fun areItemsTheSame(oldItem: CasMessageModel, newItem: CasMessageModel) = oldItem.id == newItem.id
    /**
     * Uses the model's equals to decide whether the row must be bound again.
     */
    override fun areContentsTheSame(oldItem: CasMessageModel, newItem: CasMessageModel) = oldItem == newItem
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cas_message_holder, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        view.requireViewById<TextView>(R.id.title).text = item.title
        view.requireViewById<TextView>(R.id.subTitle).text = item.message
        // A null createdAt sets null text, which leaves the date empty. The medium format follows
        // the device's locale.
        view.requireViewById<TextView>(R.id.textDate).text =
            item.createdAt?.let { DateFormat.getMediumDateFormat(view.context).format(it) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), DpadViewHolder
}
