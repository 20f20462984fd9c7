package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.settings.LogoSettings;

/**
 * One-argument callback for the logo and channel name screen. Kind 0 expects a Boolean, and every
 * other kind expects a SettingOption.
 */
public final class LogosChannelNamesActionFunction implements jb.c_2 {
    public final LogoSettings logoSettings;
    public final LogosChannelNamesActions actions;
    // Selects which call invoke() makes.
    public final int kind;

    public LogosChannelNamesActionFunction(LogosChannelNamesActions logosChannelNamesActions, LogoSettings logoSettings, int i) {
        this.kind = i;
        this.actions = logosChannelNamesActions;
        this.logoSettings = logoSettings;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // A null or non-Boolean value throws here, because the value is unboxed.
                return LogosChannelNamesSettingsSchemaKt.inexactMatchingChanged(this.actions, this.logoSettings, ((Boolean) value).booleanValue());
            case 1:
                return LogosChannelNamesSettingsSchemaKt.missingLogoFallbackOptionSelected(this.actions, this.logoSettings, (SettingOption) value);
            default:
                // Kind 2 and any other unlisted kind select priority. Passing a value that is not
                // a SettingOption throws ClassCastException.
                return LogosChannelNamesSettingsSchemaKt.priorityOptionSelected(this.actions, this.logoSettings, (SettingOption) value);
        }
    }
}
