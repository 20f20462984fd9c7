package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import java.util.List;

/**
 * Zero-argument callback that derives one preview or summary from the captured list. It holds the
 * list object it was given when it was built.
 */
public final class CustomThemeListThunk implements Function0 {
    public final List items;
    // Selects which call invoke() makes.
    public final int kind;

    public CustomThemeListThunk(List list, int i) {
        this.kind = i;
        this.items = list;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 1:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 2:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 3:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 4:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 5:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 6:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 7:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 8:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 9:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 10:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 11:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 12:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 13:
                return CustomThemeSettingsPopupKt.colorChooserFocusRequesters(this.items);
            case 14:
                // Kinds 14 to 19 are summaries for other screens, not theme color previews.
                return LogosChannelNamesSettingsSchemaKt.rulesSummary(this.items);
            case 15:
                return this.items;
            case 16:
                return SettingsPopupKt.selectedOptionsSummary(this.items);
            case 17:
                return SettingsPopupKt.selectedOptionCount(this.items);
            case 18:
                return SettingsPopupKt.hasSelectedOptions(this.items);
            default:
                // Kind 19 and any out-of-range kind return the first selected option.
                return SettingsPopupKt.firstSelectedOption(this.items);
        }
    }
}
