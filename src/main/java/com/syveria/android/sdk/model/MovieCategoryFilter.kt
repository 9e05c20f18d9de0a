package com.syveria.android.sdk.model

/**
 * A tab of a category list (VOD categories, account tabs): identifier, ids, name and tags say what
 * it lists; filters are its filter choices, and isSelected marks the open tab.
 */
class MovieCategoryFilter(
    val id: Long,
    val name: String? = null,
    val identifier: String? = null,
    val categoryId: String? = null,
    val categoryIds: String? = null,
    val categoryName: String = "",
    val tags: String = "",
    val mediaHeader: Boolean = false,
    val hasFilters: Boolean = false,
    val filters: List<FilterObject>? = null
) {
    var isSelected: Boolean = false
}
