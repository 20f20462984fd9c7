/*
 * Binds one candidate to onAssign, so the row can start the assignment with a no-argument call.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate

internal class SelectCandidateAction(
    private val onAssign: (EpgChannelCandidate) -> Unit,
    private val candidate: EpgChannelCandidate,
) : () -> Unit {
    override fun invoke() = onAssign(candidate)
}
