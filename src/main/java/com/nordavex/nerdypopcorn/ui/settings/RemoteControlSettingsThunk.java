/*
 * Defers one label read from the captured remote control settings until invoke() runs. Kind 0
 * returns the remote preset label; every other kind, negative values included, returns the
 * return-button label.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;

public final class RemoteControlSettingsThunk implements Function0 {
    public final RemoteControlSettings remoteControlSettings;
    // Selects which call invoke() makes.
    public final int kind;

    public RemoteControlSettingsThunk(RemoteControlSettings remoteControlSettings, int i) {
        this.kind = i;
        this.remoteControlSettings = remoteControlSettings;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> RemoteMenusSettingsSchemaKt.getRemotePresetLabel(this.remoteControlSettings);
            default -> RemoteMenusSettingsSchemaKt.getReturnButtonLabel(this.remoteControlSettings);
        };
    }
}
