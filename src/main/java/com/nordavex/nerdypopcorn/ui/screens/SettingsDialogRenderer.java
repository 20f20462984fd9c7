/*
 * Renders a piece of dialog or settings-row text by passing the stored string, with the three
 * invoke arguments, to one of five helpers picked by the selector.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import y.b_2;

public final class SettingsDialogRenderer implements jb.f_2 {
    public final String text;
    public final int selector;

    public SettingsDialogRenderer(String firstValue, int selector) {
        this.selector = selector;
        this.text = firstValue;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        int selector = this.selector;
        b_2 composeScope = (b_2) p0;
        r0.k_2 composer = (r0.k_2) p1;
        // All three arguments are cast before the switch, so a wrong type fails whichever helper
        // would be chosen. Unboxing p2 into an int throws NullPointerException when p2 is null.
        int flags = (Integer) p2;
        // Selectors 0 to 2 pick the playlist dialog text, title and label helpers, 3 the settings
        // row, and any other value the support dialog helper.
        switch (selector) {
            case 0:
                return SettingsPlaylistDialogsKt.playlistDialogText(this.text, composeScope, composer, flags);
            case 1:
                return SettingsPlaylistDialogsKt.playlistDialogTitle(this.text, composeScope, composer, flags);
            case 2:
                return SettingsPlaylistDialogsKt.playlistDialogLabel(this.text, composeScope, composer, flags);
            case 3:
                return SettingsScreenKt.settingsRowText(this.text, composeScope, composer, flags);
            default:
                return SettingsSupportDialogsKt.supportDialogText(this.text, composeScope, composer, flags);
        }
    }
}
