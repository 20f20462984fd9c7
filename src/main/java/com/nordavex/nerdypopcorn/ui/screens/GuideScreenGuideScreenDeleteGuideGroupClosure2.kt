/*
 * Removes one custom live TV group from the saved organization, using the source id and category
 * id from the managed group context, then shows a confirmation.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.settings.withCustomLiveTvCategoryRemoved

internal class GuideScreenGuideScreenDeleteGuideGroupClosure2(
    private val settingsRepository: SettingsRepository,
    private val viewModel: GuideViewModel,
    private val context: GuideManagedGroupContext,
    private val transientGuideFeedback: MutableState<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        settingsRepository.updateSettings { settings ->
            settings.copy(
                liveTvOrganization = settings.liveTvOrganization.withCustomLiveTvCategoryRemoved(
                    sourceId = context.sourceId,
                    categoryId = context.categoryId,
                ),
            )
        }
        transientGuideFeedback.value = "Group deleted"
        // Called last, after both the settings write and the message, with null as the category.
        viewModel.selectCategory(null)
    }
}
