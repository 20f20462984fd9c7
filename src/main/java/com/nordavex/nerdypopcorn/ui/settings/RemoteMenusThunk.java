/*
 * Zero-argument supplier that builds a remote-control popup from the captured settings, item list
 * and actions. Kind 0 builds it through createRemoteProfilePopup, and any other kind through
 * createReturnButtonPopup. The result is rebuilt on each invoke call and returned to the caller.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class RemoteMenusThunk implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    public final RemoteControlSettings settings;
    public final ArrayList items;
    public final RemoteMenusSettingsActions actions;

    /**
     * Parameters come in the order settings, list, actions, kind; the schema calls take the first
     * three in that same order.
     */
    public RemoteMenusThunk(RemoteControlSettings remoteControlSettings, ArrayList arrayList, RemoteMenusSettingsActions remoteMenusSettingsActions, int kind) {
        this.kind = kind;
        this.settings = remoteControlSettings;
        this.items = arrayList;
        this.actions = remoteMenusSettingsActions;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ArrayList arrayList = this.items;
                RemoteMenusSettingsActions remoteMenusSettingsActions = this.actions;
                RemoteControlSettings remoteControlSettings = this.settings;
                return RemoteMenusSettingsSchemaKt.createRemoteProfilePopup(remoteControlSettings, arrayList, remoteMenusSettingsActions);
            }
            // Kinds above 0 and negative kinds all build the return-button popup.
            default: {
                ArrayList arrayList2 = this.items;
                RemoteMenusSettingsActions remoteMenusSettingsActions2 = this.actions;
                RemoteControlSettings remoteControlSettings2 = this.settings;
                return RemoteMenusSettingsSchemaKt.createReturnButtonPopup(remoteControlSettings2, arrayList2, remoteMenusSettingsActions2);
            }
        }
    }
}
