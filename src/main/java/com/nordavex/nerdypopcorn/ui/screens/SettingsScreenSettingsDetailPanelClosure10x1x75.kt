/*
 * Zero-argument callback that forwards straight to the captured view model's resetAllSettings.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x75(private val viewModel: SettingsViewModel) : () -> Unit { override fun invoke() = viewModel.resetAllSettings() }
