/*
 * A collapsible TV side rail that lists navigation entries in a D-pad RecyclerView and reports the
 * user's choice to navigationItemListener. A fixed catalogue of NavigationMenuItem objects is
 * filtered by the app design configuration and by the host's destinations, then handed to a
 * ListAdapter. Selection is stored in each item's isSelected flag, and the view and the rows read
 * and change those same objects. Opening and closing change the width, panel visuals and
 * focusability, then rebind every row, because each row's look depends on menuOpen. While the rail
 * is open, resting on a row can trigger a delayed preview through one shared Job, which is
 * cancelled by selecting, closing or moving away.
 */
package com.syveria.android.tv.widget.navigation

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.databinding.NavigationMenuHolderBinding
import com.syveria.android.tv.databinding.NavigationMenuViewBinding
import com.syveria.android.tv.fragment.HomeChannelRedesignFragment
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.resources.R as ResourcesR
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import timber.log.Timber

class NavigationMenuView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read once at construction; when false, focusing rows never schedules a hot-reload preview.
     */
    private var navigationHotReload = StoreKey.UI_NAVIGATION_HOT_RELOAD.asBoolean()

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initView(context)
    }

    /**
     * Inflated with attachToParent true, so the layout becomes this FrameLayout's child; width
     * changes and elevation are applied to its root.
     */
    private val binding: NavigationMenuViewBinding = NavigationMenuViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    var navigationItemListener: NavigationItemListener? = null
    private var adapter: NavigationMenuAdapter? = null
    /**
     * Rows read this during bind to pick focusability and look, so it must change before the
     * notifyDataSetChanged calls in openMenu and closeMenu.
     */
    private var menuOpen = false

    /**
     * Declaration order is display order. Tag, not destination, identifies an entry for selection,
     * and two entries share R.id.nav_home_fragment.
     */
    private val navigationItems = listOf(
        NavigationMenuItem(R.id.nav_search, ResourcesR.drawable.navigation_search, context.getString(ResourcesR.string.home_search), "search"),
        NavigationMenuItem(R.id.nav_home_fragment, ResourcesR.drawable.navigation_home, context.getString(ResourcesR.string.home_home), "home", true),
        NavigationMenuItem(HomeChannelRedesignFragment.navigationDestination(), ResourcesR.drawable.navigation_tv, context.getString(ResourcesR.string.home_tv), "live"),
        NavigationMenuItem(R.id.nav_home_fragment, ResourcesR.drawable.navigation_tv, "Ott Live TV", "sslc-ott-live-tv"),
        NavigationMenuItem(R.id.home_casts, ResourcesR.drawable.users, context.getString(ResourcesR.string.home_politicians), "politicians"),
        NavigationMenuItem(R.id.home_movies, ResourcesR.drawable.navigation_movie_2, context.getString(ResourcesR.string.home_movies), "vod"),
        NavigationMenuItem(R.id.home_photos, ResourcesR.drawable.navigation_movie_2, "Photos", "photos"),
        NavigationMenuItem(R.id.home_catchup, ResourcesR.drawable.catchup_icon, context.getString(ResourcesR.string.home_catchup), "catchup"),
        NavigationMenuItem(R.id.home_movie_dashboard, ResourcesR.drawable.navigation_movie_2, context.getString(ResourcesR.string.media_movies), "movies"),
        NavigationMenuItem(R.id.home_series_dashboard, ResourcesR.drawable.navigation_movie_2, context.getString(ResourcesR.string.media_series), "web_series"),
        NavigationMenuItem(R.id.home_tvseries_dashboard, ResourcesR.drawable.navigation_movie_2, context.getString(ResourcesR.string.media_tv_shows), "tv_series"),
        NavigationMenuItem(
            R.id.home_category_channels,
            ResourcesR.drawable.navigation_sports_soccer,
            "Sport",
            "sport-category",
            extrasApi = mapOf("channel_category_id" to "2")
        ),
        NavigationMenuItem(R.id.nav_home_football, ResourcesR.drawable.navigation_sports_soccer, context.getString(ResourcesR.string.home_football), "football"),
        NavigationMenuItem(R.id.nav_home_sports, ResourcesR.drawable.navigation_sports, context.getString(ResourcesR.string.home_sports), "sports"),
        NavigationMenuItem(R.id.home_reminders, ResourcesR.drawable.menu_reminder, context.getString(ResourcesR.string.home_reminders), "reminders"),
        NavigationMenuItem(R.id.home_accounts, ResourcesR.drawable.navigation_account, context.getString(ResourcesR.string.home_account), "account"),
        NavigationMenuItem(R.id.home_settings_root, ResourcesR.drawable.prefs_settings, context.getString(ResourcesR.string.home_settings), "settings"),
        NavigationMenuItem(
            R.id.home_settings_root_adult,
            ResourcesR.drawable.ic_ban,
            "18+ PIN",
            "18+",
            extrasApi = mapOf("selection" to "18+")
        ),
        NavigationMenuItem(R.id.home_settings, ResourcesR.drawable.ic_exit, context.getString(ResourcesR.string.home_exit), "exit"),
    )

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        binding.recyclerView.itemAnimator = null
        adapter = NavigationMenuAdapter { menu ->
            selectNavigationItem(menu)
        }
        val items = getNavigationItems()
        /**
         * setting custom default selected item
         */
        if (CasApplication.context.properties().navigationDefaultSelected != null) {
            val defaultTag = items.firstOrNull {
                it.redirectTo == CasApplication.context.properties().navigationDefaultSelected
            }?.tag
            items.forEach {
                it.isSelected = it.tag == defaultTag
            }
        }
        adapter?.submitList(items)
        binding.recyclerView.adapter = adapter
        // Starts collapsed, non-focusable and at the closed width; navigationItemListener is still
        // null here, so no close callback reaches anyone.
        closeMenu()
    }

    /**
     * Keeps the current selection by tag across a fresh filter and falls back to the configured
     * default when nothing is selected.
     */
    fun reloadNavigationMenu() {
        // Searches the whole catalogue, so a selected entry that is now filtered out still decides
        // the tag, and then no visible row shows as selected.
        val selectedTag = navigationItems.firstOrNull { it.isSelected }?.tag
        val items = getNavigationItems()
        if (selectedTag != null) {
            items.forEach {
                it.isSelected = it.tag == selectedTag
            }
        } else {
            clearSelection()
        }
        adapter?.submitList(items)
        // The submitted items are the same objects as before with flags changed in place, so
        // DiffUtil compares each object with itself and sees no change; this call forces every row
        // to rebind.
        adapter?.notifyDataSetChanged()
    }

    private fun selectNavigationItem(menu: NavigationMenuItem) {
        // Cancels a pending preview so it cannot fire after the real navigation.
        dispatcher?.cancel()
        dispatcher = null
        // Every entry sharing the chosen tag becomes selected; all others are cleared.
        navigationItems.forEach {
            it.isSelected = it.tag == menu.tag
        }
        closeMenu()
        navigationItemListener?.onNavigationItemClick(menu)
    }

    /**
     * One preview Job shared by all rows, so at most one preview is pending at any time.
     */
    private var dispatcher: Job? = null

    /**
     * Clears only visible items, then selects the tag from local properties, or "home" when that
     * property is absent; if no visible item has that tag, nothing is selected.
     */
    private fun clearSelection() {
        getNavigationItems().forEach {
            it.isSelected = false
        }
        val defaultTag = SharedManager.local.properties["navigation_menu_default"] as String? ?: "home"
        getNavigationItems().firstOrNull { it.tag == defaultTag }?.isSelected = true
    }

    fun isMenuOpen(): Boolean {
        return menuOpen
    }

    /**
     * Returns the state after toggling: true means the rail is now open.
     */
    fun toggleMenu(): Boolean {
        if (menuOpen) closeMenu()
        else openMenu()
        return menuOpen
    }

    fun closeMenu(clearNavigationItemSelection: Boolean = false) {
        dispatcher?.cancel()
        dispatcher = null
        menuOpen = false
        setMenuExpanded(false)
        binding.heroIcon.setImageResource(ResourcesR.drawable.app_launch_icon)
        setMenuWidth(ResourcesR.dimen.navigation_menu_close_width)
        // Focus is cleared before focusability is removed, so the list does not keep a focused row
        // while collapsed.
        binding.recyclerView.clearFocus()
        if (clearNavigationItemSelection) {
            clearSelection()
        }
        // Rebinds rows into collapsed mode: icons only, with the selected one highlighted.
        adapter?.notifyDataSetChanged()
        // While closed, the rail itself takes no focus, nor does its list.
        isFocusable = false
        isFocusableInTouchMode = false
        binding.recyclerView.isFocusable = false
        navigationItemListener?.onNavigationClosed()
    }

    private fun openMenu() {
        menuOpen = true
        setMenuExpanded(true)
        binding.heroIcon.setImageResource(ResourcesR.drawable.app_launch_icon_full)
        setMenuWidth(ResourcesR.dimen.navigation_menu_expand_width)
        adapter?.notifyDataSetChanged()
        // Uses the selected row, or row 0 when none is selected: indexOfFirst gives -1, takeIf
        // turns it into null, and the elvis gives 0.
        val selected = adapter?.currentList?.indexOfFirst { it.isSelected }?.takeIf { it >= 0 } ?: 0
        binding.recyclerView.selectedPosition = selected
        // Posted so the request runs after the lines below have made the rail and list focusable
        // and the rebind has been queued.
        binding.recyclerView.post {
            binding.recyclerView.requestFocus()
        }
        isFocusable = true
        isFocusableInTouchMode = true
        binding.recyclerView.isFocusable = true
        navigationItemListener?.onNavigationMenuOpen()
    }

    private fun setMenuExpanded(expanded: Boolean) {
        val visibility = if (expanded) View.VISIBLE else View.GONE
        binding.menuPanelBg.visibility = visibility
        binding.menuEdgeFade.visibility = visibility
        // The panel is raised only while expanded; the root background stays transparent in both
        // states.
        binding.root.elevation = if (expanded) resources.getDimension(ResourcesR.dimen.dimen8dp) else 0f
        binding.root.setBackgroundColor(ContextCompat.getColor(context, ResourcesR.color.transparent))
    }

    /**
     * Sets the rail width from a dimension resource, animating when the view already has a
     * different width.
     */
    private fun setMenuWidth(dimenRes: Int) {
        val targetWidth = resources.getDimensionPixelSize(dimenRes)
        val startWidth = binding.root.width
        // Before the first layout the width is 0, so the target is applied at once with no
        // animation; the same happens when the width already matches.
        if (startWidth == 0 || startWidth == targetWidth) {
            binding.root.updateLayoutParams<ViewGroup.LayoutParams> {
                width = targetWidth
            }
            return
        }
        // Example: from 96 px to 320 px over 180 ms, each frame writes the interpolated width into
        // the layout params.
        ValueAnimator.ofInt(startWidth, targetWidth).apply {
            duration = 180
            addUpdateListener { animator ->
                binding.root.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = animator.animatedValue as Int
                }
            }
            start()
        }
    }

    /**
     * Keeps the navigation items whose tag is listed in the app design configuration
     * and which are enabled for the current setup.
     */
    private fun getNavigationItems(): List<NavigationMenuItem> {
        // filter keeps the same object references in catalogue order, so isSelected changes made
        // on this result also show in navigationItems.
        return navigationItems.filter { item ->
            SharedManager.local.appDesignConfiguration.navigationItems.contains(item.tag) && isNavigationItemEnabled(item)
        }
    }

    /**
     * Hosts other than HomeActivity enable every non-SSLC item. The check uses redirectTo, so
     * entries sharing a destination are shown or hidden together.
     */
    private fun isNavigationItemEnabled(item: NavigationMenuItem): Boolean {
        // The SSLC live entry appears only when the CAS module is SSLC. Every other tag is limited
        // by the design configuration and by the screens the host's graph holds.
        return when (item.tag) {
            "sslc-ott-live-tv" -> CasApplication.context.properties().casModule == CasModule.SSLC
            else -> (context as? HomeActivity)?.hasDestination(item.redirectTo) ?: true
        }
    }

    /**
     * Rows pass clicked items to itemClickListener, which the rail wires to selectNavigationItem.
     */
    inner class NavigationMenuAdapter(private val itemClickListener: SharedCallback<NavigationMenuItem>) :
        ListAdapter<NavigationMenuItem, NavigationMenuAdapter.NavigationMenuHolder>(object : DiffUtil.ItemCallback<NavigationMenuItem>() {
            override fun areItemsTheSame(
                oldItem: NavigationMenuItem, newItem: NavigationMenuItem
            ): Boolean {
                // Items count as the same row when their titles match.
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(
                oldItem: NavigationMenuItem, newItem: NavigationMenuItem
            ): Boolean {
                // A row counts as unchanged unless its title or selection flag differs.
                return oldItem.title == newItem.title && oldItem.isSelected == newItem.isSelected
            }
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationMenuHolder {
            val binding =
                NavigationMenuHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return NavigationMenuHolder(binding)
        }

        override fun onBindViewHolder(holder: NavigationMenuHolder, position: Int) {
            holder.bind(getItem(position))
            holder.itemView.setOnClickListener {
                // The item is fetched at click time, using the position captured at bind.
                itemClickListener.onCallback(getItem(position))
            }
        }

        inner class NavigationMenuHolder(private val binding: NavigationMenuHolderBinding) :
            RecyclerView.ViewHolder(binding.root), DpadViewHolder {

            private var navigationMenuItem: NavigationMenuItem? = null

            /**
             * Called when D-pad selection lands on this row. Each landing restarts the 750 ms
             * timer, so after a fast move across three rows only the last one previews once the
             * user rests there.
             */
            override fun onViewHolderSelected() {
                super.onViewHolderSelected()
                if (!menuOpen || !navigationHotReload) return
                dispatcher?.cancel()
                // Previews the focused item after a short delay while the menu is open
                dispatcher = binding.root.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(750.milliseconds)
                    navigationMenuItem?.also {
                        Timber.v("Preview: ${it.title}")
                        navigationItemListener?.onNavigationHotReload(it)
                    }
                }
            }

            override fun onViewHolderDeselected() {
                super.onViewHolderDeselected()
                // Leaving a row before the delay ends drops its preview.
                dispatcher?.cancel()
                dispatcher = null
            }

            fun recycle() {
            }

            fun bind(item: NavigationMenuItem) {
                navigationMenuItem = item
                binding.root.apply {
                    // Collapsed rows cannot take focus, so D-pad focus cannot enter the rail until
                    // openMenu rebinds it.
                    isFocusable = menuOpen
                    isFocusableInTouchMode = menuOpen
                    isSelected = item.isSelected
                }
                binding.menuTitle.text = item.title
                binding.menuIcon.setImageDrawable(ContextCompat.getDrawable(context, item.drawable))
                binding.menuTitle.isVisible = menuOpen
                // Open rows use a selector background and update their alpha on each focus change.
                // Closed rows show selection only through the icon container and icon alpha.
                if (menuOpen) {
                    binding.root.setBackgroundResource(R.drawable.tv_nav_item_selector)
                    binding.iconContainer.background = null
                    updateMenuItemVisualState()
                    binding.root.setOnFocusChangeListener { _, _ ->
                        updateMenuItemVisualState()
                    }
                } else {
                    binding.root.background = null
                    binding.root.onFocusChangeListener = null
                    binding.iconContainer.setBackgroundResource(
                        if (item.isSelected) R.drawable.nav_icon_container_active else android.R.color.transparent
                    )
                    binding.menuIcon.alpha = if (item.isSelected) 1f else 0.72f
                }
                // Pressing right, as judged by keycodeRightDpad, selects this row's item, closes
                // the rail and consumes the event; other keys pass through.
                binding.root.setOnKeyListener { view, keyCode, event ->
                    if (keycodeRightDpad(event)) {
                        selectNavigationItem(item)
                        return@setOnKeyListener true
                    }
                    return@setOnKeyListener false
                }
            }

            /**
             * A row counts as active when it is focused or selected; otherwise the icon is dimmed
             * to 0.72 and the title to 0.82.
             */
            private fun updateMenuItemVisualState() {
                val active = binding.root.isFocused || binding.root.isSelected
                binding.menuIcon.alpha = if (active) 1f else 0.72f
                binding.menuTitle.alpha = if (active) 1f else 0.82f
            }

        }
    }
}
