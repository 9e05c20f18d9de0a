package com.syveria.android.sdk.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences

/**
 * Holds the app's one SharedPreferences file, set up once through [Builder] when the application
 * starts. [StoreKey] reads and writes through it.
 */
object Prefs {

    private var preferences: SharedPreferences? = null

    /**
     * The preferences built by [Builder.build]; reading before the build throws, since every
     * value would otherwise be silently lost.
     */
    fun getPreferences(): SharedPreferences =
        preferences ?: throw IllegalStateException("Prefs is not built; call Prefs.Builder().build() first")

    class Builder {
        private var context: Context? = null
        private var mode: Int = ContextWrapper.MODE_PRIVATE
        private var prefsName: String? = null
        private var useDefault: Boolean = false

        fun setContext(context: Context) = apply { this.context = context }

        fun setMode(mode: Int) = apply { this.mode = mode }

        fun setPrefsName(prefsName: String) = apply { this.prefsName = prefsName }

        /**
         * With true, the name given to [setPrefsName] is ignored and the package's default file
         * ("<package>_preferences") is used.
         */
        fun setUseDefaultSharedPreference(useDefault: Boolean) = apply { this.useDefault = useDefault }

        fun build() {
            val ctx = context ?: throw IllegalStateException("Prefs.Builder needs a context")
            val name = if (useDefault || prefsName.isNullOrEmpty()) {
                ctx.packageName + "_preferences"
            } else {
                prefsName
            }
            preferences = ctx.getSharedPreferences(name, mode)
        }
    }
}
