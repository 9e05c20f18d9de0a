package com.syveria.android.tv.widget.navigation

/** What the navigation rail tells its host. */
interface NavigationItemListener {
    /** A row was picked (click or D-pad right); the rail has closed. */
    fun onNavigationItemClick(item: NavigationMenuItem)

    /** The rail opened and took the focus. */
    fun onNavigationMenuOpen()

    /** The rail closed. */
    fun onNavigationClosed()

    /** A row stayed focused in the open rail long enough to preview its screen. */
    fun onNavigationHotReload(item: NavigationMenuItem)
}
