/*
 * Runs one of two GuideScreenKt functions when invoked with no arguments, giving each the same
 * five captured values. Kind 0 calls guideProgramTile and every other kind calls
 * guideProgramOverlay.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.EpgProgram;

import r0.p2_2;

/** Zero-arg guide program lambda; kind selects the target. */
public final class GuideProgramLambda implements jb.a_2 {

    public final int kind;
    public final Channel channel;
    public final EpgProgram program;
    public final r0.a1_2 onSelect;
    public final p2_2 nowMillis;
    public final r0.a1_2 trackFocus;

    /**
     * The five values are stored as given with no null checks, so every invoke on one instance
     * passes the same references.
     */
    public GuideProgramLambda(Channel channel, EpgProgram program, r0.a1_2 onSelect, p2_2 nowMillis, r0.a1_2 trackFocus, int kind) {
        this.kind = kind;
        this.channel = channel;
        this.program = program;
        this.onSelect = onSelect;
        this.nowMillis = nowMillis;
        this.trackFocus = trackFocus;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GuideScreenKt.guideProgramTile(this.channel, this.program, this.onSelect, this.nowMillis, this.trackFocus);
        }
        // Any kind but 0 lands here, for example 1 or 5.
        return GuideScreenKt.guideProgramOverlay(this.channel, this.program, this.onSelect, this.nowMillis, this.trackFocus);
    }
}
