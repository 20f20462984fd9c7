/*
 * Hides one live TV group for a source in the saved category visibility. It then shows a
 * confirmation and calls selectCategory with null.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.SettingsRepository

internal class GuideScreenGuideScreenHideGuideGroupClosure2(
    private val settingsRepository: SettingsRepository,
    private val viewModel: GuideViewModel,
    private val context: GuideManagedGroupContext,
    private val transientGuideFeedback: MutableState<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        settingsRepository.updateSettings { settings ->
            val visibility = settings.categoryVisibility
            // A group already among the hidden ids for its source is returned unchanged, so a
            // repeated hide leaves the settings as they are and the toggle runs only for a visible
            // group.
            if (context.categoryId in visibility.hiddenLiveIdsForSource(context.sourceId)) {
                settings
            } else {
                settings.copy(
                    categoryVisibility = visibility.withLiveCategoryToggled(
                        sourceId = context.sourceId,
                        categoryId = context.categoryId,
                    ),
                )
            }
        }
        transientGuideFeedback.value = "Group hidden"
        viewModel.selectCategory(null)
    }
}
