/*
 * Captures the time span, date format, layout spec, an index, a callback and two sizes. On a
 * two-argument call it forwards all of them, together with the composer and changed values, to one
 * of two guide time ruler functions. Nothing is computed here: kind 0 picks the ruler content and
 * any other kind picks the ruler labels.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.text.SimpleDateFormat;

// Composes the guide time content selected by kind.
public final class GuideContentRenderer implements jb.e_2 {
    /**
     * Fixed at construction and compared only against 0.
     */
    public final int kind;
    public final long startTime;
    public final long endTime;
    public final SimpleDateFormat dateFormat;
    public final com.nordavex.nerdypopcorn.ui.screens.GuideLayoutSpec layoutSpec;
    public final int index;
    public final h1.p_2 callback;
    public final int firstSize;
    public final int secondSize;

    public GuideContentRenderer(long startTime, long endTime, SimpleDateFormat dateFormat, com.nordavex.nerdypopcorn.ui.screens.GuideLayoutSpec layoutSpec, int index, h1.p_2 callback, int firstSize, int secondSize, int kind) {
        this.kind = kind;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dateFormat = dateFormat;
        this.layoutSpec = layoutSpec;
        this.index = index;
        this.callback = callback;
        this.firstSize = firstSize;
        this.secondSize = secondSize;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0: {
                r0.k_2 c = (r0.k_2) composer;
                // Unboxing changed into an int throws NullPointerException when it is null, and a
                // value that is not an Integer fails the cast. The same holds in the default
                // branch.
                int ch = (Integer) changed;
                return GuideScreenKt.timeRulerContent(this.startTime, this.endTime, this.dateFormat, this.layoutSpec, this.index, this.callback, this.firstSize, this.secondSize, c, ch);
            }
            default: {
                r0.k_2 c = (r0.k_2) composer;
                int ch = (Integer) changed;
                return GuideScreenKt.timeRulerLabels(this.startTime, this.endTime, this.dateFormat, this.layoutSpec, this.index, this.callback, this.firstSize, this.secondSize, c, ch);
            }
        }
    }
}
