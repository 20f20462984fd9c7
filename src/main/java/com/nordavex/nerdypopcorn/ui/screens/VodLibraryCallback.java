/*
 * Holds the VOD library's inputs and, when invoked with two arguments, passes them with those
 * arguments to VodLibraryScreenKt.L4, its only target, returning its result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodLoadState;

import java.util.List;
import java.util.Map;

import y.w_2;

public final class VodLibraryCallback implements jb.e_2 {

    public final w_2 source;

    public final List items;

    public final Map map;

    public final VodLoadState loadState;

    public final String query;

    public final List list;

    public final jb.c_2 callback;

    public final int flags;

    public final ub.y_2 source2;

    public final jb.c_2 callback2;

    public final r0.a1_2 state;

    /**
     * Parameter order differs from L4's. sortRule, last here, goes first in the call, and the
     * first List lands in items while the second lands in list, so the two lists of the same type
     * must not be swapped.
     */
    public VodLibraryCallback(int flags, VodLoadState vodLoadState, String str, List list, List list2, Map map, jb.c_2 oneArgCallback, jb.c_2 oneArgCallback2, r0.a1_2 mutableObjectState, ub.y_2 coroutineScope, w_2 sortRule) {
        this.source = sortRule;
        this.items = list;
        this.map = map;
        this.loadState = vodLoadState;
        this.query = str;
        this.list = list2;
        this.callback = oneArgCallback;
        this.flags = flags;
        this.source2 = coroutineScope;
        this.callback2 = oneArgCallback2;
        this.state = mutableObjectState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return VodLibraryScreenKt.L4(this.source, this.items, this.map, this.loadState, this.query, this.list, this.callback, this.flags, this.source2, this.callback2, this.state, (r0.k_2) obj, ((Integer) obj2).intValue());
    }
}
