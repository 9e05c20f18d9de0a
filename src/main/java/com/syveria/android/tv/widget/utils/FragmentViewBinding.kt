package com.syveria.android.tv.widget.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * The binding of a fragment's view, made by [bind] on first use after the view exists and made
 * again for each new view.
 */
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> =
    object : ReadOnlyProperty<Fragment, T> {
        private var view: View? = null
        private var binding: T? = null

        override fun getValue(thisRef: Fragment, property: kotlin.reflect.KProperty<*>): T {
            val root = thisRef.requireView()
            if (view !== root) {
                view = root
                binding = bind(root)
            }
            return binding!!
        }
    }
