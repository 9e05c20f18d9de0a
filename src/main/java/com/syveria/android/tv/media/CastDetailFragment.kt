/*
 * Shows one cast member's detail as a full-width header row followed by an eight-column grid of
 * their media, all in a single DpadRecyclerView. onCreate builds a MediaViewModel told to load the
 * cast detail for the castId argument. When castModel emits, the header is filled and a media list
 * request for that cast is issued. When mediaList emits, the grid adapter is filled. A
 * ConcatAdapter joins the header and grid adapters. A header video click opens the player, and a
 * grid item click opens the movie detail.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.viewmodel.MediaInitAction
import com.syveria.android.sdk.viewmodel.MediaViewModel
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.CastDetailFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.media.adapter.MediaGridAdapter
import com.syveria.android.tv.media.adapter.header.CastHeaderAdapter

class CastDetailFragment : BaseFragment(), MediaDataItemListener {

    private var _binding: CastDetailFragmentBinding? = null
    private var mediaViewModel: MediaViewModel? = null
    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing castId argument falls back to "0".
        val castId = arguments?.getString("castId") ?: "0"
        val initAction = MediaInitAction.LoadCastDetail(castId)
        // Scoped to this fragment, so the same instance is returned when the view is recreated.
        mediaViewModel = ViewModelProvider(this,
            MediaViewModel.Factory(initAction)
        )[MediaViewModel::class.java]
    }//onCreate

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = CastDetailFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }//onCreateView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(_binding?.recyclerView)
        setObservables()
    }//onViewCreated

    override fun onResume() {
        super.onResume()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("VOD Cast Detail")
    }//onResume

    private fun setObservables() {
        // Isolated view types keep the header and grid adapters' item types from colliding inside
        // the shared pool.
        val concatAdapter = ConcatAdapter(ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .build())
        // The chosen video's stream URL and title become the player destination's arguments.
        val headerAdapter = CastHeaderAdapter { video ->
            findNavController().navigate(R.id.nav_player_fragment, bundleOf(
                "media_url" to video.streamUrl,
                "title" to video.title
            ))
        }
        concatAdapter.addAdapter(headerAdapter)

        // A null model is ignored. Each cast emission refills the header, moves focus to the list
        // and requests page 1 of up to 100 media for this cast id.
        mediaViewModel?.castModel?.observe(viewLifecycleOwner) { model ->
            val cast = model ?: return@observe
            headerAdapter.submitList(listOf(cast))
            _binding?.recyclerView?.requestFocus()
            val listParams = mapOf(
                "cast-id" to cast.id.toString(),
                "page" to "1",
                "limit" to "100"
            )
            mediaViewModel?.mediaList(listParams)
        }//castModel

        val mediaGridAdapter = MediaGridAdapter(this)
        // The grid adapter joins the ConcatAdapter only here, so the header shows alone until the
        // media list arrives.
        mediaViewModel?.mediaList?.observe(viewLifecycleOwner) { list ->
            concatAdapter.addAdapter(mediaGridAdapter)
            mediaGridAdapter.submitList(list.data)
            concatAdapter.addAdapter(mediaGridAdapter)
        }//mediaList

        // Attached after both observers are registered, so the first emissions land in adapters
        // that are already on screen.
        _binding?.recyclerView?.adapter = concatAdapter

    }//setObservables

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view is not held. Both observers use viewLifecycleOwner and
        // stop at the same point.
        _binding = null
    }//onDestroyView

    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        val itemSpacing = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen10dp)
        recyclerView?.apply {
            spanCount = this@CastDetailFragment.spanCount
            val spacingDecor = DpadGridSpacingDecoration.create(itemSpacing)
            // The grid spacing skips layout position 0, so the header row gets none of it.
            if (hasHeader) {
                spacingDecor.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                        // Grid spacing for everything but the header row
                        return viewHolder.layoutPosition != 0
                    }
                })
            }
            addItemDecoration(spacingDecor)
            if (hasHeader) {
                // Zero main-axis spacing and only perpendicular spacing, applied to position 0
                // alone, leaves a gap under the header.
                val headerDecor = DpadGridSpacingDecoration.create(0, perpendicularItemSpacing = itemSpacing).apply {
                    setSpacingLookup(object : DpadSpacingLookup {
                        override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                            // Spacing below the header row only
                            return viewHolder.layoutPosition == 0
                        }
                    })
                }
                addItemDecoration(headerDecor)
                // With spanCount 8, position 0 takes all 8 spans. Positions 1 to 8 then fill the
                // first media row, and 9 to 16 fill the second.
                setSpanSizeLookup(object : DpadSpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The header spans the whole row
                        return if (position == 0) this@apply.spanCount else 1
                    }
                })
            }
        }
    }//setupRecyclerView

    /**
     * Property initializers run at construction, so these values are set before onViewCreated
     * calls setupRecyclerView, even though they are declared below it.
     */
    private val hasHeader = true
    private val spanCount = 8

    /**
     * The movie detail destination gets both the id as a string and the model itself.
     */
    override fun onMovieClick(media: MediaDataModel) {
        findNavController().navigate(R.id.nav_movie_detail, bundleOf(
            "media_id" to media.id.toString(),
            "media" to media
        ))
    }//onMovieClick
}//CastDetailFragment
