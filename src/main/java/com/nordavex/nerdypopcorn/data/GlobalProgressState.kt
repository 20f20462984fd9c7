/*
 * Immutable snapshot of one global progress indicator: a status plus display text, an optional
 * percentage, identifiers, and timing hints. The derived flags group the status into visible,
 * loading, failure, warning and result categories.
 */
package com.nordavex.nerdypopcorn.data

data class GlobalProgressState(
    val status: GlobalProgressStatus = GlobalProgressStatus.Idle,
    val title: String = "",
    val stage: String = "",
    val progressPercent: Int? = null,
    val message: String? = null,
    val operationKey: String? = null,
    val sessionId: Long? = null,
    val loadingAutoHideAfterMillis: Long? = null,
    val resultAutoDismissMillis: Long = 3_500L
) {
    /**
     * StaleIgnored is handled like Idle here, so a stale update leaves the indicator hidden.
     */
    val isVisible: Boolean
        get() = status != GlobalProgressStatus.Idle && status != GlobalProgressStatus.StaleIgnored

    val isLoading: Boolean
        get() = status == GlobalProgressStatus.Loading

    val isFailure: Boolean
        get() = status == GlobalProgressStatus.RetryableFailure || status == GlobalProgressStatus.FatalFailure || status == GlobalProgressStatus.Error

    val isWarning: Boolean
        get() = status == GlobalProgressStatus.PartialSuccess || status == GlobalProgressStatus.RecoverableWarning

    /**
     * Every status except Idle, Loading and StaleIgnored counts as a result, failures and warnings
     * included, so isResult and isLoading never hold together.
     */
    val isResult: Boolean
        get() = status != GlobalProgressStatus.Idle && status != GlobalProgressStatus.Loading && status != GlobalProgressStatus.StaleIgnored
}
