/*
 * Zero-argument callback that refreshes the diagnostics snapshot through the captured view model.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x74(private val viewModel: SettingsViewModel) : () -> Unit { override fun invoke() = viewModel.refreshDiagnosticsSnapshot() }
