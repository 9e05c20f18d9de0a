/*
 * Renders recordings as cards in a RecyclerView, filling each card with the title, the channel
 * name when one exists, a network image, the start time and the duration in minutes. replaceList
 * swaps in a whole new list and redraws every row, and onBindViewHolder hands each item to
 * HomeCatchupHolder.bind along with the adapter's two callbacks. A click on a card reports its
 * recording to the main listener. A long press, or a MENU key press, reports it to the optional
 * delete listener.
 */
package com.syveria.android.tv.catchup

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.RecordingHorizontalHolderBinding
import com.syveria.resources.R

import timber.log.Timber

class RecordingHomeAdapter(
    private val listener: SharedCallback<EpgProgrammeRecording>,
    private val deleteListener: SharedCallback<EpgProgrammeRecording>? = null
) : RecyclerView.Adapter<RecordingHomeAdapter.HomeCatchupHolder>() {

    /**
     * Always replaced as a whole by replaceList and never changed in place, so getItemCount and
     * onBindViewHolder see the same list.
     */
    private var list: List<EpgProgrammeRecording> = emptyList()

    fun replaceList(newList: List<EpgProgrammeRecording>) {
        list = newList
        // There is no diffing, so every visible holder is bound again even when only one recording
        // changed.
        notifyDataSetChanged()
    }

    class HomeCatchupHolder(private val binding: RecordingHorizontalHolderBinding) : BaseRecyclerViewHolder(binding.root) {

        /**
         * Holders are recycled, so every view state and listener is set here on each call, and
         * nothing from a previous item is left behind.
         */
        fun bind(
            item: EpgProgrammeRecording,
            listener: SharedCallback<EpgProgrammeRecording>?,
            deleteListener: SharedCallback<EpgProgrammeRecording>? = null,
            gridLayout: Boolean = false
        ) {
            if (gridLayout) {
                Timber.v(binding.root.layoutParams.toString())
                // Makes the card full width with content height when it sits in a grid instead of
                // a row.
                binding.root.layoutParams = DpadLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            binding.textView.text = item.title

            // Uses GONE rather than INVISIBLE so that a card with no channel name gives up the
            // subtitle's space.
            if (item.localChannel?.localizedName != null) {
                binding.subTitle.text = item.localChannel?.localizedName
                binding.subTitle.visibility = View.VISIBLE
            } else {
                binding.subTitle.visibility = View.GONE
            }

            binding.imageView.loadNetworkImage(
                item.icon?.omsStorageUrl(),
                R.drawable.media_placeholder
            )

            // A null startAt leaves the date text null, but the view is still shown.
            binding.dateText.text = item.startAt?.format("dd MMM, hh:mm a")
            binding.dateText.visibility = View.VISIBLE
            // A null duration shows "0m".
            binding.textMeta.text = "${item.duration?.div(60) ?: 0}m"
            binding.textMeta.visibility = View.VISIBLE

            binding.root.setOnClickListener {
                listener?.onCallback(item)
            }

            binding.root.setOnLongClickListener {
                deleteListener?.onCallback(item)
                // The long press counts as handled only when a delete listener exists; otherwise
                // the event passes on.
                deleteListener != null
            }

            // Only the key-down of MENU is consumed, and it is consumed even when deleteListener
            // is null. Every other key and action returns false, so D-pad navigation still works.
            binding.root.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
                    deleteListener?.onCallback(item)
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCatchupHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val binding = RecordingHorizontalHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return HomeCatchupHolder(binding)
    }

    override fun onBindViewHolder(holder: HomeCatchupHolder, position: Int) {
        holder.bind(list[position], listener, deleteListener)
    }

    override fun getItemCount(): Int = list.size
}
