/*
 * Binds an index and a list to a kind and, as a zero-argument function, passes both to one of
 * fourteen static functions. These handle menu options in the sports reminder overlays, or popup
 * options and rows in the settings popup.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupKt;

import java.util.List;

public final class OverlayContentThunk implements kotlin.jvm.functions.Function0 {

    /**
     * Values 0 to 12 name their targets; any other value goes to focusPopupRowOnClick.
     */
    public final int kind;
    public final List items;

    public final int index;

    public OverlayContentThunk(int index, List items, int kind) {
        this.kind = kind;
        this.index = index;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        // Arguments always go index first, then items, whichever constructor built the instance.
        // The stored list reference is passed as is, so the target sees any later changes to it.
        switch (this.kind) {
            case 0:
                return SportsReminderOverlaysKt.focusMenuOption$lambda$2(this.index, this.items);
            case 1:
                return SportsReminderOverlaysKt.focusMenuOptionOnClick$lambda$3(this.index, this.items);
            case 2:
                return SportsReminderOverlaysKt.focusPreviousMenuOption$lambda$6(this.index, this.items);
            case 3:
                return SportsReminderOverlaysKt.focusNextMenuOption$lambda$7(this.index, this.items);
            case 4:
                return SettingsPopupKt.focusPopupOption(this.index, this.items);
            case 5:
                return SettingsPopupKt.focusPopupOptionOnClick(this.index, this.items);
            case 6:
                return SettingsPopupKt.focusPreviousPopupOption(this.index, this.items);
            case 7:
                return SettingsPopupKt.focusNextPopupOption(this.index, this.items);
            case 8:
                return SettingsPopupKt.selectPopupOption(this.index, this.items);
            case 9:
                return SettingsPopupKt.focusPopupRow(this.index, this.items);
            case 10:
                return SettingsPopupKt.focusPreviousPopupRow(this.index, this.items);
            case 11:
                return SettingsPopupKt.focusNextPopupRow(this.index, this.items);
            case 12:
                return SettingsPopupKt.selectPopupRow(this.index, this.items);
            default:
                return SettingsPopupKt.focusPopupRowOnClick(this.index, this.items);
        }
    }

    /**
     * Gives the same result as the first constructor; only the parameter order differs, and the
     * distinct List and int types keep the two unambiguous.
     */
    public OverlayContentThunk(List items, int index, int kind) {
        this.kind = kind;
        this.items = items;
        this.index = index;
    }
}
