/*
 * Wraps one derived value of the captured parental control settings in a zero-argument callback,
 * recomputed on each invoke(). Kinds 0 to 5 give the enabled label, enabled check, PIN label,
 * toggle permission check, locked categories label and lock timeout label; any other kind gives
 * the blocked channels label. Nothing is cached, so each call reflects the settings object as it
 * is at that moment.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;

public final class ParentalControlsThunk implements Function0 {
    public final ParentalControlSettings settings;
    // Selects which call invoke() makes.
    public final int kind;

    public ParentalControlsThunk(ParentalControlSettings parentalControlSettings, int i) {
        this.kind = i;
        this.settings = parentalControlSettings;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> ParentalControlsSettingsSchemaKt.parentalControlsLabel(this.settings);
            case 1 -> ParentalControlsSettingsSchemaKt.isParentalControlsEnabled(this.settings);
            case 2 -> ParentalControlsSettingsSchemaKt.pinLabel(this.settings);
            case 3 -> ParentalControlsSettingsSchemaKt.canToggleParentalControls(this.settings);
            case 4 -> ParentalControlsSettingsSchemaKt.lockedCategoriesLabel(this.settings);
            case 5 -> ParentalControlsSettingsSchemaKt.lockTimeoutLabel(this.settings);
            default -> ParentalControlsSettingsSchemaKt.blockedChannelsLabel(this.settings);
        };
    }
}
