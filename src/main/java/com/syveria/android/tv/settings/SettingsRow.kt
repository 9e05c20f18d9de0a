package com.syveria.android.tv.settings

/**
 * Fila de la pantalla de ajustes. El modelo es plano (una sola lista 1-D).
 */
sealed class SettingsRow {
    /**
     * Must be unique across the list.
     */
    abstract val key: String

    data class Header(
        val title: String,
        val desc: String? = null,
    ) : SettingsRow() {
        /**
         * A header titled "General" gets key "header:General", so two headers with one title share
         * a key.
         */
        override val key: String = "header:$title"
    }

    data class Item(
        override val key: String,
        val title: String,
        val summary: String?,
        val isToggle: Boolean = false,
        val checked: Boolean = false,
        val isDestructive: Boolean = false,
    ) : SettingsRow()
}
