/*
 * Captures settings UI state and, on a three-argument invoke(), passes it with those arguments to
 * composeSettingsContent for variant 0 or to supportDialogContent otherwise.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import y.b_2;

public final class SettingsDialogContent3 implements jb.f_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final SettingsUiState block;

    public SettingsDialogContent3(SettingsUiState settingsUiState, int i) {
        this.variant = i;
        this.block = settingsUiState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The first argument is cast to y.b_2 in variant 0 but to w.c1_2 otherwise, so each
        // variant needs its own first argument type.
        switch (this.variant) {
            case 0:
                return SettingsPlaylistDialogsKt.composeSettingsContent(this.block, (b_2) obj, (r0.k_2) obj2, (Integer) obj3);
            default:
                return SettingsSupportDialogsKt.supportDialogContent(this.block, (w.c1_2) obj, (r0.k_2) obj2, (Integer) obj3);
        }
    }
}
