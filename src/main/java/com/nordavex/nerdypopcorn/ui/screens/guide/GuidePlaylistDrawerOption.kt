/*
 * One playlist source shown in the drawer, with its category count.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide

data class GuidePlaylistDrawerOption(
    val sourceId: String,
    val label: String,
    val categoryCount: Int,
)
