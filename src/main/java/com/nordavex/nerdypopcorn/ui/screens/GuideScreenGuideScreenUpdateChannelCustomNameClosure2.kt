/*
 * A suspend callback that stores a user-chosen display name for one owned channel by applying
 * withChannelCustomName to the live TV organization in one updateSettings call.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.appusage.AppUsageFeature
import com.nordavex.nerdypopcorn.appusage.AppUsageSignals
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.OwnedChannel
import com.nordavex.nerdypopcorn.settings.withChannelCustomName

internal class GuideScreenGuideScreenUpdateChannelCustomNameClosure2(
    private val settingsRepository: SettingsRepository,
    private val owned: OwnedChannel,
    private val customName: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        settingsRepository.updateSettings { settings -> settings.copy(liveTvOrganization = settings.liveTvOrganization.withChannelCustomName(
            sourceId = owned.sourceId,
            channel = owned.channel,
            customName = customName,
        )) }
        // The usage signal is sent only after the settings update returns, so an exception from
        // the update skips it.
        AppUsageSignals.feature(AppUsageFeature.ChannelManagement)
    }
}
