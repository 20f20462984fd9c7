/*
 * Holds three timing values; the mapping sets 120, 180 and 5000.
 */
package com.nordavex.nerdypopcorn.ui.theme

data class NerdyTvMotionTokens(
    val fastMillis: Int,
    val normalMillis: Int,
    val overlayAutoHideMillis: Int,
)
