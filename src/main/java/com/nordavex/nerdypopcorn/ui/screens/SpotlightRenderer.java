/*
 * Depending on which constructor set kind, either forwards a captured string to
 * SportsSpotlightVisualsKt.sportsSpotlightBadgeEntry or calls b8.t.a directly with a captured
 * action. Both paths pass the captured flag and defaultFlags.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SpotlightRenderer implements jb.e_2 {
    // Selects which target the call is routed to.
    public final int kind;
    public final Object value;
    public final boolean flag;
    public final int changedFlags;
    public final int defaultFlags;

    public SpotlightRenderer(String text, boolean flag, int changedFlags, int defaultFlags) {
        this.kind = 0;
        this.value = text;
        this.flag = flag;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public SpotlightRenderer(boolean flag, jb.a_2 action, int changedFlags, int defaultFlags) {
        this.kind = 1;
        this.flag = flag;
        this.value = action;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object args, Object index) {
        switch (kind) {
            case 0: {
                String text = (String) value;
                return SportsSpotlightVisualsKt.sportsSpotlightBadgeEntry(text, flag, changedFlags, defaultFlags, ((r0.k_2) args), ((Integer) index));
            }
            default: {
                jb.a_2 action = (jb.a_2) value;
                r0.k_2 composer = (r0.k_2) args;
                // Only this branch adjusts changedFlags: its lowest bit is forced on before
                // r0.r_2.O, so 6 becomes 7 while 7 stays 7. Kind 0 passes changedFlags untouched.
                int updatedFlags = r0.r_2.O(changedFlags | 1);
                b8.t.a(flag, action, composer, updatedFlags, defaultFlags);
                // The result of b8.t.a is discarded and the fixed wa.o_2.a value is returned
                // instead.
                return wa.o_2.a;
            }
        }
    }
}
