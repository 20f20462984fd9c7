/*
 * Adapts one-argument UI callbacks to the appearance schema functions. Each instance carries a
 * callback, the appearance and TV guide settings, and a kind that picks which
 * AppearanceSettingsSchemaKt function receives them along with the argument. Kinds 0 and 3, and
 * every kind outside 0 to 3, expect a Boolean. Kinds 1 and 2 expect a SettingOption, and only its
 * id is forwarded. Every branch returns Unit.INSTANCE.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.TvGuideSettings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AppearanceSettingsHandler implements Function1 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    /**
     * Forwarded unchanged to every schema call and never invoked here.
     */
    public final Function2 block;
    public final AppearanceSettings appearance;
    public final TvGuideSettings tvGuide;

    public AppearanceSettingsHandler(int kind, AppearanceSettings appearanceSettings, TvGuideSettings tvGuideSettings, Function2 function2Callback) {
        this.kind = kind;
        this.block = function2Callback;
        this.appearance = appearanceSettings;
        this.tvGuide = tvGuideSettings;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                Function2 function2Callback = this.block;
                AppearanceSettings appearanceSettings = this.appearance;
                TvGuideSettings tvGuideSettings = this.tvGuide;
                // Unboxing throws NullPointerException for a null argument and ClassCastException
                // for a non-Boolean one. The same holds in kind 3 and in the default branch.
                boolean booleanValue = ((Boolean) value).booleanValue();
                AppearanceSettingsSchemaKt.setPreviewFocusedChannel(function2Callback, appearanceSettings, tvGuideSettings, booleanValue);
                return Unit.INSTANCE;
            }
            case 1: {
                Function2 function2Callback2 = this.block;
                AppearanceSettings appearanceSettings2 = this.appearance;
                TvGuideSettings tvGuideSettings2 = this.tvGuide;
                SettingOption settingOption = (SettingOption) value;
                // The apply functions take the settings first and the callback third. The Boolean
                // setters take the callback first, so argument order differs between branches.
                AppearanceSettingsSchemaKt.applyChannelSorting(appearanceSettings2, tvGuideSettings2, function2Callback2, settingOption.getId());
                return Unit.INSTANCE;
            }
            case 2: {
                Function2 function2Callback3 = this.block;
                AppearanceSettings appearanceSettings3 = this.appearance;
                TvGuideSettings tvGuideSettings3 = this.tvGuide;
                SettingOption settingOption2 = (SettingOption) value;
                // Only the option's id reaches the schema, so two options sharing an id are
                // handled alike.
                AppearanceSettingsSchemaKt.applySavedColorScheme(appearanceSettings3, tvGuideSettings3, function2Callback3, settingOption2.getId());
                return Unit.INSTANCE;
            }
            case 3: {
                Function2 function2Callback4 = this.block;
                AppearanceSettings appearanceSettings4 = this.appearance;
                TvGuideSettings tvGuideSettings4 = this.tvGuide;
                boolean booleanValue = ((Boolean) value).booleanValue();
                AppearanceSettingsSchemaKt.setFullscreenClockVisible(function2Callback4, appearanceSettings4, tvGuideSettings4, booleanValue);
                return Unit.INSTANCE;
            }
            // Any kind outside 0 to 3, negative ones included, lands here and passes the flag to
            // setChannelNamesVisible.
            default: {
                Function2 function2Callback5 = this.block;
                AppearanceSettings appearanceSettings5 = this.appearance;
                TvGuideSettings tvGuideSettings5 = this.tvGuide;
                boolean booleanValue = ((Boolean) value).booleanValue();
                AppearanceSettingsSchemaKt.setChannelNamesVisible(function2Callback5, appearanceSettings5, tvGuideSettings5, booleanValue);
                return Unit.INSTANCE;
            }
        }
    }
}
