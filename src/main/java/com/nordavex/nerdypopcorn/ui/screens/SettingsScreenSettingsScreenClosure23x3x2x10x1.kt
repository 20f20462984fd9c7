/*
 * Callback that takes a backup file kind and asks the view model to prepare an export of that
 * kind.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.backup.BackupFileKind

internal class SettingsScreenSettingsScreenClosure23x3x2x10x1(private val viewModel: SettingsViewModel) : (BackupFileKind) -> Unit { override fun invoke(kind: BackupFileKind) = viewModel.prepareBackupExport(kind) }
