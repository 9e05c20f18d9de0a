/*
 * A single fixed row for one package or one channel. Each field takes the package's value first
 * and falls back to the channel's, so a package passed with a channel hides the channel wherever
 * the package has a value.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.AlacarteChannel
import com.syveria.android.sdk.model.AlacartePackage
import com.syveria.android.tv.R
import com.syveria.resources.R as ResR

/** One row for a package or a channel of the account: its name and the dates it runs. */
class ChannelPackageHeaderAdapter(
    private val packages: AlacartePackage? = null,
    private val channels: AlacarteChannel? = null
) : RecyclerView.Adapter<ChannelPackageHeaderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.account_package_header_holder, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        // Falls back to the channel when there is no package or the package's name is null.
        val name = packages?.name ?: channels?.name
        val until = packages?.deactivationDate ?: channels?.deactivationDate
        view.requireViewById<TextView>(R.id.title).text = name
        view.requireViewById<TextView>(R.id.subTitle).text =
            until?.let { view.context.getString(ResR.string.account_package_subscription_til, it.take(10)) }
        // When neither cost exists this is an empty string, not "null".
        view.requireViewById<TextView>(R.id.textPrice).text = (packages?.cost ?: channels?.cost)?.toString().orEmpty()
    }

    /**
     * Always one row, even with neither model, in which case the row is blank.
     */
    override fun getItemCount() = 1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), DpadViewHolder
}
