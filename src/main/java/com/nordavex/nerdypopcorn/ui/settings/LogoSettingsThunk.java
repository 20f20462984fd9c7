/*
 * Defers one read of the captured logo settings until invoke() runs. Kinds 0 to 3 give the logos
 * folder status, the inexact matching text, the inexact matching check and the missing-logo
 * fallback label. Any other kind gives the priority text, and each result is returned unchanged as
 * Object.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.LogoSettings;

public final class LogoSettingsThunk implements Function0 {
    public final LogoSettings logoSettings;
    // Selects which call invoke() makes.
    public final int kind;

    public LogoSettingsThunk(LogoSettings logoSettings, int i) {
        this.kind = i;
        this.logoSettings = logoSettings;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> LogosChannelNamesSettingsSchemaKt.logosFolderStatus(this.logoSettings);
            case 1 -> LogosChannelNamesSettingsSchemaKt.inexactMatchingText(this.logoSettings);
            case 2 -> LogosChannelNamesSettingsSchemaKt.isInexactMatchingEnabled(this.logoSettings);
            case 3 -> LogosChannelNamesSettingsSchemaKt.missingLogoFallbackLabel(this.logoSettings);
            default -> LogosChannelNamesSettingsSchemaKt.priorityText(this.logoSettings);
        };
    }
}
