/*
 * Shows the store's applications in a six-column grid fed by AppStoreViewModel's storeApplications
 * LiveData. A click navigates to nav_app_store_detail with the clicked model's id, turned into a
 * String, under "id". The binding lives only from onCreateView to onDestroyView, and each list
 * emission replaces the adapter's contents and moves focus back to the grid.
 */
package com.syveria.android.tv.fragment.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.syveria.android.tv.adapter.holder.shared.AppStoreListAdapter
import com.syveria.android.tv.databinding.AppStoreFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.viewmodel.AppStoreViewModel

/** The operator's app store (nav_app_store): its apps in a grid; a click opens the app's download screen. */
class AppStoreFragment : BaseFragment() {

    /**
     * Nullable so onDestroyView can drop the view hierarchy while the fragment object lives on;
     * every later use goes through ?.
     */
    private var binding: AppStoreFragmentBinding? = null
    private val viewModel: AppStoreViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AppStoreFragmentBinding.inflate(inflater, container, false)
        // The value was assigned on the line above, so the assertion does not meet null here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id is sent as a String, so the detail screen has to read the "id" argument as a
        // string.
        val adapter = AppStoreListAdapter { model ->
            findNavController().navigate(com.syveria.android.tv.R.id.nav_app_store_detail, bundleOf("id" to model.id.toString()))
        }
        binding?.recyclerView?.spanCount = 6
        binding?.recyclerView?.adapter = adapter
        // Tied to viewLifecycleOwner, so the observer stops with the view; a recreated view gets
        // the current list again when it observes.
        viewModel.storeApplications.observe(viewLifecycleOwner) {
            adapter.replaceList(it)
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun hasNavigationBar(): Boolean = false
}
