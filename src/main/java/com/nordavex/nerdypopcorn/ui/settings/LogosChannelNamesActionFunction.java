/*
 * Adapts a one-argument UI callback to the logo settings actions. invoke() casts its argument to
 * the type the chosen kind expects, passes it with the captured actions and settings to the
 * matching handler, and returns Unit.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.settings.LogoSettings;

public final class LogosChannelNamesActionFunction implements Function1 {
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
                // Kind 0 unboxes a Boolean, so a null or non-Boolean value throws here before the
                // handler runs; kinds 1 and up cast to SettingOption instead.
                LogosChannelNamesSettingsSchemaKt.applyInexactMatching(this.actions, this.logoSettings, ((Boolean) value).booleanValue());
                return Unit.INSTANCE;
            case 1:
                LogosChannelNamesSettingsSchemaKt.selectMissingLogoFallback(this.actions, this.logoSettings, (SettingOption) value);
                return Unit.INSTANCE;
            default:
                LogosChannelNamesSettingsSchemaKt.selectLogoPriority(this.actions, this.logoSettings, (SettingOption) value);
                return Unit.INSTANCE;
        }
    }
}
