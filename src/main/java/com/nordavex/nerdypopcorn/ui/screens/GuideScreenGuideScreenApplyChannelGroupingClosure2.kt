/*
 * Applies a channel grouping mutation to the saved live TV organization, then reports the outcome.
 * The settings update builds the new organization from the current one and the provider channel
 * list. It records whether the change applied and writes the new organization back only when it
 * did. The feedback text and the onSaved callback run after the update returns.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideScreenApplyChannelGroupingClosure2(
    private val settingsRepository: SettingsRepository,
    private val mutation: GuideChannelGroupingMutation,
    private val onSaved: () -> Unit,
    private val providerChannels: List<Channel>,
    private val transientGuideFeedback: MutableState<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Set inside the update lambda and read only after updateSettings returns.
        var applied = false
        settingsRepository.updateSettings { settings ->
            val result = applyGuideChannelGroupingMutation(
                organization = settings.liveTvOrganization,
                mutation = mutation,
                providerChannels = providerChannels,
            )
            applied = result.applied
            if (!result.applied) {
                settings
            } else {
                settings.copy(liveTvOrganization = result.organization)
            }
        }
        if (applied) {
            transientGuideFeedback.value =
                when (mutation.operation) {
                    GuideChannelGroupingOperation.CreateGroup -> "Group created"
                    GuideChannelGroupingOperation.Move -> "Channels moved"
                    GuideChannelGroupingOperation.Copy -> "Channels copied"
                }
        }
        onSaved()
    }
}
