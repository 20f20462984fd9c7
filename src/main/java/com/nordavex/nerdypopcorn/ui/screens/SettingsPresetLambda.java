/*
 * Turns an AppSettings value into the result of applying the captured preset. Kind 0 uses
 * SettingsScreenKt.withRemoteControlPreset and any other kind uses
 * SettingsViewModel.applyRemoteControlPreset.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.RemoteControlPreset;

/** Applies a remote control preset to the settings; kind selects the implementation. */
public final class SettingsPresetLambda implements jb.c_2 {

    public final int kind;
    public final RemoteControlPreset preset;

    public SettingsPresetLambda(RemoteControlPreset preset, int kind) {
        this.kind = kind;
        this.preset = preset;
    }

    /**
     * The argument is cast to AppSettings and passed after the preset; any other type throws
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object settings) {
        switch (this.kind) {
            case 0:
                return SettingsScreenKt.withRemoteControlPreset(this.preset, (AppSettings) settings);
        }
        return SettingsViewModel.applyRemoteControlPreset(this.preset, (AppSettings) settings);
    }
}
