/*
 * Wraps a c_2 action in a no-argument invoke that passes it to LiveTrackControlCardsOverlayKt and
 * returns that function's result. Kind 0 calls selectAudioControl and any other kind calls
 * selectCaptionsControl.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.c_2;

public final class LiveTrackCardsAction implements jb.a_2 {
    // Selects which action invoke runs
    public final int kind;
    public final c_2 action;
    
    public LiveTrackCardsAction(final c_2 action, final int kind) {
        this.kind = kind;
        this.action = action;
    }
    
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return LiveTrackControlCardsOverlayKt.selectAudioControl(action);
            default:
                return LiveTrackControlCardsOverlayKt.selectCaptionsControl(action);
        }
    }
}
