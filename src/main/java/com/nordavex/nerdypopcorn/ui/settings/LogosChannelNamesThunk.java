/*
 * Zero-argument supplier that builds a logo settings popup from the captured logo settings, item
 * list and actions. Kind 0 returns the result of logoPrioritySpec, and any other kind returns the
 * result of missingLogoFallbackPopup. A fresh result is built on each call from the list as it
 * stands at that moment.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.settings.LogoSettings;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class LogosChannelNamesThunk implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    public final LogoSettings settings;
    /**
     * The same ArrayList instance goes to the schema function, so changes made to it after
     * construction appear in later results.
     */
    public final ArrayList items;
    public final LogosChannelNamesActions actions;

    public LogosChannelNamesThunk(LogoSettings logoSettings, ArrayList arrayList, LogosChannelNamesActions logosChannelNamesActions, int kind) {
        this.kind = kind;
        this.settings = logoSettings;
        this.items = arrayList;
        this.actions = logosChannelNamesActions;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ArrayList arrayList = this.items;
                LogosChannelNamesActions logosChannelNamesActions = this.actions;
                LogoSettings logoSettings = this.settings;
                return LogosChannelNamesSettingsSchemaKt.logoPrioritySpec(logoSettings, arrayList, logosChannelNamesActions);
            }
            default: {
                ArrayList arrayList2 = this.items;
                LogosChannelNamesActions logosChannelNamesActions2 = this.actions;
                LogoSettings logoSettings2 = this.settings;
                return LogosChannelNamesSettingsSchemaKt.missingLogoFallbackPopup(logoSettings2, arrayList2, logosChannelNamesActions2);
            }
        }
    }
}
