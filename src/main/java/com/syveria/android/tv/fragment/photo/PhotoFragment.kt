/*
 * Shows the "x-photos" directory as a seven-column grid and loads it page by page from the media
 * repository, 35 photos per request. A new page is requested when the list can't scroll further
 * down or when the selection comes within 14 items of the end. isLoading blocks overlapping
 * requests, and totalPhotos stops requests once the server's total has been loaded. The selected
 * position drives both prefetching and the left-key check that opens the navigation bar, and a
 * click opens the photo detail screen with the index and directory.
 */
package com.syveria.android.tv.fragment.photo

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.response.MediaPhoto
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.tv.databinding.PhotoListFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.resources.R
import timber.log.Timber

class PhotoFragment: BaseFragment(), PhotoListener, OnViewHolderSelectedListener {

    private var _binding: PhotoListFragmentBinding? = null
    /**
     * Set by the request's onLoading and cleared in its finally block, so the scroll and selection
     * triggers don't start a second request while one is running.
     */
    private var isLoading = false
    /**
     * Holds the last page that returned items; 0 means nothing has been loaded yet, so the first
     * request asks for page 1.
     */
    private var currentPage = 0
    /**
     * Stays at Int.MAX_VALUE until a response reports a total, so the size check in fetchNextPage
     * always passes before that.
     */
    private var totalPhotos = Int.MAX_VALUE
    /**
     * Starts at -1 and, because Kotlin's % keeps the sign, -1 % 7 is -1; the left key is therefore
     * not intercepted before anything has been selected.
     */
    private var selectedPosition: Int = -1
    private val limit = 35
    private val directory = "x-photos"
    /**
     * The adapter outlives the view, so the loaded photos and paging state carry over when the
     * view is recreated.
     */
    private val adapter = PhotoDataAdapter(this)

    override fun hasNavigationBar(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = PhotoListFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onResume() {
        super.onResume()
        _binding?.recyclerView?.addOnViewHolderSelectedListener(this)
    }

    override fun onPause() {
        super.onPause()
        _binding?.recyclerView?.removeOnViewHolderSelectedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spacingInRing = resources.getDimensionPixelOffset(R.dimen.dimen4dp)

        _binding?.recyclerView?.setSpanCount(7)
        _binding?.recyclerView?.addItemDecoration(
            DpadGridSpacingDecoration.create(spacingInRing)
        )

        // Load the next page once the list can't scroll further down
        _binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    fetchNextPage()
                }
            }
        })

        _binding?.recyclerView?.adapter = adapter
        // Loads the first page straight away; later pages come from the scroll listener or from
        // selection changes.
        fetchNextPage()

        // Left key on the first column opens the navigation bar
        _binding?.recyclerView?.setOnKeyInterceptListener(object: DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                if (keycodeLeftDpad(event)) {
                    // Positions 0, 7, 14 and so on make up the first column; returning true
                    // consumes the key, and every other key falls through to normal D-pad
                    // handling.
                    if(selectedPosition % 7 == 0) {
                        openNavigationBar()
                        return true
                    }
                }
                return false
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the old RecyclerView, because the adapter field lives on after
        // the view is gone.
        _binding?.recyclerView?.adapter = null
        _binding = null
    }

    private fun fetchNextPage() {
        // Example: with a total of 100 and 70 items loaded, page 3 is requested; once all 100 are
        // loaded, nothing more is requested.
        if (adapter.currentList.size < totalPhotos) {
            val page = currentPage + 1
            SharedManager.mediaNetworkRepository()?.photos(mapOf(
                "directory" to directory,
                "page" to page.toString(),
                "limit" to limit.toString()
            ))?.callback(lifecycleScope) {
                onLoading {
                    isLoading = true
                }
                onSuccess {
                    // If the response has no total, the previous limit is kept.
                    totalPhotos = it.total ?: totalPhotos
                    val items = it.data ?: emptyList()
                    // currentPage only moves forward when items arrive, so an empty response means
                    // the same page is asked for next time.
                    if (items.isNotEmpty()) {
                        currentPage = page
                        // A new list is built and submitted, because submitting the same list
                        // instance to a ListAdapter is ignored.
                        val currentList = adapter.currentList.toMutableList()
                        currentList.addAll(items)
                        adapter.submitList(currentList)
                    }
                }
                onError {
                    Timber.tag("PhotoFragment").e("Error loading photos: ${it.httpResponseCode} ${it.message}")
                    it.throwable?.let { throwable ->
                        Timber.tag("PhotoFragment").e(throwable, "Failed to load photos")
                    }
                }
                `finally` {
                    isLoading = false
                }
            }
        }
    }

    /**
     * Passes the grid index and the directory so the detail screen can page through the same set.
     */
    override fun onPhotoClicked(photo: MediaPhoto, index: Int) {
        findNavController().navigate(
            com.syveria.android.tv.R.id.nav_photo_detail,
            PhotoDetailFragment.newBundle(index, directory)
        )
    }

    override fun onViewHolderSelected(
        parent: DpadRecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subPosition: Int
    ) {
        super.onViewHolderSelected(parent, child, position, subPosition)
        // Example: with 35 items loaded, selecting position 21 or later (35 − 14, two rows of
        // seven) requests the next page.
        selectedPosition = position
        // Prefetch when the selection gets close to the end of the loaded items
        if (!isLoading && position >= adapter.currentList.size - 14) {
            fetchNextPage()
        }
    }

}
