/*
 * Zero-argument callback that starts network diagnostics on the captured view model.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x72(private val viewModel: SettingsViewModel) : () -> Unit { override fun invoke() = viewModel.runNetworkDiagnostics() }
