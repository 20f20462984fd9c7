/*
 * Carries a detail state plus an optional return context, season number and episode id.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class VodCategoryDetailReturn(
    val state: VodDetailState,
    val returnContext: VodReturnContext?,
    val selectedSeasonNumber: Int?,
    val selectedEpisodeId: Int?,
)
