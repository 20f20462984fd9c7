/*
 * Builds VOD library rows on demand. invoke casts its single argument to y.q_2 and passes it,
 * last, to VodLibraryScreenKt.buildVodRows along with eleven values captured at construction.
 * There is no selector, so every call takes the same path and returns what buildVodRows returns.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodLoadState;

import java.util.List;
import java.util.Map;

import y.w_2;

public final class VodLibraryFunction implements jb.c_2 {
    public final List items;
    public final Map metadata;
    public final VodLoadState loadState;
    public final String query;
    public final List genres;
    public final jb.c_2 onClick;
    public final int mode;
    public final ub.y_2 epgSource;
    public final w_2 sortRule;
    public final jb.c_2 onLongPress;
    public final r0.a1_2 state;
    /**
     * The parameter order differs from the order buildVodRows receives the values in. onClick and
     * onLongPress share the type jb.c_2, so mixing them up at the construction site still compiles
     * and swaps the two handlers.
     */
    public VodLibraryFunction(
            int mode,
            VodLoadState loadState,
            String query,
            List items,
            List genres,
            Map metadata,
            jb.c_2 onClick,
            jb.c_2 onLongPress,
            r0.a1_2 state,
            ub.y_2 epgSource,
            w_2 sortRule) {
        this.items = items;
        this.metadata = metadata;
        this.loadState = loadState;
        this.query = query;
        this.genres = genres;
        this.onClick = onClick;
        this.mode = mode;
        this.epgSource = epgSource;
        this.sortRule = sortRule;
        this.onLongPress = onLongPress;
        this.state = state;
    }

    @Override
    public final Object invoke(Object d) {
        return VodLibraryScreenKt.buildVodRows(
                items,
                metadata,
                loadState,
                query,
                genres,
                onClick,
                mode,
                epgSource,
                sortRule,
                onLongPress,
                state,
                (y.q_2) d);
    }
}
