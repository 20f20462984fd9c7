/*
 * Derives a value from one captured list each time invoke() runs, with the kind number choosing
 * how. Kind 14 returns the rule summary and kind 15 returns the list as it is. Every other kind,
 * negative or out of range included, passes the list to the same focus-requester builder, so those
 * kinds differ only in which caller created them. The constructor stores the reference it is
 * given, so later changes to that list show up in the next invoke().
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import java.util.List;

/**
 * Zero-argument callback that derives a value from the captured list: the focus requesters of a
 * chooser (one per option plus the closing row), the rule summary, or the list itself.
 */
public final class CustomThemeListThunk implements Function0 {
    /**
     * Kept exactly as passed in; the raw List type puts no check on its elements, so each
     * receiving function decides what it accepts.
     */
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
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 1:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 2:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 3:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 4:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 5:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 6:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 7:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 8:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 9:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 10:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 11:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 12:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 13:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 14:
                // Kinds 14 and 15 come from other screens: the rule summary and a plain option list.
                return LogosChannelNamesSettingsSchemaKt.rulesSummary(this.items);
            case 15:
                // Returns the captured list itself, so a caller that changes the result also
                // changes the list this thunk holds.
                return this.items;
            case 16:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 17:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            case 18:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
            // Kinds 16 and above and any negative kind reach this branch.
            default:
                return CustomThemeSettingsPopupKt.optionFocusRequesters(this.items);
        }
    }
}
