package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.settings.GeneralSettings;

/**
 * One callback class serves seven system settings handlers, so a single type can be passed
 * wherever a one-argument callback is expected; the variant fixed at construction picks the
 * target.
 */
public final class SystemSettingsOptionCallback implements Function1 {
    // Selects which system settings handler this instance forwards to.
    public final int variant;
    public final SystemSettingsActions actions;
    public final GeneralSettings settings;

    public SystemSettingsOptionCallback(int variant, GeneralSettings settings, SystemSettingsActions actions) {
        this.variant = variant;
        this.actions = actions;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object value) {
        // Variants 0 and 6 expect a SettingOption and 1 to 5 a Boolean; any other value type fails
        // with a ClassCastException. Every number outside 0 to 5 falls through to the app language
        // handler.
        switch (variant) {
            case 0:
                return SystemSettingsSchemaKt.startupScreenSelected(actions, settings, (SettingOption) value);
            case 1:
                return SystemSettingsSchemaKt.lastChannelStartupChanged(actions, settings, (Boolean) value);
            case 2:
                return SystemSettingsSchemaKt.confirmExitChanged(actions, settings, (Boolean) value);
            case 3:
                return SystemSettingsSchemaKt.rememberGroupChanged(actions, settings, (Boolean) value);
            case 4:
                return SystemSettingsSchemaKt.rememberPlaylistChanged(actions, settings, (Boolean) value);
            case 5:
                return SystemSettingsSchemaKt.rememberChannelChanged(actions, settings, (Boolean) value);
            default:
                return SystemSettingsSchemaKt.appLanguageSelected(actions, settings, (SettingOption) value);
        }
    }
}
