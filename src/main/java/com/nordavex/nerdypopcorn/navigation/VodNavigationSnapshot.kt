package com.nordavex.nerdypopcorn.navigation

import java.io.Serializable

/**
 * Where the movies or TV shows library stood: the area, the open category, the focused item and
 * an open detail page. Scrolling defaults to the top.
 */
data class VodNavigationSnapshot(
    val area: VodNavigationArea,
    val categoryId: String? = null,
    val focusedItemStableKey: String? = null,
    val detailTarget: VodNavigationDetailTarget? = null,
    val firstVisibleItemIndex: Int = 0,
    val firstVisibleItemScrollOffset: Int = 0
) : Serializable
