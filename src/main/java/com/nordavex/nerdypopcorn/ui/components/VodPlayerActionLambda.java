/*
 * Pairs one m1.y_2 value with a mode so that a no-argument invoke can call one of thirteen
 * VodPlayerOverlayKt functions with that value and return the result. Every target takes only that
 * single argument, so instances differ only by mode and by the captured value.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.a_2;

public final class VodPlayerActionLambda implements a_2 {
    // Selects which target invoke forwards to.
    public final int mode;
    public final m1.y_2 focusRequester;

    @Override
    public final Object invoke() {
        // Modes 0 to 11 match exactly. Mode 12 and any other value, negatives included, call
        // composeOverlayIndicator, so mode 20 behaves like mode 12.
        switch (mode) {
            case 0:
                return VodPlayerOverlayKt.composeOverlayTimeLabel(focusRequester);
            case 1:
                return VodPlayerOverlayKt.requestFocusForMenu(focusRequester);
            case 2:
                return VodPlayerOverlayKt.composeOverlaySeekBar(focusRequester);
            case 3:
                return VodPlayerOverlayKt.composeOverlayHint(focusRequester);
            case 4:
                return VodPlayerOverlayKt.requestFocusForPanel(focusRequester);
            case 5:
                return VodPlayerOverlayKt.playerOverlayHideFocus(focusRequester);
            case 6:
                return VodPlayerOverlayKt.composeOverlayStatus(focusRequester);
            case 7:
                return VodPlayerOverlayKt.playerOverlayRootFocus(focusRequester);
            case 8:
                return VodPlayerOverlayKt.requestOverlayFocus(focusRequester);
            case 9:
                return VodPlayerOverlayKt.composeOverlayBackButton(focusRequester);
            case 10:
                return VodPlayerOverlayKt.playerOverlayPrimaryFocus(focusRequester);
            case 11:
                return VodPlayerOverlayKt.composeAudioMenuEntry(focusRequester);
            default:
                return VodPlayerOverlayKt.composeOverlayIndicator(focusRequester);
        }
    }

    /**
     * Nothing bounds mode. Because of the default branch, an out-of-range number still produces an
     * instance whose invoke calls a target.
     */
    public VodPlayerActionLambda(m1.y_2 focusRequester, int mode) {
        this.mode = mode;
        this.focusRequester = focusRequester;
    }
}
