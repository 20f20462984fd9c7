/*
 * Captures a mode, a flag and two untyped slots. When its no-argument invoke runs, it passes the
 * flag and both slots to one of three functions and returns the result.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.settings.CloudSyncSettings;
import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState;
import com.nordavex.nerdypopcorn.ui.settings.SyncBackupSettingsSchemaKt;

import jb.a_2;

public final class SettingsSyncLambda implements a_2 {
    // Selects which target invoke forwards to.
    public final int mode;
    public final boolean flag;
    // The object slots hold different types depending on the mode.
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke() {
        // Modes 0 and 1 read both slots as m1.y_2. Every other value reaches canSyncNow, which
        // reads them as CloudSyncSettings and SettingsUiState.
        switch (mode) {
            case 0:
                return VodPlayerOverlayKt.playerOverlayFocusPair(flag, (m1.y_2) first, (m1.y_2) second);
            case 1:
                return VodPlayerOverlayKt.composeOverlayToggle(flag, (m1.y_2) first, (m1.y_2) second);
            default:
                return SyncBackupSettingsSchemaKt.canSyncNow(flag, (CloudSyncSettings) first, (SettingsUiState) second);
        }
    }

    /**
     * Nothing here checks that the slot types match the mode, so a mismatch shows up only when
     * invoke casts, as ClassCastException. For example, mode 2 given two m1.y_2 values fails on
     * the CloudSyncSettings cast.
     */
    public SettingsSyncLambda(int mode, Object first, Object second, boolean flag) {
        this.mode = mode;
        this.flag = flag;
        this.first = first;
        this.second = second;
    }
}
