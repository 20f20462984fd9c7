/*
 * Suspending action that stores a chosen guide density in the appearance settings, copying the
 * settings so that only guideDensity changes.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.AppearanceGuideDensity

internal class GuideViewModelToggleDensityClosure2(
    private val viewModel: GuideViewModel,
    private val nextDensity: AppearanceGuideDensity,
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.settingsRepository.updateSettings { settings ->
            settings.copy(
                appearance = settings.appearance.copy(guideDensity = nextDensity),
            )
        }
    }
}
