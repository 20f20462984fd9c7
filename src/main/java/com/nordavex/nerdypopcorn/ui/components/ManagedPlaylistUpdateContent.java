/*
 * Stores a ManagedPlaylistUpdateUiState, two jb.a_2 callbacks and one int, and on invoke passes
 * them plus the two call arguments to ManagedPlaylistUpdateOverlayKt. Kind 0 calls
 * renderManagedPlaylistOverlayEntry and any other kind calls renderManagedPlaylistOverlay, both
 * with the same argument order.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.data.ManagedPlaylistUpdateUiState;

import r0.k_2;

public final class ManagedPlaylistUpdateContent implements jb.e_2 {
    // Selects which composable invoke restarts
    public final int kind;
    public final ManagedPlaylistUpdateUiState state;
    public final jb.a_2 onRetry;
    public final jb.a_2 onDismiss;
    public final int changed;
    
    /**
     * The callbacks are only stored here. Nothing in this class calls them; they are handed to the
     * chosen target.
     */
    public ManagedPlaylistUpdateContent(final ManagedPlaylistUpdateUiState state, final jb.a_2 onRetry, final jb.a_2 onDismiss, final int changed, final int kind) {
        this.kind = kind;
        this.state = state;
        this.onRetry = onRetry;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            case 0: {
                return ManagedPlaylistUpdateOverlayKt.renderManagedPlaylistOverlayEntry(this.state, this.onRetry, this.onDismiss, this.changed, (k_2) o, (Integer) o2);
            }
            default: {
                return ManagedPlaylistUpdateOverlayKt.renderManagedPlaylistOverlay(this.state, this.onRetry, this.onDismiss, this.changed, (k_2) o, (Integer) o2);
            }
        }
    }
}
