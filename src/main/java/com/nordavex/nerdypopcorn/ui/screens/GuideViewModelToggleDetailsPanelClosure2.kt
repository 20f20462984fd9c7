package com.nordavex.nerdypopcorn.ui.screens

internal class GuideViewModelToggleDetailsPanelClosure2(
    private val viewModel: GuideViewModel,
    private val current: Boolean,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Both flags are set from the same negated value, so one toggle shows or hides the details
        // panel and the preview together.
        viewModel.settingsRepository.updateSettings { settings ->
            settings.copy(
                tvGuide = settings.tvGuide.copy(
                    showDetailsPanel = !current,
                    showGuidePreview = !current,
                ),
            )
        }
    }
}
