/*
 * Binds the settings UI state, the settings view model and an integer into a Compose content
 * function taking a Composer and changed bits, and renders one of thirteen support-dialog sections
 * from SettingsSupportDialogsKt. Every section helper gets the same five arguments in the same
 * order, so sections differ only in which helper the case index names.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class SupportDialogLambda2 implements Function2 {
    public final int caseIndex;
    public final SettingsUiState state;
    public final SettingsViewModel settingsViewModel;
    /**
     * Forwarded unchanged to every section helper as the argument before the Composer.
     */
    public final int sequence;

    public SupportDialogLambda2(SettingsUiState state, SettingsViewModel settingsViewModel, int sequence,
            int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
        this.settingsViewModel = settingsViewModel;
        this.sequence = sequence;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Copied to a local for the switch; the field is final, so this does not change which
        // section runs.
        int caseIndex = this.caseIndex;
        // The arguments are cast before the switch because every branch uses them the same way; a
        // non-Integer or null changed argument fails here for all cases alike.
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (caseIndex) {
            case 0:
                return SettingsSupportDialogsKt.firstSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 1:
                return SettingsSupportDialogsKt.secondSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 2:
                return SettingsSupportDialogsKt.thirdSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 3:
                return SettingsSupportDialogsKt.fourthSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 4:
                return SettingsSupportDialogsKt.fifthSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 5:
                return SettingsSupportDialogsKt.sixthSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 6:
                return SettingsSupportDialogsKt.seventhSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 7:
                return SettingsSupportDialogsKt.eighthSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 8:
                return SettingsSupportDialogsKt.ninthSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 9:
                return SettingsSupportDialogsKt.tenthSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 10:
                return SettingsSupportDialogsKt.eleventhSupportSection(state, settingsViewModel, sequence, composer, changed);
            case 11:
                return SettingsSupportDialogsKt.twelfthSupportSection(state, settingsViewModel, sequence, composer, changed);
            // Indices 12 and above, and any negative index, render the thirteenth section.
            default:
                return SettingsSupportDialogsKt.thirteenthSupportSection(state, settingsViewModel, sequence, composer, changed);
        }
    }
}
