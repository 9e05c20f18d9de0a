/*
 * Each edit of the field pushes the trimmed query to SearchViewModel. searchText switches between
 * the prompt and the result list, and each data emission rebuilds every row through showResults.
 * There are six possible rows, for channels, guide programmes, movies, series, casts and streams,
 * and each appears only when it has hits. The textMessage view serves both the empty-query prompt
 * and the no-results title, so whichever observer runs last sets its text.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.SearchDataModel
import com.syveria.android.sdk.datamodel.SearchViewModel
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.HomeSearchFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.media.adapter.LabelListAdapter
import com.syveria.android.tv.media.adapter.MediaBackdropListAdapter
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel
import com.syveria.resources.R as ResourcesR

/**
 * Search (nav_search): each change of the query searches channels, programmes and VOD titles
 * (SearchViewModel); a row per kind of hit leads where that hit plays or opens.
 */
class SearchFragment : BaseFragment() {

    private var binding: HomeSearchFragmentBinding? = null
    private var viewModel: SearchViewModel? = null
    /**
     * Kept on the fragment so the adapters rebuilt for each result share D-pad state.
     */
    private val stateHolder = DpadStateHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built without a factory, with no arguments.
        viewModel = ViewModelProvider(this)[SearchViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = HomeSearchFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.inputSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimming makes "  " an empty query; a null Editable counts as "".
                viewModel?.setSearchText(s?.toString()?.trim() ?: "")
            }
        })
        viewModel?.searchText?.observe(viewLifecycleOwner) {
            // An empty query searches nothing: the prompt shows instead of the earlier results.
            binding?.recyclerView?.isVisible = it.isNotEmpty()
            binding?.textMessage?.isVisible = it.isEmpty()
            // Setting the prompt text here and the no-results text in showResults share one view;
            // the later call wins.
            binding?.textMessage?.text = getString(ResourcesR.string.search_empty_message)
        }
        viewModel?.data?.observe(viewLifecycleOwner) { showResults(it) }
        binding?.inputSearch?.requestFocus()
    }

    private fun showResults(data: SearchDataModel) {
        // listOfNotNull drops the kinds without hits, in a fixed order: channels, guide, movies,
        // series, casts, streams.
        val rows = listOfNotNull(
            row(ResourcesR.string.search_channels, data.channels.map { channel ->
                LabelListAdapter.Item(channel.channelName, channel.channelIcon()?.omsStorageUrl()) { openChannelPlay(channel) }
            }),
            row(ResourcesR.string.search_channel_guide, data.channel_guide.map { programme ->
                val channel = SharedManager.safeChannels().find { it.id == programme.channelId }
                // The programme's channel is found by channelId in safeChannels; if none matches,
                // the item has no icon and its click does nothing.
                LabelListAdapter.Item(programme.title, channel?.channelIcon()?.omsStorageUrl()) {
                    channel?.let { openChannelPlay(it) }
                }
            }),
            mediaRow(ResourcesR.string.search_movies, data.movies),
            mediaRow(ResourcesR.string.search_series, data.series),
            row(ResourcesR.string.search_casts, data.cast.map { cast ->
                LabelListAdapter.Item(cast.name, cast.profilePath?.videoStorageUrl()) {
                    findNavController().navigate(R.id.nav_cast_detail, bundleOf("castId" to cast.id.toString()))
                }
            }),
            row(ResourcesR.string.search_streams, data.streams.map { stream ->
                LabelListAdapter.Item(stream.title, null) {
                    // The stream URL goes to the player unchanged, without a storage-URL mapping,
                    // and the item has no image.
                    findNavController().navigate(R.id.nav_player_fragment, bundleOf("media_url" to stream.streamUrl, "title" to stream.title))
                }
            })
        )
        // With no rows the no-results message shows; the list's visibility is left as searchText
        // set it.
        binding?.textMessage?.isVisible = rows.isEmpty()
        binding?.textMessage?.text = getString(ResourcesR.string.search_empty_title)
        // The adapter is replaced on each result and, unlike the home screens, gets no focus-out
        // listener.
        binding?.recyclerView?.adapter = SharedHorizontalAdapter(stateHolder, HorizontalListConfig(
            animateFocusChanges = SharedManager.cache.animationEnable
        )).apply { replaceList(rows) }
    }

    /**
     * Returns null for no items, so listOfNotNull leaves the row out.
     */
    private fun row(title: Int, items: List<LabelListAdapter.Item>): SharedListModel? =
        items.takeIf { it.isNotEmpty() }?.let { SharedListModel("search", getString(title), LabelListAdapter(it)) }

    private fun mediaRow(title: Int, media: List<MediaDataModel>): SharedListModel? =
        media.takeIf { it.isNotEmpty() }?.let {
            // Navigates with the same arguments as HomeMediaFragment's openDetail: the id as a
            // String and the model as a parcel.
            SharedListModel("movie", getString(title), MediaBackdropListAdapter(SharedCallback { item ->
                findNavController().navigate(R.id.nav_movie_detail, bundleOf("media_id" to item.id.toString(), "media" to item))
            }).apply { replaceList(it) })
        }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
