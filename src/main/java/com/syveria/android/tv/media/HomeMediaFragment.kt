/*
 * The VOD home asks MediaViewModel through LoadHomeOtt for page 1 with limit 10, and turns each
 * ottHomeMediaList emission into one row per non-empty section. Each row's
 * MediaBackdropListAdapter sends clicks to openDetail. Sections with hasSeeMore also get a
 * load-more action that opens nav_movie_list with the section title and, when present, its genre
 * and category ids. The row adapter is rebuilt on each emission but shares stateHolder.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.viewmodel.MediaInitAction
import com.syveria.android.sdk.viewmodel.MediaViewModel
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.HomeMediaFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.media.adapter.MediaBackdropListAdapter
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel

/**
 * The VOD home (home_movies): the rows of the OTT home (recommendation collections); a title
 * opens its detail, a row with more titles opens the whole list.
 */
class HomeMediaFragment : BaseFragment(), MenuFocusOutListener {

    private var binding: HomeMediaFragmentBinding? = null
    private var viewModel: MediaViewModel? = null
    private val stateHolder = DpadStateHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Page and limit go as strings; the view model is built once per fragment instance, so
        // view recreation does not reload.
        val action = MediaInitAction.LoadHomeOtt(mapOf("page" to "1", "limit" to "10"))
        viewModel = ViewModelProvider(this, MediaViewModel.Factory(action))[MediaViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = HomeMediaFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null list is treated as empty, which yields no rows.
        viewModel?.ottHomeMediaList?.observe(viewLifecycleOwner) { sections ->
            val rows = sections.orEmpty().filter { it.mediaList.isNotEmpty() }.map { section ->
                SharedListModel("movie", section.title, MediaBackdropListAdapter(SharedCallback(::openDetail)).apply {
                    replaceList(section.mediaList)
                    // The load-more action is only set when the section has more titles than it
                    // shows.
                    if (section.hasSeeMore) setLoadMoreItemListener {
                        findNavController().navigate(R.id.nav_movie_list, Bundle().apply {
                            putString("title", section.title)
                            // genre_id and category_id are each added only when present, so the
                            // list screen may get both, one, or just the title.
                            section.genreCategory?.let { putString("genre_id", it.id.toString()) }
                            section.category?.let { putString("category_id", it.id.toString()) }
                        })
                    }
                })
            }
            // The whole row adapter is replaced rather than updated.
            binding?.recyclerView?.adapter = SharedHorizontalAdapter(stateHolder, HorizontalListConfig(
                animateFocusChanges = SharedManager.cache.animationEnable, focusOutListener = this
            )).apply { replaceList(rows) }
            binding?.recyclerView?.requestFocus()
        }
    }

    private fun openDetail(media: MediaDataModel) {
        // Sends both the id as a String and the model as a parcel: MediaDetailFragment draws from
        // "media" at once and requests the detail with "media_id".
        findNavController().navigate(R.id.nav_movie_detail, bundleOf("media_id" to media.id.toString(), "media" to media))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
