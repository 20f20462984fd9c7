/*
 * Outcome of choosing how to play a stream: use the internal player, open one named external
 * package, or show a picker.
 */
package com.nordavex.nerdypopcorn.externalplayback

sealed interface ExternalPlaybackDecision {
    data object UseInternalPlayer : ExternalPlaybackDecision

    data class OpenPlayer(val packageName: String) : ExternalPlaybackDecision

    data class ChoosePlayer(val unavailablePackageName: String? = null) : ExternalPlaybackDecision
}
