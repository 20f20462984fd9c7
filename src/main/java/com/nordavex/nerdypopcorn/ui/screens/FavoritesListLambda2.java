/*
 * Forwards a two-argument call to favoriteSeriesRow when kind is 0 and to movieRowContent for
 * every other kind, prepending the six captured values in the same order for both.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

/** Composable list row lambda for the favorites screen; kind selects the row. */
public final class FavoritesListLambda2 implements jb.e_2 {

    public final int kind;

    public final List channels;
    public final m1.y_2 channelFocus;
    public final jb.a_2 onSelectChannel;
    public final jb.c_2 onCycleChannel;
    public final jb.c_2 onContextChannel;
    /**
     * An int, unlike the long clock value captured by the other favorites dispatcher; it goes to
     * both targets unchanged.
     */
    public final int nowMillis;

    public FavoritesListLambda2(List channels, m1.y_2 channelFocus, jb.a_2 onSelectChannel, jb.c_2 onCycleChannel, jb.c_2 onContextChannel, int nowMillis, int kind) {
        this.kind = kind;
        this.channels = channels; this.channelFocus = channelFocus; this.onSelectChannel = onSelectChannel; this.onCycleChannel = onCycleChannel; this.onContextChannel = onContextChannel; this.nowMillis = nowMillis;
    }

    @Override
    public final Object invoke(Object pA, Object pB) {
        switch (this.kind) {
            case 0:
                return
                com.nordavex.nerdypopcorn.ui.screens.FavoritesScreenKt.favoriteSeriesRow(channels, channelFocus, onSelectChannel, onCycleChannel, onContextChannel, nowMillis, (r0.k_2) pA, (Integer) pB);
        }
        // Reached for every kind other than 0, such as 1 or -3. pA must be an r0.k_2 and pB an
        // Integer or the casts throw.
        return
        com.nordavex.nerdypopcorn.ui.screens.FavoritesScreenKt.movieRowContent(channels, channelFocus, onSelectChannel, onCycleChannel, onContextChannel, nowMillis, (r0.k_2) pA, (Integer) pB);
    }
}
