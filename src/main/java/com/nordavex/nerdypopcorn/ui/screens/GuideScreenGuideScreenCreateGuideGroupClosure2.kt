/*
 * Adds a new, empty custom live TV group under one source, using a freshly generated id and the
 * given name. A short confirmation is shown once the settings write has returned.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.settings.newLiveTvCustomCategoryId
import com.nordavex.nerdypopcorn.settings.withNewCustomLiveTvCategory

internal class GuideScreenGuideScreenCreateGuideGroupClosure2(
    private val settingsRepository: SettingsRepository,
    private val sourceId: String,
    private val safeName: String,
    private val transientGuideFeedback: MutableState<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        settingsRepository.updateSettings { settings ->
            settings.copy(
                liveTvOrganization = settings.liveTvOrganization.withNewCustomLiveTvCategory(
                    sourceId = sourceId,
                    categoryId = newLiveTvCustomCategoryId(),
                    categoryName = safeName,
                    channels = emptyList(),
                ),
            )
        }
        // Set only after updateSettings returns, so the message follows the saved change.
        transientGuideFeedback.value = "Group created"
    }
}
