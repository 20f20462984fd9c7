/*
 * Marks a source as active by writing its id and JSON form under separate preference keys; a null
 * or unmatched id writes null to both.
 */
package com.nordavex.nerdypopcorn.xtream

internal fun SharedPreferencesXtreamSourceStore.writeActiveSource(sourceId: String?) {
    val activeSource = sourceId
        ?.let { id -> loadAllInternal().firstOrNull { source -> source.id == id } }
    prefs.edit()
        .putString("active_source_id", activeSource?.id)
        .putString("source", activeSource?.toJson()?.toString())
        .apply()
}
