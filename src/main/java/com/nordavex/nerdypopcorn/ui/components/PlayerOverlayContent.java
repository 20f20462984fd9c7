/*
 * Captures a PlaybackUiState, an m1.y_2, two jb.a_2 callbacks, an h1.p_2 and two int values. It
 * forwards them with the two invoke arguments to PlayerOverlayKt.playerErrorPanelWithState when
 * kind is 0, or to VodPlayerOverlayKt.composeErrorPanel otherwise. Both targets receive the
 * constructor's parameter order, minus kind.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.player.PlaybackUiState;

import r0.k_2;

public final class PlayerOverlayContent implements jb.e_2 {
    // Selects which composable invoke restarts
    public final int kind;
    public final PlaybackUiState state;
    public final m1.y_2 modifier;
    public final jb.a_2 onAction;
    public final jb.a_2 onDismiss;
    public final h1.p_2 layoutModifier;
    public final int changed;
    public final int changedBits;
    
    /**
     * Kind is the last parameter and is stored as given, with no range check.
     */
    public PlayerOverlayContent(final PlaybackUiState state, final m1.y_2 modifier, final jb.a_2 onAction, final jb.a_2 onDismiss, final h1.p_2 layoutModifier, final int changed, final int changedBits, final int kind) {
        this.kind = kind;
        this.state = state;
        this.modifier = modifier;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.layoutModifier = layoutModifier;
        this.changed = changed;
        this.changedBits = changedBits;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Any kind other than 0, not only 1, ends in composeErrorPanel.
        switch (this.kind) {
            case 0: {
                return PlayerOverlayKt.playerErrorPanelWithState(this.state, this.modifier, this.onAction, this.onDismiss, this.layoutModifier, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            default: {
                return VodPlayerOverlayKt.composeErrorPanel(this.state, this.modifier, this.onAction, this.onDismiss, this.layoutModifier, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
        }
    }
}
