/*
 * Shows a TV dashboard of media rows in a DpadRecyclerView. onCreate builds a view model from the
 * "type" argument. Each emission of its data LiveData is turned into one row per non-empty
 * recommendation list or collection, each row with its own item adapter, or into an empty-state
 * screen when there are no rows. Item clicks log an analytics event and then navigate to the
 * detail or player screen. The binding lives from onCreateView to onDestroyView, and the selection
 * listener is attached only while resumed, where it drives the backdrop image.
 */
package com.syveria.android.tv.fragment.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.MediaDashboardFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.media.adapter.MediaBackdropListAdapter
import com.syveria.android.tv.media.adapter.RecommendationListAdapter
import com.syveria.android.tv.viewmodel.MediaDashboardViewModel
import com.syveria.android.tv.viewmodel.MediaDashboardViewParams
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel
import com.syveria.resources.R

class MediaDashboardFragment : BaseFragment(),
    MediaDataItemListener, OnViewHolderSelectedListener, MenuFocusOutListener {

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * anything that runs after the view is gone does nothing.
     */
    private var _binding: MediaDashboardFragmentBinding? = null
    private var viewModel: MediaDashboardViewModel? = null
    /**
     * Created once per fragment instance, so the same holder is handed to every
     * SharedHorizontalAdapter built across data emissions and view recreations.
     */
    private val stateHolder = DpadStateHolder()
    /**
     * Last row index reported by onViewHolderSelected; -1 until a row has been selected.
     */
    private var selectedPosition = -1

    override fun hasNavigationBar(): Boolean = true

    private fun performFocusRequest() {
        // Any value under the key suppresses focus; null arguments count as not containing it, so
        // focus is requested.
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            _binding?.recyclerView?.requestFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback 1 applies only when arguments is null; Bundle.getInt returns 0 for a
        // missing "type" key.
        val params = MediaDashboardViewParams(arguments?.getInt("type") ?: 1)
        // Scoped to this fragment, so the view model survives view recreation; the factory, and
        // with it params, is used only when no instance exists yet.
        viewModel = ViewModelProvider(this, MediaDashboardViewModel.Factory(params)).get(MediaDashboardViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MediaDashboardFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Added here and removed in onPause, so the listener is never registered twice and
        // selection is ignored while paused.
        _binding?.recyclerView?.addOnViewHolderSelectedListener(this)
    }

    override fun onPause() {
        super.onPause()
        _binding?.recyclerView?.removeOnViewHolderSelectedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setObservables()
    }

    private fun setObservables() {
        // Observers are bound to the view lifecycle, so they stop at onDestroyView and are
        // attached again on each onViewCreated.
        viewModel?.error?.observe(viewLifecycleOwner) { parentActivity()?.showNotification(it.message) }
        viewModel?.data?.observe(viewLifecycleOwner) {
            val adapter = SharedHorizontalAdapter(stateHolder, HorizontalListConfig(
                false, false, animateFocusChanges = SharedManager.cache.animationEnable, focusOutListener = this
            ))
            val models = arrayListOf<SharedListModel>()

            // Recommendations become the first row, and only when the list is non-null and
            // non-empty.
            it.recommendations?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                models.add(
                    SharedListModel(
                    "movies",
                    getString(R.string.media_recommendation),
                        bindingAdapter = RecommendationListAdapter().apply{
                            replaceList(list)
                            mediaDataItemListener = this@MediaDashboardFragment
                        }
                    ))
            }

            // Collections with empty lists are dropped; each remaining one becomes a row, with a
            // null title shown as an empty string.
            it.collection?.filter {
                model -> model.list.isNotEmpty()
            }?.map { model ->
                SharedListModel("movie", model.title?: "", bindingAdapter = MediaBackdropListAdapter(SharedCallback(this::onMovieClick)).apply {
                    // A load-more listener is attached only at exactly 10 items, so a row of 9 or
                    // 11 items gets none.
                    if(model.list.size == 10) {
                        setLoadMoreItemListener {
                            findNavController().navigate(
                                com.syveria.android.tv.R.id.nav_movie_list,
                                Bundle().apply {
                                    // When both genre and category are set, both ids are sent, but
                                    // the category name overwrites the genre name under "title".
                                    model.genre?.let {
                                        putString("genre_id", it.id.toString())
                                        putString("title", it.name)
                                    }
                                    model.category?.let {
                                        putString("category_id", it.id.toString())
                                        putString("title", it.name)
                                    }
                                    // Arguments are read at click time: 1 sends "type_movies", 2
                                    // sends "type_tv_shows", and any other value sends no "type".
                                    if (arguments?.getInt("type") == 1) putString("type", "type_movies")
                                    else if (arguments?.getInt("type") == 2) putString("type", "type_tv_shows")
                                }
                            )
                        }
                    }
                    replaceList(model.list)
                }) }?.let(models::addAll)

            // With no rows, an empty-state adapter replaces the list; its callback body is empty,
            // and only the primary button acts.
            if (models.isEmpty()) {
                _binding?.recyclerView?.adapter = EmptyStateAdapter(SharedCallback {
                }).apply {
                    this.submitList(listOf(EmptyStateData(
                        title = getString(R.string.home_movie_empty),
                        message = getString(R.string.home_movie_empty_summary),
                        primaryTitle = getString(R.string.home_home),
                        primaryClickListener = View.OnClickListener {
                            this@MediaDashboardFragment.openNavigationBar()
                        }
                    )))
                }
            } else {
                adapter.replaceList(models)
                _binding?.recyclerView?.adapter = adapter
            }
            // Runs after the adapter is set on each emission, so focus lands on the newly built
            // rows.
            performFocusRequest()
        }
    }

    private fun setupRecyclerView() {
        // No item animator, so replacing adapters on new data is not animated.
        _binding?.recyclerView?.itemAnimator = null
        _binding?.recyclerView?.isItemPrefetchEnabled = true
    }

    /**
     * Logs the event with the title, or an empty string if it is null, and then opens the detail
     * screen with both the id string and the whole parcelable model.
     */
    override fun onMovieClick(media: MediaDataModel) {
        //[VOD] VOD Detail Pressed
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Detail Pressed",
            mapOf(
                "name" to (media.title ?: ""),
                "location" to "VOD"
            )
        )
        findNavController().navigate(com.syveria.android.tv.R.id.nav_movie_detail,
            Bundle().apply {
                putString("media_id", media.id.toString())
                putParcelable("media", media)
            }
        )
    }

    /**
     * Passes the video id under "video_id", while onMediaPlay passes a media id under "media_id"
     * to the same player destination.
     */
    override fun onMoviePlay(video: MediaVideo) {
        super.onMoviePlay(video)
        //[VOD] VOD Play
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Play",
            mapOf(
                "name" to (video.title ?: ""),
                "location" to "VOD"
            )
        )
        findNavController().navigate(com.syveria.android.tv.R.id.nav_movie_player, Bundle().apply {
            putString("video_id", video.id.toString())
        })
    }

    override fun onMediaPlay(media: MediaDataModel) {
        super.onMediaPlay(media)
        //[VOD] VOD Play
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Play",
            mapOf(
                "name" to (media.title ?: ""),
                "location" to "VOD"
            )
        )
        findNavController().navigate(com.syveria.android.tv.R.id.nav_movie_player, Bundle().apply {
            putString("media_id", media.id.toString())
        })
    }

    override fun onViewHolderSelected(
        parent: DpadRecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subPosition: Int
    ) {
        super.onViewHolderSelected(parent, child, position, subPosition)
        selectedPosition = position
        _binding?.imageBackdrop?.let {
            // Passes false for the first row (position 0) and true for every other row.
            toggleBackdropImageView(it, position != 0)
        }
    }
}
