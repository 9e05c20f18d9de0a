/*
 * Shows a seven-column D-pad grid of media for the genre, category, type or tags passed in the
 * fragment arguments. onCreate turns those arguments into a request map and hands it to a
 * MediaViewModel through its factory. onViewCreated sets the title and grid spacing, then observes
 * the view model's data: non-empty results attach MediaGridAdapter, and an empty first result
 * attaches an empty-state adapter instead. While the fragment is resumed, a selection listener
 * asks the view model for more items as focus nears the end of the loaded list. Clicking an item
 * navigates to the detail screen.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.adapter.headers.EmptyHeaderAdapter
import com.syveria.android.tv.databinding.ListFragmentBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.media.adapter.MediaGridAdapter
import com.syveria.resources.R
import timber.log.Timber

class MediaListFragment : Fragment(), MediaDataItemListener, OnViewHolderSelectedListener {
    private var _binding: ListFragmentBinding? = null
    private var viewModel: MediaViewModel? = null
    /**
     * Last position reported by onViewHolderSelected; it stays NO_POSITION until the first
     * selection.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * Request parameters start at page 1 with 35 items per page, and onCreate adds optional keys
     * before the map goes into MediaViewModelParams.
     */
    private val filters: MutableMap<String, String> = mutableMapOf("page" to "1", "limit" to "35")

    /**
     * Created once per fragment instance, so it outlives view recreation and is reattached by the
     * observer when the new recycler has no adapter.
     */
    private val adapter = MediaGridAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = ListFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each argument is copied only when present, so absent ones add no key to the request.
        arguments?.getString("genre_id")?.let { filters["genre_id"] = it }
        arguments?.getString("category_id")?.let { filters["category_id"] = it }
        arguments?.getString("filter_by")?.let { filters["filter_by"] = it }
        arguments?.getString("category_name")?.let { filters["category_name"] = it }

        // Only "type_tv_shows" and "type_movies" are mapped, to "tv-shows" and "movies"; any other
        // value or none leaves the type key out.
        if (arguments?.getString("type") == "type_tv_shows") {
            filters["type"] = "tv-shows"
        } else if (arguments?.getString("type") == "type_movies"){
            filters["type"] = "movies"
        }

        val tags = arguments?.getString("tags", "")
        // Tags are added only when the argument is a non-empty string.
        if (!tags.isNullOrEmpty()){
            filters["tags"] = arguments?.getString("tags") ?: ""
        }

        val factory = MediaViewModel.Factory(
            MediaViewModelParams(resources, request = filters)
        )
        // The provider is scoped to this fragment, so the factory and its filters are used only
        // when this owner has no MediaViewModel yet; otherwise the existing one is returned.
        viewModel = ViewModelProvider(this, factory)[MediaViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Span count and decorations are set up before the observer can attach an adapter.
        setupUi()
        setupGridRecyclerView()
        setObservables()
    }

    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
        // The listener is active only between onResume and onPause, so selection cannot trigger
        // pagination while the fragment is paused.
        _binding?.recyclerView?.addOnViewHolderSelectedListener(this)


        Countly.sharedInstance()?.apply {
            // Starts an analytics view named "VOD List" on every resume.
            views()?.startAutoStoppedView("VOD List")
        }
    }

    override fun onPause() {
        super.onPause()
        _binding?.recyclerView?.removeOnViewHolderSelectedListener(this)
    }

    private fun setupUi() {
        _binding?.title?.text = arguments?.getString("title")
    }

    private fun setObservables() {
        viewModel?.data?.observe(viewLifecycleOwner) { response ->
            if (response.isLoadMoreResults || response.data?.isEmpty() != true) {
                adapter.submitList(response.data)

                // The adapter is attached and focus requested only while the recycler has no
                // adapter, so later pages just update the list.
                if (_binding?.recyclerView?.adapter == null) {
                    _binding?.recyclerView?.adapter = adapter
                    _binding?.recyclerView?.requestFocus()
                }
            } else {
                _binding?.recyclerView?.adapter = EmptyHeaderAdapter(
                    resources.getDimension(R.dimen.dimen10dp).toInt(),
                    EmptyStateData(
                        title = getString(R.string.home_movie_empty),
                        message = getString(R.string.home_movie_empty_summary)
                    )
                )
            }
        }
    }

    /**
     * With a header, position 0 gets no grid spacing, receives only edge spacing from a second
     * decoration and spans every column; without a header, all items use spacingM.
     */
    private fun setupGridRecyclerView(isHeaderVisible: Boolean = false) {
        val spacingM = resources.getDimensionPixelOffset(R.dimen.dimen10dp)
        _binding?.recyclerView?.apply {
            // Seven columns, so the 14-position pagination margin below equals two rows.
            setSpanCount(7)
            addItemDecoration(
                DpadGridSpacingDecoration.create(spacingM).apply {
                    if (isHeaderVisible) {
                        setSpacingLookup(object : DpadSpacingLookup {
                            override fun shouldApplySpacing(
                                viewHolder: RecyclerView.ViewHolder,
                                itemCount: Int
                            ): Boolean {
                                return viewHolder.layoutPosition != 0
                            }
                        })
                    }
                }
            )

            if (isHeaderVisible) {
                addItemDecoration(
                    DpadGridSpacingDecoration.create(0, edgeSpacing = spacingM).apply {
                        setSpacingLookup(object : DpadSpacingLookup {
                            override fun shouldApplySpacing(
                                viewHolder: RecyclerView.ViewHolder,
                                itemCount: Int
                            ): Boolean {
                                return viewHolder.layoutPosition == 0
                            }
                        })
                    }
                )

                setSpanSizeLookup(object : DpadSpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The header takes the whole row
                        return if (position == 0) getSpanCount() else 1
                    }
                })
            }
        }
    }

    /**
     * The id is passed as a string alongside the whole model as a parcelable.
     */
    override fun onMovieClick(media: MediaDataModel) {
        findNavController().navigate(
            com.syveria.android.tv.R.id.nav_movie_detail,
            Bundle().apply {
                putString("media_id", media.id.toString())
                putParcelable("media", media)
            })
    }

    override fun onMoviePlay(video: MediaVideo) {
    }

    override fun onViewHolderSelected(
        parent: DpadRecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subPosition: Int
    ) {
        super.onViewHolderSelected(parent, child, position, subPosition)
        selectedPosition = position
        // -1 is the value of RecyclerView.NO_POSITION, reported when nothing is selected.
        if (selectedPosition != -1) {
            // Falls back to -1 when no data is loaded, which fails the total > 0 check and skips
            // pagination.
            val total = viewModel?.data?.value?.data?.size ?: -1
            val page = viewModel?.page?.value ?: 1

            Timber.v("Total $total and Page: $page Index: $selectedPosition")

            // With 35 items loaded, selecting index 21 gives 21 + 14 = 35, which is not below 35,
            // so nothing loads; index 22 gives 36 and requests more.
            if (total > 0 && total < selectedPosition + 14) {
                viewModel?.paginationLoadMore(selectedPosition)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the adapter is detached and the binding is
        // released here.
        _binding?.recyclerView?.adapter = null
        _binding = null
    }
}
