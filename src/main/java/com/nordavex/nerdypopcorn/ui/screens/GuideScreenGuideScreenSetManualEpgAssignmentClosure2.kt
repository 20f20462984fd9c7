/*
 * A suspend callback object that records a manual EPG mapping for one owned channel by rewriting
 * the live TV organization part of the stored settings in a single updateSettings call, keyed by
 * the channel's source id and channel.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate
import com.nordavex.nerdypopcorn.multiplaylist.data.OwnedChannel
import com.nordavex.nerdypopcorn.settings.withManualEpgAssignment

internal class GuideScreenGuideScreenSetManualEpgAssignmentClosure2(
    private val settingsRepository: SettingsRepository,
    private val owned: OwnedChannel,
    private val candidate: EpgChannelCandidate?,
) : suspend () -> Unit {
    /**
     * Both EPG ids come from the same candidate, so they are either both set or both null.
     */
    override suspend fun invoke() {
        // A null candidate clears the manual EPG assignment.
        settingsRepository.updateSettings { settings -> settings.copy(liveTvOrganization = settings.liveTvOrganization.withManualEpgAssignment(
            sourceId = owned.sourceId,
            channel = owned.channel,
            manualEpgSourceId = candidate?.epgSourceId,
            manualEpgChannelId = candidate?.epgChannelId,
        )) }
    }
}
