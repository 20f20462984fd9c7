/*
 * Wraps a no-argument action on an XtreamLoginViewModel. The selector fixed at construction picks
 * one of nine helpers, three each in the credentials, playlist and support dialog code. invoke
 * passes those helpers the stored model and returns their result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

public final class PlaylistLoginThunk implements jb.a_2 {
    public final int selector;
    public final XtreamLoginViewModel model;

    public PlaylistLoginThunk(XtreamLoginViewModel model, int selector) {
        this.selector = selector;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        // Each dialog group comes in confirm, dismiss, reset order, so 0, 3 and 6 are the confirm
        // helpers. Any value other than 0 to 7, including 8 or a negative number, reaches
        // onSupportReset.
        switch (this.selector) {
            case 0:
                return PlaylistCredentialsDialogKt.onCredentialsConfirm(this.model);
            case 1:
                return PlaylistCredentialsDialogKt.onCredentialsDismiss(this.model);
            case 2:
                return PlaylistCredentialsDialogKt.onCredentialsReset(this.model);
            case 3:
                return SettingsPlaylistDialogsKt.onPlaylistConfirm(this.model);
            case 4:
                return SettingsPlaylistDialogsKt.onPlaylistDismiss(this.model);
            case 5:
                return SettingsPlaylistDialogsKt.onPlaylistReset(this.model);
            case 6:
                return SettingsSupportDialogsKt.onSupportConfirm(this.model);
            case 7:
                return SettingsSupportDialogsKt.onSupportDismiss(this.model);
            default:
                return SettingsSupportDialogsKt.onSupportReset(this.model);
        }
    }
}
