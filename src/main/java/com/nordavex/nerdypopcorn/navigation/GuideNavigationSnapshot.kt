/*
 * Serializable record of guide position: selected category, focused channel, row and program
 * index, optional program start and end times, and window start.
 */
package com.nordavex.nerdypopcorn.navigation

import java.io.Serializable

data class GuideNavigationSnapshot(
    val selectedCategoryId: String?,
    val focusedChannelId: String?,
    val focusedRowIndex: Int,
    val focusedProgramIndex: Int,
    val focusedProgramStartEpochMillis: Long?,
    val focusedProgramEndEpochMillis: Long?,
    val windowStartEpochMillis: Long
) : Serializable
