package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection

/**
 * A blank playlist id is checked before the counts, so its message wins even when counts are zero.
 */
private fun managedCategoryRowSubtitle(totalCount: Int, hiddenCount: Int, playlistId: String?): String {
    if (playlistId.isNullOrBlank()) {
        return "Connect a playlist before managing category visibility."
    }
    if (totalCount <= 0) {
        return "No categories have loaded for this playlist yet."
    }
    if (hiddenCount <= 0) {
        return "All ${categoryCountLabel(totalCount, "category", "categories")} visible for this playlist."
    }
    // For example, 10 total with 3 hidden reads "3 … hidden, 7 … visible."
    return "${categoryCountLabel(hiddenCount, "category", "categories")} hidden, " +
        "${categoryCountLabel(totalCount - hiddenCount, "category", "categories")} visible."
}

/**
 * Labels follow a fixed order joined with ", ", so liveTv and movies give "Live TV, Movies"; an
 * empty selection gives an empty string.
 */
fun playlistContentSelectionLabel(selection: PlaylistContentSelection): String =
    buildList {
        if (selection.liveTv) {
            add("Live TV")
        }
        if (selection.movies) {
            add("Movies")
        }
        if (selection.tvShows) {
            add("TV Shows")
        }
    }.joinToString()

private fun reorderCategoryRowSubtitle(totalCount: Int, playlistId: String?): String {
    if (playlistId.isNullOrBlank()) {
        return "Connect a playlist before reordering categories."
    }
    if (totalCount <= 0) {
        return "No categories have loaded for this playlist yet."
    }
    return "Choose the order of ${categoryCountLabel(totalCount, "category", "categories")} for this playlist."
}
