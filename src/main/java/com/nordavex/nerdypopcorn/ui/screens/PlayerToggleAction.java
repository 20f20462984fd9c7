/*
 * No-argument action that captures an enabled flag and two callbacks and passes them unchanged to
 * one of three PlayerScreenKt toggle functions, chosen by mode.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import jb.a_2;
import jb.c_2;

public final class PlayerToggleAction implements a_2 {
    // Selects which player toggle call invoke() forwards to.
    public final int mode;
    public final boolean enabled;
    public final c_2 onToggle;
    public final a_2 onAlt;

    public PlayerToggleAction(boolean enabled, c_2 onToggle, a_2 onAlt, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.onToggle = onToggle;
        this.onAlt = onAlt;
    }

    @Override
    public final Object invoke() {
        // Modes 0 and 1 pick toggleAction and toggleActionAlt; any other value, negatives
        // included, goes to toggleActionIcon.
        switch (this.mode) {
            case 0:
                return PlayerScreenKt.toggleAction(this.enabled, this.onToggle, this.onAlt);
            case 1:
                return PlayerScreenKt.toggleActionAlt(this.enabled, this.onToggle, this.onAlt);
            default:
                return PlayerScreenKt.toggleActionIcon(this.enabled, this.onToggle, this.onAlt);
        }
    }
}
