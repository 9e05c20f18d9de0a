package com.syveria.android.sdk.datamodel

/**
 * The state of a view model's request: in flight, answered, or failed.
 */
enum class ModelState {
    LOADING,
    RESULTS,
    ERROR
}
