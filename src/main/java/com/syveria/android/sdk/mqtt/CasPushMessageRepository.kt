package com.syveria.android.sdk.mqtt

import com.google.gson.JsonObject

/** Reads the stream context id from the top level or from a nested `DATA` / `data` object. */
internal fun JsonObject.contextIdValue(): String? {
    // Top-level keys win over nested ones, and context_id is checked before contextId.
    for (key in listOf("context_id", "contextId")) {
        if (has(key) && !get(key).isJsonNull) {
            return get(key).asString
        }
    }
    for (root in listOf("DATA", "data")) {
        // DATA is tried before data, and a non-object value under either key is skipped.
        if (!has(root) || !this[root].isJsonObject) continue
        val inner = getAsJsonObject(root)
        for (key in listOf("context_id", "contextId")) {
            if (inner.has(key) && !inner.get(key).isJsonNull) {
                return inner.get(key).asString
            }
        }
    }
    return null
}
