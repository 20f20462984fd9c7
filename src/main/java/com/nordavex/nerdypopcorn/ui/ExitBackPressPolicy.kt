/*
 * Turns back-button releases into exit decisions. Repeated releases close enough together in time
 * count up to a threshold, and reaching it asks for the exit confirmation.
 */
package com.nordavex.nerdypopcorn.ui

fun registerExitBackRelease(
    current: ExitBackPressSequence,
    nowElapsedMillis: Long,
    requiredPressCount: Int = 3,
    windowMillis: Long = 2_000,
): ExitBackPressDecision {
    require(requiredPressCount > 0)
    require(windowMillis > 0)
    // The count restarts at 1 when there is no run yet, the clock went backwards, or the gap
    // exceeds the window. With the defaults, releases at 0, 1500 and 3000 ms count 1, 2, 3, and
    // the third shows the confirmation.
    val nextCount = if (
        current.pressCount <= 0 ||
        nowElapsedMillis < current.lastReleaseElapsedMillis ||
        nowElapsedMillis - current.lastReleaseElapsedMillis > windowMillis
    ) {
        1
    } else {
        current.pressCount + 1
    }
    // Reaching the count returns an empty sequence, so the next run starts again from zero.
    return if (nextCount >= requiredPressCount) {
        ExitBackPressDecision(
            sequence = ExitBackPressSequence(),
            showExitConfirmation = true,
        )
    } else {
        ExitBackPressDecision(
            sequence = ExitBackPressSequence(
                pressCount = nextCount,
                lastReleaseElapsedMillis = nowElapsedMillis,
            ),
            showExitConfirmation = false,
        )
    }
}

fun exitConfirmationBackReleaseAction(
    isConfirmationShowing: Boolean,
    isBackTracked: Boolean,
    openingReleaseCount: Int,
    isConfirmationBack: Boolean,
): ExitConfirmationBackReleaseAction =
    when {
        // Checked first, so a confirmation-back release with a zero opening count clears the guard
        // rather than dismissing.
        isConfirmationShowing && isConfirmationBack && openingReleaseCount == 0 ->
            ExitConfirmationBackReleaseAction.ClearOpeningReleaseGuard

        isBackTracked && !isConfirmationBack -> ExitConfirmationBackReleaseAction.Dismiss
        else -> ExitConfirmationBackReleaseAction.Consume
    }
