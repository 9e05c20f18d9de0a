package com.syveria.android.tv.listeners

import com.syveria.android.sdk.model.MovieCategoryFilter

/** A tab of a category list was chosen. */
interface OnCategoryItemClickListener {
    fun onCategoryClick(category: MovieCategoryFilter)
}
