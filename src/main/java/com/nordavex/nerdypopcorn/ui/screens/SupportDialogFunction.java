/*
 * Binds a boolean and a SettingsUiState to one of five support-dialog content functions in
 * SettingsSupportDialogsKt, chosen by mode, and renders it when invoked with a b_2, a Composer and
 * an Integer.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

import y.b_2;

public final class SupportDialogFunction implements Function3 {
    public final int mode;
    public final boolean flag;
    public final SettingsUiState uiState;

    public SupportDialogFunction(boolean z, SettingsUiState uiState, int i) {
        this.mode = i;
        this.flag = z;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Modes 0 to 3 each pick a named function, and mode 4 or any other value picks the quinary
        // one. All five get the same flag and uiState, so one class covers five contents that
        // differ only in mode. A null third argument fails at intValue with NullPointerException.
        switch (this.mode) {
            case 0:
                return SettingsSupportDialogsKt.supportDialogPrimaryContent(this.flag, this.uiState, (b_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return SettingsSupportDialogsKt.supportDialogSecondaryContent(this.flag, this.uiState, (b_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 2:
                return SettingsSupportDialogsKt.supportDialogTertiaryContent(this.flag, this.uiState, (b_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 3:
                return SettingsSupportDialogsKt.supportDialogQuaternaryContent(this.flag, this.uiState, (b_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return SettingsSupportDialogsKt.supportDialogQuinaryContent(this.flag, this.uiState, (b_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
