/*
 * Adapts a maintenance-action callback by forwarding each chosen action to the view model's
 * confirmation request.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x71(private val viewModel: SettingsViewModel) : (MaintenanceAction) -> Unit { override fun invoke(action: MaintenanceAction) = viewModel.requestMaintenanceConfirmation(action) }
