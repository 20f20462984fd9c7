/*
 * Routes a one-argument UI callback to LogosChannelNamesSettingsSchemaKt, passing the captured
 * actions and channel-name cleanup settings along with the argument. Kind 0 applies a list as
 * prefix rules and kind 1 applies a list as suffix rules. Kind 2 applies a string as the preview
 * channel name, and every other kind applies a Boolean as the cleanup switch. Each branch returns
 * Unit.INSTANCE.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LogosChannelNamesHandler implements Function1 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    public final LogosChannelNamesActions actions;
    public final ChannelNameCleanupSettings settings;

    public LogosChannelNamesHandler(LogosChannelNamesActions logosChannelNamesActions, ChannelNameCleanupSettings channelNameCleanupSettings, int kind) {
        this.kind = kind;
        this.actions = logosChannelNamesActions;
        this.settings = channelNameCleanupSettings;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                ChannelNameCleanupSettings channelNameCleanupSettings = this.settings;
                List list = (List) value;
                // The list is passed on exactly as received, with no copy or check here.
                LogosChannelNamesSettingsSchemaKt.applyPrefixRules(this.actions, channelNameCleanupSettings, list);
                return Unit.INSTANCE;
            }
            case 1: {
                ChannelNameCleanupSettings channelNameCleanupSettings = this.settings;
                List list = (List) value;
                LogosChannelNamesSettingsSchemaKt.applySuffixRules(this.actions, channelNameCleanupSettings, list);
                return Unit.INSTANCE;
            }
            case 2: {
                ChannelNameCleanupSettings channelNameCleanupSettings = this.settings;
                String str = (String) value;
                LogosChannelNamesSettingsSchemaKt.applyPreviewChannelName(this.actions, channelNameCleanupSettings, str);
                return Unit.INSTANCE;
            }
            default: {
                // Unboxing a null argument throws NullPointerException. Kinds 0 to 2 only cast, so
                // a null list or string reaches the schema function.
                boolean enabled = (Boolean) value;
                LogosChannelNamesSettingsSchemaKt.applyCleanupEnabled(this.actions, this.settings, enabled);
                return Unit.INSTANCE;
            }
        }
    }
}
