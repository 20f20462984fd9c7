/*
 * Renames a Live TV category for one source by replacing liveTvOrganization in the saved settings,
 * then posts a short feedback message.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState

import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.settings.withLiveTvCategoryName

internal class GuideScreenGuideScreenRenameGuideGroupClosure2(
    private val settingsRepository: SettingsRepository,
    private val context: GuideManagedGroupContext,
    private val safeName: String,
    private val transientGuideFeedback: MutableState<String?>,
) : suspend () -> Unit {

    override suspend fun invoke() {
        settingsRepository.updateSettings { settings ->
            settings.copy(
                liveTvOrganization = settings.liveTvOrganization.withLiveTvCategoryName(
                    context.sourceId,
                    context.categoryId,
                    safeName,
                ),
            )
        }
        // Feedback is set only after updateSettings returns, so if the update throws, no message
        // is shown.
        transientGuideFeedback.value = "Group renamed"
    }
}
