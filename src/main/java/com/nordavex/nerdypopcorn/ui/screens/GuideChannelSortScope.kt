/*
 * Holds two nullable string ids, compared by value as a data class.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class GuideChannelSortScope(
    val sourceId: String?,
    val categoryId: String?
)
