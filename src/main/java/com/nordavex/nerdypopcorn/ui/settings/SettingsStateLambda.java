/*
 * Evaluates one of two EPG update-availability checks from a captured flag and the settings UI
 * state: kind 0 asks isUpdateEnabled, and every other kind asks isUpdateAllEnabled.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState;

public final class SettingsStateLambda implements Function0 {
    public final int kind;
    public final boolean flag;
    public final SettingsUiState state;

    public SettingsStateLambda(boolean enabled, SettingsUiState state, int kind) {
        this.kind = kind;
        this.flag = enabled;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        boolean result;
        switch (this.kind) {
            case 0:
                result = EpgSettingsSchemaKt.isUpdateEnabled(this.flag, this.state);
                break;
            default:
                result = EpgSettingsSchemaKt.isUpdateAllEnabled(this.flag, this.state);
                break;
        }
        // The primitive result is boxed because Function0 returns Object.
        return Boolean.valueOf(result);
    }
}
