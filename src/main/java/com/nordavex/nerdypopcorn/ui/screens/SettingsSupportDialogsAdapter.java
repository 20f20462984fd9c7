/*
 * Captures a parsed backup, the settings state and view model, two entry lists, a ub.y_2 value,
 * padding and a dialog state, so that a three-argument call can render one section of the
 * backup-restore dialog. The call supplies a b_2 scope, a Composer and an Integer, which are cast
 * once and then passed after the eight captured values. All four sections get the same arguments,
 * and only variant picks the section.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import com.nordavex.nerdypopcorn.backup.ParsedBackup;

import java.util.List;

import kotlin.jvm.functions.Function3;
import y.b_2;
import y.w_2;

public final class SettingsSupportDialogsAdapter implements Function3 {

    // Selects which dialog function invoke() forwards to.
    public final int variant;

    public final ParsedBackup parsedBackup;

    public final SettingsUiState settingsUiState;

    public final List backupEntries;

    public final SettingsViewModel settingsViewModel;

    public final List restoreEntries;

    public final ub.y_2 coroutineScope;

    /**
     * Padding passed unchanged as the seventh argument to each section.
     */
    public final w_2 contentPadding;

    /**
     * Passed last among the captured values, just before the three call arguments.
     */
    public final r0.a1_2 dialogState;

    /**
     * Always sets variant 2, the options section. Unlike the other constructor, it takes the
     * settings view model before the entry lists and the dialog state before the ub.y_2 value.
     */
    public SettingsSupportDialogsAdapter(ParsedBackup parsedBackup, SettingsUiState settingsUiState, SettingsViewModel settingsViewModel, List backupEntries, List restoreEntries, r0.a1_2 dialogState, ub.y_2 coroutineScope, w_2 contentPadding) {
        this.variant = 2;
        this.parsedBackup = parsedBackup;
        this.settingsUiState = settingsUiState;
        this.backupEntries = backupEntries;
        this.settingsViewModel = settingsViewModel;
        this.restoreEntries = restoreEntries;
        this.coroutineScope = coroutineScope;
        this.contentPadding = contentPadding;
        this.dialogState = dialogState;
    }

    /**
     * Takes variant explicitly, so it can build any section, including the default actions section
     * for values above 2.
     */
    public SettingsSupportDialogsAdapter(SettingsUiState settingsUiState, ParsedBackup parsedBackup, List backupEntries, SettingsViewModel settingsViewModel, List restoreEntries, ub.y_2 coroutineScope, w_2 contentPadding, r0.a1_2 dialogState, int variant) {
        this.variant = variant;
        this.settingsUiState = settingsUiState;
        this.parsedBackup = parsedBackup;
        this.backupEntries = backupEntries;
        this.settingsViewModel = settingsViewModel;
        this.restoreEntries = restoreEntries;
        this.coroutineScope = coroutineScope;
        this.contentPadding = contentPadding;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        b_2 layoutScope = (b_2) p1;
        Composer composer = (Composer) p2;
        // The third argument must be a non-null Integer; it is unboxed here before any branch
        // runs.
        int changed = ((Integer) p3).intValue();
        // Variants 0, 1 and 2 select the header, summary and options. Every other value selects
        // the actions.
        switch (this.variant) {
            case 0:
                return SettingsSupportDialogsKt.backupRestoreHeader(this.parsedBackup, this.settingsUiState, this.backupEntries, this.settingsViewModel, this.restoreEntries, this.coroutineScope, this.contentPadding, this.dialogState, layoutScope, composer, changed);
            case 1:
                return SettingsSupportDialogsKt.backupRestoreSummary(this.parsedBackup, this.settingsUiState, this.backupEntries, this.settingsViewModel, this.restoreEntries, this.coroutineScope, this.contentPadding, this.dialogState, layoutScope, composer, changed);
            case 2:
                return SettingsSupportDialogsKt.backupRestoreOptions(this.parsedBackup, this.settingsUiState, this.backupEntries, this.settingsViewModel, this.restoreEntries, this.coroutineScope, this.contentPadding, this.dialogState, layoutScope, composer, changed);
            default:
                return SettingsSupportDialogsKt.backupRestoreActions(this.parsedBackup, this.settingsUiState, this.backupEntries, this.settingsViewModel, this.restoreEntries, this.coroutineScope, this.contentPadding, this.dialogState, layoutScope, composer, changed);
        }
    }
}
