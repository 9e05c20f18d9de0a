/*
 * Dialog that shows one channel's recordings in a six-column DPAD grid. The channel comes from the
 * "channel" argument, and its call letters drive a single request for page 1. The result either
 * fills the grid through RecordingGridAdapter or, when it is empty or the request fails, is
 * replaced by a full-width empty-state header. The click callback must be set with
 * callbackListener before results arrive, because it is handed to the grid adapter when that
 * adapter is built. Each display path resets the grid's decorations before it sets a new adapter.
 */
package com.syveria.android.tv.catchup

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.headers.EmptyHeaderAdapter
import com.syveria.android.tv.adapter.holder.recording.RecordingGridAdapter
import com.syveria.android.tv.databinding.RecordingDialogFragmentBinding
import com.syveria.resources.R

class RecordingDialogFragment : DialogFragment() {

    override fun getTheme(): Int = R.style.Theme_SyveRia_Dialog

    /**
     * Stores the callback that is later passed to RecordingGridAdapter; setting it after
     * showRecordings has run does not reach the existing adapter.
     */
    fun callbackListener(callback: SharedCallback<EpgProgrammeRecording>) {
        this.callback = callback
    }

    private var binding: RecordingDialogFragmentBinding? = null
    private var callback: SharedCallback<EpgProgrammeRecording>? = null
    /**
     * Column count applied to the grid; in the empty-state layout the header takes all of these
     * columns.
     */
    private val spanCount = 6

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecordingDialogFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configures the grid before any data arrives, so spacing is in place while the request is
        // pending.
        setupGridRecyclerView(false)

        // Android 13 (TIRAMISU) and later use the class-typed getParcelable overload, and older
        // versions use the generic one. With no channel argument, no request is made and the grid
        // stays empty.
        val channel =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments?.getParcelable("channel", EpgChannel::class.java)
            else arguments?.getParcelable<EpgChannel>("channel")

        channel?.let { fetchRecordings(channel) }
    }

    private fun fetchRecordings(channel: EpgChannel) {

        binding?.textTitle?.text = channel.localizedName

        // Only the first page is requested; a missing call letter is sent as an empty string.
        val map = mapOf(
            "call_letters" to channel.callLetter.orEmpty(),
            "page" to "1"
        )

        callback(SharedManager.apiCall().recordings(map), lifecycleScope) {
            onLoading {
            }
            onSuccess { response ->
                showRecordings(response, channel = channel)
            }
            // A failed request shows the same empty state as an empty result.
            onError {
                emptyState(
                    EmptyStateData(
                        icon = R.drawable.empty_list,
                        title = getString(R.string.channel_program_guide_schedule_recording),
                        message = getString(R.string.channel_recordings_empty,channel.localizedName)
                    )
                )
            }
            finally {
            }
        }

    }

    override fun onResume() {
        super.onResume()

        // Starts an analytics view named "Channel Recordings" each time the dialog resumes.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Channel Recordings")
    }

    private fun showRecordings(list: List<EpgProgrammeRecording>, channel: EpgChannel) {

        // An empty list shows the empty state and returns before any grid adapter is built.
        if (list.isEmpty()){
            emptyState(
                EmptyStateData(
                    icon = R.drawable.empty_list,
                    title = getString(R.string.channel_program_guide_schedule_recording),
                    message = getString(R.string.channel_recordings_empty,channel.localizedName)
                )
            )
            return
        }

        setupGridRecyclerView(false)

        // Isolated view types keep the child adapters' view type ids from clashing inside the
        // ConcatAdapter.
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()

        val concatAdapter = ConcatAdapter(config)
        val listAdapter = RecordingGridAdapter(callback)
        concatAdapter.addAdapter(listAdapter)

        listAdapter.submitList(list)
        binding?.recyclerView?.requestFocus()
        binding?.recyclerView?.adapter = concatAdapter

    }

    private fun emptyState(data: EmptyStateData) {
        // Switches the grid to header layout so the single empty-state item spans the full row.
        setupGridRecyclerView(true)

        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()

        val adapter = ConcatAdapter(config)
        val emptyHeader = EmptyHeaderAdapter(
            edgeOff = 0,
            state = data
        )

        adapter.addAdapter(emptyHeader)
        binding?.recyclerView?.requestFocus()
        binding?.recyclerView?.adapter = adapter

    }

    private fun setupGridRecyclerView(hasHeader: Boolean) {

        val spacing = resources.getDimensionPixelOffset(R.dimen.dimen4dp)
        val recyclerView = binding?.recyclerView ?: return
        // Removes every existing decoration first; this method runs on each display path, so
        // spacing would otherwise stack with each call.
        while (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
        recyclerView.spanCount = spanCount
        val decoration = DpadGridSpacingDecoration.create(spacing)
        if (hasHeader) {
            // Grid spacing for every item except the header
            decoration.setSpacingLookup(object : DpadSpacingLookup {
                override fun shouldApplySpacing(
                    viewHolder: RecyclerView.ViewHolder,
                    itemCount: Int
                ): Boolean {
                    return viewHolder.layoutPosition != 0
                }
            })
        }
        recyclerView.addItemDecoration(decoration)
        if (hasHeader) {
            // No spacing between items, only edge spacing; the lookup below limits it to the
            // header.
            val decoration2 = DpadGridSpacingDecoration.create(itemSpacing = 0, edgeSpacing = spacing)
            // Edge spacing for the header only
            decoration2.setSpacingLookup(object : DpadSpacingLookup {
                override fun shouldApplySpacing(
                    viewHolder: RecyclerView.ViewHolder,
                    itemCount: Int
                ): Boolean {
                    return viewHolder.layoutPosition == 0
                }
            })
            recyclerView.addItemDecoration(decoration2)
            // The header spans the full row
            recyclerView.setSpanSizeLookup(object : DpadSpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With spanCount 6, position 0 returns 6 and fills a whole row; every later
                    // position returns 1, so six items fit on each following row.
                    return if (position == 0) recyclerView.getSpanCount() else 1
                }
            })
        }
    }
}
