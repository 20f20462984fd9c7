/*
 * Applies one system settings change from an incoming value. It forwards the captured actions and
 * GeneralSettings, together with the value, to SystemSettingsSchemaKt and returns Unit. Variant 0
 * (startup screen) and the default (app language) expect a SettingOption. Variants 1 to 5 expect a
 * Boolean for the last-channel startup, confirm-exit and the three remember toggles.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.settings.GeneralSettings;

public final class SystemSettingsOptionCallback implements Function1 {
    // Selects which system settings handler this instance forwards to.
    public final int variant;
    public final SystemSettingsActions actions;
    public final GeneralSettings settings;

    /**
     * The variant is the first parameter, followed by settings and then actions, the same order
     * SystemSettingsSupplier's constructor uses.
     */
    public SystemSettingsOptionCallback(int variant, GeneralSettings settings, SystemSettingsActions actions) {
        this.variant = variant;
        this.actions = actions;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object value) {
        // Any value outside 0 to 5 reaches the app language branch, so that handler's
        // SettingOption cast applies to every unexpected variant.
        switch (variant) {
            case 0:
                SystemSettingsSchemaKt.startupScreenSelected(actions, settings, (SettingOption) value);
                return Unit.INSTANCE;
            case 1:
                SystemSettingsSchemaKt.lastChannelStartupChanged(actions, settings, (Boolean) value);
                return Unit.INSTANCE;
            case 2:
                SystemSettingsSchemaKt.confirmExitChanged(actions, settings, (Boolean) value);
                return Unit.INSTANCE;
            case 3:
                SystemSettingsSchemaKt.rememberGroupChanged(actions, settings, (Boolean) value);
                return Unit.INSTANCE;
            case 4:
                SystemSettingsSchemaKt.rememberPlaylistChanged(actions, settings, (Boolean) value);
                return Unit.INSTANCE;
            case 5:
                SystemSettingsSchemaKt.rememberChannelChanged(actions, settings, (Boolean) value);
                return Unit.INSTANCE;
            default:
                SystemSettingsSchemaKt.appLanguageSelected(actions, settings, (SettingOption) value);
                return Unit.INSTANCE;
        }
    }
}
