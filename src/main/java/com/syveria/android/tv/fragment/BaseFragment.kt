package com.syveria.android.tv.fragment

import androidx.fragment.app.Fragment
import com.syveria.android.tv.activity.HomeActivity

/**
 * Base of the app's screens.
 */
abstract class BaseFragment : Fragment() {

    /** The hosting [HomeActivity], or null while detached. */
    fun parentActivity(): HomeActivity? = activity as? HomeActivity

    /** Whether the screen shows the navigation bar; screens without it return false. */
    open fun hasNavigationBar(): Boolean = true
}
