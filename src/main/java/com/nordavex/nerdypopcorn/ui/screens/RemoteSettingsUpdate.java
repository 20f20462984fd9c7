/*
 * Single-argument updater that binds a RemoteControlSettings value, applies it to the AppSettings
 * passed to invoke, and returns whatever the chosen helper returns.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;

import jb.c_2;

public final class RemoteSettingsUpdate implements c_2 {
    // Selects which settings update invoke() forwards to.
    public final int kind;
    public final RemoteControlSettings settings;

    public RemoteSettingsUpdate(RemoteControlSettings settings, int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 uses the restorePendingBackup helper and every other kind uses the
        // settings-screen helper; both take the same settings value and AppSettings argument.
        switch (this.kind) {
            case 0:
                return SettingsViewModel$restorePendingBackup$1.withRemoteControl(this.settings, (AppSettings) obj);
            default:
                return SettingsScreenKt.withRemoteControlSettings(this.settings, (AppSettings) obj);
        }
    }
}
