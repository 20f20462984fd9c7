/*
 * Sets or clears the hidden flag for one owned channel in the saved Live TV organization, keyed by
 * its source, and then records a channel-management usage signal.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.appusage.AppUsageFeature
import com.nordavex.nerdypopcorn.appusage.AppUsageSignals
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.OwnedChannel
import com.nordavex.nerdypopcorn.settings.withChannelHidden

internal class GuideScreenGuideScreenSetChannelHiddenClosure2(
    private val settingsRepository: SettingsRepository,
    private val owned: OwnedChannel,
    private val hidden: Boolean,
) : suspend () -> Unit {

    override suspend fun invoke() {
        settingsRepository.updateSettings { settings ->
            settings.copy(
                liveTvOrganization = settings.liveTvOrganization.withChannelHidden(
                    owned.sourceId,
                    owned.channel,
                    hidden,
                ),
            )
        }
        // The signal is recorded only after updateSettings returns, so it follows the saved
        // change.
        AppUsageSignals.feature(AppUsageFeature.ChannelManagement)
    }
}
