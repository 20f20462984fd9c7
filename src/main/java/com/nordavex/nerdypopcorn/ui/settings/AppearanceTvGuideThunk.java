/*
 * Defers one of four popup builders until invoked, and feeds each the same captured appearance
 * settings, TV guide settings and update callback. The kind chosen at construction decides which
 * builder runs. invoke() returns whatever that builder returns, unchanged. Kinds 0, 1 and 2 open
 * the custom theme editor, saved color schemes and saved-scheme management popups; any other value
 * falls through to channel sorting.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.TvGuideSettings;

public final class AppearanceTvGuideThunk implements Function0 {
    public final TvGuideSettings tvGuideSettings;
    public final AppearanceSettings appearanceSettings;
    public final Function2 onUpdate;
    // Selects which call invoke() makes.
    public final int kind;

    public AppearanceTvGuideThunk(int i, AppearanceSettings appearanceSettings, TvGuideSettings tvGuideSettings, Function2 onUpdate) {
        this.kind = i;
        this.tvGuideSettings = tvGuideSettings;
        this.appearanceSettings = appearanceSettings;
        this.onUpdate = onUpdate;
    }

    /**
     * With no kind argument, the thunk defaults to kind 3, so invoke() opens the channel sorting
     * popup.
     */
    public AppearanceTvGuideThunk(AppearanceSettings appearanceSettings, TvGuideSettings tvGuideSettings, Function2 onUpdate) {
        this.kind = 3;
        this.tvGuideSettings = tvGuideSettings;
        this.appearanceSettings = appearanceSettings;
        this.onUpdate = onUpdate;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AppearanceSettingsSchemaKt.customThemeEditorPopup(this.appearanceSettings, this.tvGuideSettings, this.onUpdate);
            case 1:
                return AppearanceSettingsSchemaKt.savedColorSchemesPopup(this.appearanceSettings, this.tvGuideSettings, this.onUpdate);
            case 2:
                return AppearanceSettingsSchemaKt.manageSavedColorSchemesPopup(this.appearanceSettings, this.tvGuideSettings, this.onUpdate);
            // Any kind outside 0 to 2 lands here, negative values included, which is why the
            // three-argument constructor's kind 3 means channel sorting.
            default:
                return AppearanceSettingsSchemaKt.channelSortingPopup(this.appearanceSettings, this.tvGuideSettings, this.onUpdate);
        }
    }
}
