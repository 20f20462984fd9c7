/*
 * Zero-argument callback that asks the captured view model to prepare a log export.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelClosure10x1x73(private val viewModel: SettingsViewModel) : () -> Unit { override fun invoke() = viewModel.prepareLogExport() }
