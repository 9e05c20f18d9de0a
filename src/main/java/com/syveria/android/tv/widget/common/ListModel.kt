package com.syveria.android.tv.widget.common

/**
 * One section of a screen's data before it becomes a row: type says what data holds ("channels",
 * "applications", "recordings", "media-collection" ...), filterBy the filter that lists all of
 * it, where there is one; tag names the category a "channels" section lists, and hasShowMore
 * marks a section cut at its limit (its row ends in a "load more" cell).
 */
data class ListModel(
    val type: String = "",
    val title: String,
    val filterBy: String? = null,
    val data: List<Any> = emptyList(),
    val id: String? = null,
    val description: String? = null,
    val items: List<Any> = emptyList(),
    val tag: String? = null
) {
    var hasShowMore: Boolean = false
}
