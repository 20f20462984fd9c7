/*
 * Captures a list of entries, five m1.y_2 values, a corner radius, an elevation and a selection
 * callback. On each one-argument call it hands them, with the argument cast to q_2, to
 * LiveTvSelectOverlayKt.actionStrip and returns its result.
 */
package com.nordavex.nerdypopcorn.ui.components;

import java.util.List;

import jb.c_2;

import y.q_2;

import ya.b_2;

public final class LiveTvSelectOverlayLambda implements c_2 {
    public final float elevation;
    public final float cornerRadius;
    public final List entries;
    public final m1.y_2 brushStart;
    public final m1.y_2 brushMiddle;
    public final m1.y_2 brushEnd;
    public final m1.y_2 brushBorder;
    public final m1.y_2 brushText;
    public final jb.a_2 onSelect;

    /**
     * cornerRadius comes before elevation. Both are floats, so swapping them at a call site
     * compiles but feeds each value to the other's parameter in actionStrip.
     */
    public LiveTvSelectOverlayLambda(
        b_2 entries,
        m1.y_2 brushStart,
        m1.y_2 brushMiddle,
        m1.y_2 brushEnd,
        m1.y_2 brushBorder,
        m1.y_2 brushText,
        float cornerRadius,
        float elevation,
        jb.a_2 onSelect
    ) {
        this.entries = entries;
        this.brushStart = brushStart;
        this.brushMiddle = brushMiddle;
        this.brushEnd = brushEnd;
        this.brushBorder = brushBorder;
        this.brushText = brushText;
        this.cornerRadius = cornerRadius;
        this.elevation = elevation;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object p0) {
        final q_2 $this$item;
        // The argument is cast without a check; anything but a q_2 throws ClassCastException
        // before actionStrip runs.
        $this$item = (q_2) p0;
        return LiveTvSelectOverlayKt.actionStrip(
            this.entries,
            this.brushStart,
            this.brushMiddle,
            this.brushEnd,
            this.brushBorder,
            this.brushText,
            this.cornerRadius,
            this.elevation,
            this.onSelect,
            $this$item
        );
    }
}
