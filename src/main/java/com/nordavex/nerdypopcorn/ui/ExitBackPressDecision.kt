/*
 * Pairs the next back-press sequence with whether to show the exit confirmation.
 */
package com.nordavex.nerdypopcorn.ui

data class ExitBackPressDecision(
    val sequence: ExitBackPressSequence,
    val showExitConfirmation: Boolean,
)
