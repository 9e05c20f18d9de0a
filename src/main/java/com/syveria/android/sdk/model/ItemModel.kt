package com.syveria.android.sdk.model

/**
 * A list row that keeps its identity across list updates. Adapters compare diffId to tell
 * whether an old and a new item are the same row.
 */
interface ItemModel {
    val diffId: String
}
