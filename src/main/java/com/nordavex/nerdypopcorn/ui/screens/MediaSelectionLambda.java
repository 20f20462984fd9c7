/*
 * Passes the captured callback and the single call argument to one of seven static functions in
 * three screen classes, picked by kind. The argument's expected type changes with kind, so whoever
 * builds an instance must later invoke it with a value of the matching type.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo;

import f2.u_2;

import r0.a0_2;

/** One-arg lambda forwarding to the captured callback; kind selects the target. */
public final class MediaSelectionLambda implements jb.c_2 {
    public final int kind;

    /**
     * The only capture. Every target receives it first, ahead of the cast argument.
     */
    public final jb.c_2 onSelect;

    public MediaSelectionLambda(jb.c_2 onSelect, int kind) {
        this.kind = kind;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object pA) {
        // Expected argument types: kind 0 takes a u_2, kinds 1, 2 and 5 take an a0_2, kinds 3 and
        // 4 take a SubtitleTrackInfo, and any other kind takes an m1.c0_2. A mismatch throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return
                com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.guideTrackPicker(onSelect, (u_2) pA);
            case 1:
                return
                com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.guideDestinationPicker(onSelect, (a0_2) pA);
            case 2:
                return
                com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.guideDestinationAction(onSelect, (a0_2) pA);
            case 3:
                return
                com.nordavex.nerdypopcorn.ui.screens.PlayerScreenKt.playerSubtitlePicker(onSelect, (SubtitleTrackInfo) pA);
            case 4:
                return
                com.nordavex.nerdypopcorn.ui.screens.PlayerScreenKt.playerSubtitleAction(onSelect, (SubtitleTrackInfo) pA);
            case 5:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryDestinationPicker(onSelect, (a0_2) pA);
        }
        // Reached for kind 6 and for any value outside 0 to 5.
        return
        com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryEntryPicker(onSelect, (m1.c0_2) pA);
    }
}
