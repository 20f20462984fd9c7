package com.nordavex.nerdypopcorn.player

import androidx.media3.common.PlaybackException

internal data class LiveRecoveryFailureContext(
    val cause: PlaybackException?,
    val providerHttpStatus: Int?,
) {
    val budgetOwner: LiveRecoveryBudgetOwner
        get() = if (providerHttpStatus.isProviderSessionRejection()) {
            LiveRecoveryBudgetOwner.ProviderSession
        } else {
            LiveRecoveryBudgetOwner.General
        }
}

/** Retains only the most recent explicit failure fact without contaminating general budgets. */
internal fun retainLiveRecoveryFailure(
    current: LiveRecoveryFailureContext?,
    failure: PlaybackException?,
    providerHttpStatus: Int?,
): LiveRecoveryFailureContext? {
    // Status codes outside 100..599 are treated as absent.
    val status = providerHttpStatus?.takeIf { it in 100..599 }
    return when {
        // A valid status always replaces the context and keeps the earlier cause when no new
        // failure is given.
        status != null -> LiveRecoveryFailureContext(
            failure ?: current?.cause,
            status,
        )
        // A provider session context is kept over a later failure that has no status, so it is not
        // turned into a general one.
        current?.budgetOwner == LiveRecoveryBudgetOwner.ProviderSession -> current
        failure != null -> LiveRecoveryFailureContext(failure, null)
        else -> current
    }
}

/**
 * A 407 during provider session recovery is surfaced to the caller instead of restarting the
 * provider session.
 */
internal fun shouldSurfaceFailureWithoutSessionRestart(
    classification: PlaybackFailureClassification,
): Boolean = classification.disposition == PlaybackFailureDisposition.ProviderSessionRecovery &&
    classification.httpStatus == 407
