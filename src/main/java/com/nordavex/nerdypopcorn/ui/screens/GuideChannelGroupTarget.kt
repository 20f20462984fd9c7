/*
 * A grouping destination: a category id paired with its name.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class GuideChannelGroupTarget(
    val categoryId: String,
    val name: String
)
