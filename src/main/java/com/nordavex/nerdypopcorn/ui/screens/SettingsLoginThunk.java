/*
 * Pairs an inner no-argument action with an XtreamLoginViewModel and, on invoke, hands both to a
 * close helper. Selector 0 uses the playlist dialog's helper and every other value the support
 * dialog's. The helper's return value is passed back unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

public final class SettingsLoginThunk implements jb.a_2 {
    public final int selector;
    public final jb.a_2 inner;
    public final XtreamLoginViewModel model;

    public SettingsLoginThunk(jb.a_2 firstAction, XtreamLoginViewModel model, int selector) {
        this.selector = selector;
        this.inner = firstAction;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return SettingsPlaylistDialogsKt.onPlaylistDialogClose(this.inner, this.model);
            default:
                return SettingsSupportDialogsKt.onSupportDialogClose(this.inner, this.model);
        }
    }
}
