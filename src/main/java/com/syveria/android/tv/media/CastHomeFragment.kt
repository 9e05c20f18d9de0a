/*
 * Builds the cast home from a MediaViewModel created with type "home-casts". Each castGroups
 * emission becomes one horizontal row per group that has casts, with each cast a LabelListAdapter
 * item showing its profile image. The rows go into a fresh SharedHorizontalAdapter that shares one
 * DpadStateHolder across emissions, with this fragment as its focus-out listener. A cast click
 * opens nav_cast_detail with castId as a String.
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
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.CastHomeFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.media.adapter.LabelListAdapter
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel

/**
 * The casts home (home_casts): a row of casts per group; a cast opens its detail.
 */
class CastHomeFragment : BaseFragment(), MenuFocusOutListener {

    private var binding: CastHomeFragmentBinding? = null
    private var viewModel: MediaViewModel? = null
    /**
     * Kept on the fragment rather than the view, so every adapter built in the observer shares the
     * same D-pad state.
     */
    private val stateHolder = DpadStateHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, so the view model and its data outlive view recreation; what
        // "home-casts" loads is up to the factory.
        val params = MediaViewModelParams(resources, type = "home-casts")
        viewModel = ViewModelProvider(this, MediaViewModel.Factory(params))[MediaViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CastHomeFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Groups without casts are dropped, so no empty row is shown.
        viewModel?.castGroups?.observe(viewLifecycleOwner) { groups ->
            val rows = groups.filter { it.casts.isNotEmpty() }.map { group ->
                SharedListModel("cast", group.title, LabelListAdapter(group.casts.map { cast ->
                    LabelListAdapter.Item(cast.name, cast.profilePath?.videoStorageUrl()) {
                        // castId goes as a String, not a number.
                        findNavController().navigate(R.id.nav_cast_detail, bundleOf("castId" to cast.id.toString()))
                    }
                }))
            }
            // A new adapter replaces the old one on each emission; the animation flag is read from
            // the cache at that moment.
            binding?.recyclerView?.adapter = SharedHorizontalAdapter(stateHolder, HorizontalListConfig(
                animateFocusChanges = SharedManager.cache.animationEnable, focusOutListener = this
            )).apply { replaceList(rows) }
            // Focus returns to the list after every emission.
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
