/*
 * A suspend callback that toggles parental blocking for the guide group named by the context's
 * category id, then writes a short feedback message into shared Compose state. The toggle reads
 * the blocked list from the settings given to updateSettings, while the message reads the
 * parentalControls snapshot passed in at construction.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings

internal class GuideScreenGuideScreenToggleGuideGroupBlockedClosure2(
    private val settingsRepository: SettingsRepository,
    private val parentalControls: ParentalControlSettings,
    private val context: GuideManagedGroupContext,
    private val transientGuideFeedback: MutableState<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The message is set only after this call returns, so an exception from the update leaves
        // the feedback unchanged.
        settingsRepository.updateSettings { settings ->
            val blockedGroupIds = settings.parentalControls.blockedGroupIds
            // Unblock when already blocked, otherwise add the group to the blocked list.
            settings.copy(
                parentalControls = settings.parentalControls.copy(
                    blockedGroupIds = if (blockedGroupIds.contains(context.categoryId)) {
                        // Example: blocked groups ["news","kids"] with category "kids" become
                        // ["news"].
                        blockedGroupIds.filter { it != context.categoryId }
                    } else {
                        (blockedGroupIds + context.categoryId).distinct()
                    },
                ),
            )
        }
        // The message is based on the state captured before the update.
        transientGuideFeedback.value = if (parentalControls.blockedGroupIds.contains(context.categoryId)) "Group unblocked" else "Group blocked"
    }
}
