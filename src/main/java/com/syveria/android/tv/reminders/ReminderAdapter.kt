package com.syveria.android.tv.reminders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.tv.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The saved reminders, one row each (title, then start time and message); OK on a row calls [onClick]. */
class ReminderAdapter(private val onClick: SharedCallback<Reminder>) :
    ListAdapter<Reminder, ReminderAdapter.ReminderHolder>(object : DiffUtil.ItemCallback<Reminder>() {
        override fun areItemsTheSame(oldItem: Reminder, newItem: Reminder) = oldItem.remindId == newItem.remindId
        override fun areContentsTheSame(oldItem: Reminder, newItem: Reminder) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ReminderHolder(LayoutInflater.from(parent.context).inflate(R.layout.reminder_holder, parent, false))

    override fun onBindViewHolder(holder: ReminderHolder, position: Int) {
        val reminder = getItem(position)
        holder.title.text = reminder.params["title"]
        holder.subTitle.text = listOfNotNull(
            SimpleDateFormat("EEE dd MMM, HH:mm", Locale.getDefault()).format(Date(reminder.time)),
            reminder.params["message"]?.takeIf { it.isNotBlank() }
        ).joinToString("  ·  ")
        holder.itemView.setOnClickListener { onClick.onCallback(reminder) }
    }

    class ReminderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.requireViewById<TextView>(R.id.textTitle)
        val subTitle: TextView = view.requireViewById<TextView>(R.id.textSubTitle)
    }
}
