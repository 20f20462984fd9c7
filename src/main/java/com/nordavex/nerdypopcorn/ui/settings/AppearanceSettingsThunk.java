/*
 * Zero-argument supplier over one AppearanceSettings. Kind 0 returns the result of
 * createOrEditLabel, and any other kind returns the result of savedColorSchemesSummary. The value
 * is computed anew on every invoke call.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;

import kotlin.jvm.functions.Function0;

public final class AppearanceSettingsThunk implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    public final AppearanceSettings settings;

    public AppearanceSettingsThunk(AppearanceSettings appearanceSettings, int kind) {
        this.kind = kind;
        this.settings = appearanceSettings;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                AppearanceSettings appearanceSettings = this.settings;
                return AppearanceSettingsSchemaKt.createOrEditLabel(appearanceSettings);
            }
            // Every kind other than 0, including negative ones, takes this branch.
            default: {
                AppearanceSettings appearanceSettings2 = this.settings;
                return AppearanceSettingsSchemaKt.savedColorSchemesSummary(appearanceSettings2);
            }
        }
    }
}
