/*
 * Defers rendering of support dialog content built from a SettingsUiState and an index. When
 * invoke runs, mode chooses one of two SettingsSupportDialogsKt methods.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SupportDialogLambda3 implements jb.e_2 {
    public final int mode;

    public final int index;
    public final SettingsUiState uiState;

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Mode 0 picks supportDialogContent0 and any other value picks supportDialogContent1;
        // changed must be a non-null Integer.
        switch (this.mode) {
            case 0:
                return SettingsSupportDialogsKt.supportDialogContent0(this.uiState, this.index, (r0.k_2) composer, ((Integer) changed).intValue());
            default:
                return SettingsSupportDialogsKt.supportDialogContent1(this.uiState, this.index, (r0.k_2) composer, ((Integer) changed).intValue());
        }
    }

    public SupportDialogLambda3(SettingsUiState settingsUiState, int index, int mode) {
        this.mode = mode;
        this.uiState = settingsUiState;
        this.index = index;
    }

}
