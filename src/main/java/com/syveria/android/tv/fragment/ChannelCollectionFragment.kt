/*
 * Shows the channels of one category in an 8-column D-pad grid, taking the category id from the
 * "category_id" argument. onCreateView inflates the binding once and reuses it. onViewCreated
 * first configures the grid, then filters the shared channel list by category and hands it to a
 * ChannelListAdapter. Pressing a channel opens playback with the same category id in its
 * arguments.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.syveria.android.tv.databinding.ChannelCollectionFragmentBinding
import com.syveria.resources.R

class ChannelCollectionFragment : BaseFragment() {

    /**
     * Kept across view recreations: onCreateView inflates only while this is null, so later calls
     * return the same root view.
     */
    private var binding: ChannelCollectionFragmentBinding? = null

    /**
     * -1 means no selection to restore; setGridRecycler skips restoring in that case.
     */
    private var selectedPosition = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (binding == null) {
            binding = ChannelCollectionFragmentBinding.inflate(inflater, container, false)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no item animator, replacing the list shows no change animations.
        binding?.recyclerView?.itemAnimator = null
        binding?.recyclerView?.setItemPrefetchEnabled(true)

        setGridRecycler()

        arguments?.let {
            // getLong returns 0 when the key is absent, so a missing id matches only the category
            // and channels tagged with id 0.
            val categoryId = it.getLong("category_id")
            binding?.title?.text = SharedManager.channelCategories.find {
                cat -> cat.id == categoryId
            }?.localizedName
            // A channel whose categories is null is dropped, because null == true is false.
            val list = ArrayList(SharedManager.safeChannels().filter { channel ->
                channel.categories?.contains(categoryId) == true
            })
            val channelListAdapter = ChannelListAdapter(object : ChannelListListener{
                override fun onChannelPressed(channel: EpgChannel) {
                    val args = Bundle()
                    args.putLong("category_id", categoryId)
                    openChannelPlay(
                        channel,
                        args
                    )
                }

                override fun onChannelHighlighted(channel: EpgChannel?) {
                    super.onChannelHighlighted(channel)
                }

                override fun onLoadMore() {
                    super.onLoadMore()
                }
            }, isFlex = true)
            channelListAdapter.replaceList(list)
            binding?.recyclerView?.adapter = channelListAdapter
        }
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }

    /**
     * Sets up the 8-column grid; when the RecyclerView has a header,
     * header spacing and span size lookups are applied
     */
    private fun setGridRecycler(hasHeader: Boolean = false) {
        // Existing decorations are removed first so that repeated calls do not stack spacing on
        // top of earlier decorations.
        val spacingInPixels = resources.getDimensionPixelOffset(R.dimen.dimen8dp)
        binding?.recyclerView?.let {
            while (it.itemDecorationCount > 0) {
                it.removeItemDecorationAt(0)
            }
        }
        binding?.recyclerView?.let { recyclerView ->
            recyclerView.setSpanCount(8)
            val decoration = DpadGridSpacingDecoration.create(spacingInPixels)
            if (hasHeader) {
                decoration.setSpacingLookup(ChannelHeaderSpacingLookup())
            }
            recyclerView.addItemDecoration(decoration)
            // In header mode a second decoration adds no spacing between items, only edge spacing,
            // and its lookup decides which items receive it.
            if (hasHeader) {
                val footerDecoration = DpadGridSpacingDecoration.create(0, edgeSpacing = spacingInPixels)
                footerDecoration.setSpacingLookup(ChannelHeaderBottomSpacingLookup())
                recyclerView.addItemDecoration(footerDecoration)
            }

            if (selectedPosition != -1) {
                recyclerView.setSelectedPosition(selectedPosition)
            }
            // The lookup gets the header flag and the grid itself, so span sizes can follow the
            // same header mode as the spacing.
            recyclerView.setSpanSizeLookup(ChannelSpanSizeLookup(hasHeader, this))
        }
    }

}
