/*
 * Wraps the repository as a plain function, forwarding each SourceChannelLogoKey to its
 * requestEpgLogo.
 */
package com.nordavex.nerdypopcorn.data

internal class ChannelPresentationRepository_stateClosure(
    private val repository: ChannelPresentationRepository,
) : (SourceChannelLogoKey) -> Unit {
    override fun invoke(p0: SourceChannelLogoKey) {
        repository.requestEpgLogo(p0)
    }
}
