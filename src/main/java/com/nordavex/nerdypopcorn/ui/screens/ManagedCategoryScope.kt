/*
 * Names the three content areas whose categories can be managed, each with its display label.
 */
package com.nordavex.nerdypopcorn.ui.screens

/**
 * The content area whose categories the category manager and reorder dialogs work on.
 */
enum class ManagedCategoryScope(val label: String) {
    LiveTv("Live TV"),
    Movies("Movies"),
    TvShows("TV Shows"),
}
