/*
 * Forwards a two-argument call to one of three row functions in FavoritesScreenKt, picked by a
 * kind fixed at construction, along with the captured list, clock value, focus object and
 * callbacks. The actions field does double duty. The six-argument constructor fixes kind at 2 and
 * stores a one-argument callback there. The seven-argument constructor stores a map there and
 * takes the kind from its caller.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;
import java.util.Map;

/** Composable row lambda for the favorites screen; kind selects the row. */
public final class FavoritesLambdaFn2 implements jb.e_2 {
    public final int kind;

    public final List items;
    /** Actions map for kinds 0 and 1, context callback for kind 2. */
    public final Object actions;
    public final long nowMillis;
    public final m1.y_2 selectedChannelFocus;
    public final jb.a_2 onSelectChannel;
    public final jb.c_2 onCycleChannel;

    /**
     * Always produces kind 2, so invoke skips both switch cases and hands onContextChannel, read
     * back from actions, to sportsEventsRow.
     */
    public FavoritesLambdaFn2(List items, long nowMillis, m1.y_2 selectedChannelFocus, jb.a_2 onSelectChannel, jb.c_2 onCycleChannel, jb.c_2 onContextChannel) {
        this.kind = 2;
        this.items = items; this.nowMillis = nowMillis; this.selectedChannelFocus = selectedChannelFocus; this.onSelectChannel = onSelectChannel; this.onCycleChannel = onCycleChannel;
        this.actions = onContextChannel;
    }

    /**
     * Meant for kinds 0 and 1. Any other kind reaches the final return, which casts the map in
     * actions to jb.c_2 and throws ClassCastException unless the map also has that type.
     */
    public FavoritesLambdaFn2(List items, Map actions, long nowMillis, m1.y_2 selectedChannelFocus, jb.a_2 onSelectChannel, jb.c_2 onCycleChannel, int kind) {
        this.kind = kind;
        this.items = items; this.actions = actions; this.nowMillis = nowMillis; this.selectedChannelFocus = selectedChannelFocus; this.onSelectChannel = onSelectChannel; this.onCycleChannel = onCycleChannel;
    }

    @Override
    public final Object invoke(Object pA, Object pB) {
        // Kinds 0 and 1 pass the same arguments in the same order and differ only in the function
        // called. pA must be an r0.k_2 and pB an Integer.
        switch (this.kind) {
            case 0:
                return
                com.nordavex.nerdypopcorn.ui.screens.FavoritesScreenKt.homeLiveChannelsRow(items, (Map) actions, nowMillis, selectedChannelFocus, onSelectChannel, onCycleChannel, (r0.k_2) pA, (Integer) pB);
            case 1:
                return
                com.nordavex.nerdypopcorn.ui.screens.FavoritesScreenKt.favoriteRecentChannelsRow(items, (Map) actions, nowMillis, selectedChannelFocus, onSelectChannel, onCycleChannel, (r0.k_2) pA, (Integer) pB);
        }
        // For kind 2 the callback is read from actions and passed after onCycleChannel, an
        // argument position the map-taking kinds do not have.
        return
        com.nordavex.nerdypopcorn.ui.screens.FavoritesScreenKt.sportsEventsRow(items, nowMillis, selectedChannelFocus, onSelectChannel, onCycleChannel, (jb.c_2) this.actions, (r0.k_2) pA, (Integer) pB);
    }
}
