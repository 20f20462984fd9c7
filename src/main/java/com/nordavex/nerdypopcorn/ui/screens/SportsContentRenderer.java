/*
 * Forwards a captured event list and index, with the composer and changed values, to the sports
 * events content function or the row function.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Composes the sports event content selected by kind.
public final class SportsContentRenderer implements jb.e_2 {
    public final int kind;
    public final int index;
    public final java.util.List events;

    public SportsContentRenderer(java.util.List events, int index, int kind) {
        this.kind = kind;
        this.events = events;
        this.index = index;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        int k = this.kind;
        r0.k_2 c = (r0.k_2) composer;
        // Both casts run before the switch, so a null changed throws NullPointerException on
        // unboxing, whatever the kind.
        int ch = (Integer) changed;

        switch (k) {
            case 0:
                return SportsScreenKt.sportsEventsContent(this.events, this.index, c, ch);
            default:
                return SportsScreenKt.sportsEventsRowContent(this.events, this.index, c, ch);
        }
    }
}
