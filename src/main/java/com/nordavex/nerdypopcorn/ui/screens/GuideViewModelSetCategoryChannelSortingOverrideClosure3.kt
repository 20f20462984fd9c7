/*
 * Suspending action that writes a per-category channel sort override into the TV guide part of the
 * stored settings, leaving every other top-level setting as it was.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.asGuideChannelSort
import com.nordavex.nerdypopcorn.settings.withChannelSortingOverride

internal class GuideViewModelSetCategoryChannelSortingOverrideClosure3(
    private val viewModel: GuideViewModel,
    private val owningSourceId: String,
    private val categoryId: String?,
    private val sort: ChannelSortingDefault?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // A null sort passes null to withChannelSortingOverride; otherwise the sort is converted
        // with asGuideChannelSort first.
        viewModel.settingsRepository.updateSettings { settings ->
            settings.copy(
                tvGuide = settings.tvGuide.withChannelSortingOverride(
                    owningSourceId,
                    categoryId,
                    sort?.asGuideChannelSort(),
                ),
            )
        }
    }
}
