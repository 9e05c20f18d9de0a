/*
 * Lists the apps that can be launched from the Android TV home screen as a six-column D-pad grid,
 * headed by a built-in tile that opens the app store screen. The list is built once, when the view
 * is created: first the fixed store tile with id -1, then one tile for each leanback launcher
 * activity whose package is not excluded. Clicks are dispatched on that id: -1 navigates to
 * nav_app_store, and any other tile launches its stored package name.
 */
package com.syveria.android.tv.fragment.menu

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.android.sdk.model.AppStoreMetaModel
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.tv.adapter.holder.shared.AppStoreListAdapter
import com.syveria.android.tv.databinding.AppStoreFragmentBinding
import com.syveria.android.tv.extension.launchApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.resources.R
import timber.log.Timber

class AppsFragment : BaseFragment() {

    private var _binding: AppStoreFragmentBinding? = null

    private val stateHolder = DpadStateHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AppStoreFragmentBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        getInstalledApplications()
        // Focus is requested after the adapter is set, so D-pad input starts inside the grid.
        _binding?.recyclerView?.requestFocus()
    }

    private fun setupUi() {
        _binding?.recyclerView?.setupRecyclerView()
    }

    @Suppress("deprecation")
    private fun getInstalledApplications() {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER) // this returns all apps on androidTV

        // The Play Store and this app itself are left out of the grid.
        val excludePackages = listOf("com.android.vending", context?.packageName)
        // get a list of installed apps.
        val models =
            ArrayList<AppStoreModel>().apply {
                // The id -1 is what the click handler checks to open the store screen instead of
                // launching a package.
                val app = AppStoreModel(-1, "App Store", meta = AppStoreMetaModel("1.0.0", 100))
                app.appDrawableIcon = ContextCompat.getDrawable(requireContext(), R.drawable.brand_appgallery)
                app.appPackageName = "local.app.store.syveria"
                add(app)
            }
        activity?.packageManager?.let { packageManager ->
            val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
            // Each matching activity produces its own tile, so a package with several leanback
            // activities appears more than once.
            resolveInfoList.filter { (it.activityInfo.packageName !in excludePackages) }.forEach { resolveInfo ->
                Timber.v("Installed Application: ${resolveInfo.activityInfo.packageName}")
                val name = resolveInfo.activityInfo.packageName
                val packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_ACTIVITIES)
                val label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(name, PackageManager.GET_META_DATA)).toString()
                AppStoreModel(1, label).also {
                    // Uses the wide TV banner rather than the launcher icon; it can be null when
                    // the app declares no banner.
                    it.appDrawableIcon = packageManager.getApplicationBanner(name)
                    it.appPackageName = name
                    // Kept on the model as installedVersion.
                    it.installedVersion = packageInfo.versionName
                    models.add(it)
                }
            }
        }

        // setup the list adapter and bind it to recycler view.
        val listAdapter =
            AppStoreListAdapter { model ->
                if(model.id == -1L){
                    // Only the local store tile reaches this branch.
                    findNavController().navigate(com.syveria.android.tv.R.id.nav_app_store)
                } else {
                    model.appPackageName?.let { context?.launchApplication(it) }
                }
            }.also {
                // The list is filled before the adapter is attached to the grid.
                it.replaceList(models)
            }

        // set to recycler view.
        _binding?.recyclerView?.adapter = listAdapter
    }

    /**
     * The annotation silences the warning that inlining a function without lambda parameters
     * brings little benefit.
     */
    @Suppress("NOTHING_TO_INLINE")
    private inline fun DpadRecyclerView.setupRecyclerView() {
        // setup column spacing.
        val columnSpacedItems = resources.getDimensionPixelOffset(R.dimen.dimen10dp)

        // Six columns per row, with the dimen10dp offset as the spacing between items.
        this.apply {
            // grid layout manager is been used already by default.
            spanCount = 6

            // this will add column spacing based on value received.
            addItemDecoration(DpadGridSpacingDecoration.create(columnSpacedItems))
        }
    }

    fun hasHeader(): Boolean {
        return false
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }
}
