/*
 * Wraps one read from the captured channel-name cleanup settings in a zero-argument callback, so
 * the value is computed each time invoke() runs rather than at construction. Kind 0 gives the
 * enabled label, kind 1 the enabled check, and any other kind the preview value.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings;

public final class ChannelNameCleanupThunk implements Function0 {
    public final ChannelNameCleanupSettings cleanupSettings;
    // Selects which call invoke() makes.
    public final int kind;

    public ChannelNameCleanupThunk(ChannelNameCleanupSettings channelNameCleanupSettings, int i) {
        this.kind = i;
        this.cleanupSettings = channelNameCleanupSettings;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LogosChannelNamesSettingsSchemaKt.cleanupEnabledLabel(this.cleanupSettings);
            case 1:
                return LogosChannelNamesSettingsSchemaKt.isCleanupEnabled(this.cleanupSettings);
            default:
                return LogosChannelNamesSettingsSchemaKt.previewChannelNameValue(this.cleanupSettings);
        }
    }
}
