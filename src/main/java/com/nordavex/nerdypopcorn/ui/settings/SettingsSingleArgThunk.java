/*
 * Defers one call on a single loosely typed argument, with kind choosing both the target and the
 * type the argument is cast to. Kinds 0, 1 and 3 give labels for TV guide channel sorting, the
 * exit gesture and the menu context. Kinds 2 and 4 build reset popups from actions objects. Any
 * other kind formats a storage usage summary.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.data.StorageUsageSummary;
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture;
import com.nordavex.nerdypopcorn.settings.MenuContext;
import com.nordavex.nerdypopcorn.settings.TvGuideSettings;

public final class SettingsSingleArgThunk implements Function0 {
    public final Object argument;
    // Selects which call invoke() makes and how argument is cast.
    public final int kind;

    public SettingsSingleArgThunk(int i, Object argument) {
        this.kind = i;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> AppearanceSettingsSchemaKt.channelSortingLabel((TvGuideSettings) this.argument);
            case 1 -> RemoteMenusSettingsSchemaKt.getExitGestureLabel((ExitConfirmationGesture) this.argument);
            case 2 -> RemoteMenusSettingsSchemaKt.resetRemoteControlsPopup((RemoteMenusSettingsActions) this.argument);
            case 3 -> RemoteMenusSettingsSchemaKt.getMenuContextLabel((MenuContext) this.argument);
            case 4 -> SystemSettingsSchemaKt.resetConfirmPopup((SystemSettingsActions) this.argument);
            // A kind paired with an argument of the wrong type throws ClassCastException only when
            // invoke() runs, not at construction.
            default -> SystemSettingsSchemaKt.formatStorageUsage((StorageUsageSummary) this.argument);
        };
    }
}
