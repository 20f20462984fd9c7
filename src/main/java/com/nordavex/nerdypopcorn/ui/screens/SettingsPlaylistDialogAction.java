/*
 * When invoked, forwards the captured i2.j2 state and SourceFocusTargets to one of two
 * SettingsPlaylistDialogsKt functions. Kind 0 picks requestPrimarySourceFocus, and any other kind
 * picks requestSecondarySourceFocus. The result is returned as it is.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Shared callback for the playlist dialogs; kind selects which handler runs.
public final class SettingsPlaylistDialogAction implements jb.a_2 {
    public final int kind;
    public final i2.j2 playlistState;
    public final SourceFocusTargets focusTargets;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SettingsPlaylistDialogsKt.requestPrimarySourceFocus(playlistState, focusTargets);
            default:
                return SettingsPlaylistDialogsKt.requestSecondarySourceFocus(playlistState, focusTargets);
        }
    }

    public SettingsPlaylistDialogAction(i2.j2 playlistState, SourceFocusTargets focusTargets, int kind) {
        this.kind = kind;
        this.playlistState = playlistState;
        this.focusTargets = focusTargets;
    }
}
