/*
 * Holds a live score together with an integer rank and a reversed flag.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsLiveScore

internal data class SportsLiveScoreMatch(
    val score: SportsLiveScore,
    val rank: Int,
    val reversed: Boolean,
)
