/*
 * Holds category, density, first and last channel ids and channel count; equality compares every
 * field.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.GuideDensity

internal data class GuideListPositionKey(
    val selectedCategoryId: String?,
    val density: GuideDensity,
    val firstChannelId: String?,
    val lastChannelId: String?,
    val channelCount: Int
)
