/*
 * Holds an XtreamLoginUiState and a SourceFocusTargets, and when invoked passes both to
 * SettingsPlaylistDialogsKt to get either the primary or the secondary focus. Variant 0 selects
 * the primary, and any other value the secondary.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class XtreamLoginFocusAction implements jb.a_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    public final com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState state;
    public final com.nordavex.nerdypopcorn.ui.screens.SourceFocusTargets targets;

    public XtreamLoginFocusAction(com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState state, com.nordavex.nerdypopcorn.ui.screens.SourceFocusTargets targets, int variant) {
        this.variant = variant;
        this.state = state;
        this.targets = targets;
    }

    @Override()
    public final java.lang.Object invoke() {
        switch (variant) {
            case 0: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.primaryXtreamLoginFocus(this.state, this.targets);
            }
            default: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.secondaryXtreamLoginFocus(this.state, this.targets);
            }
        }
    }
}
