/*
 * Captures the state of a guide list so that a one-argument jb.c_2 can build its content later.
 * invoke calls GuideScreenKt.guideListContent with all eleven stored values plus the incoming
 * argument, cast to y.q_2.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import y.w_2;

public final class GuideContentLambda6 implements jb.c_2 {
    public final List channels;
    public final int index;
    public final w_2 scrollState;
    public final String title;
    public final jb.c_2 onSelect;
    public final jb.c_2 onScroll;
    public final ub.y_2 listState;
    public final List items;
    public final boolean enabled;
    public final r0.a1_2 state;
    public final jb.c_2 onFocus;

    @Override
    public final Object invoke(Object value) {
        // The argument order here differs from both the field order and the constructor order, so
        // keep it aligned with guideListContent's parameters when adding or moving a value.
        return GuideScreenKt.guideListContent(this.items, this.title, this.enabled, this.channels, this.onSelect, this.index, this.listState, this.scrollState, this.onScroll, this.onFocus, this.state, (y.q_2) value);
    }

    /**
     * The coroutineScope argument is kept in the field named listState, and the listState argument
     * is kept in scrollState; invoke passes them on in that order.
     */
    public GuideContentLambda6(int index, String str, List list, List list2, jb.c_2 callback, jb.c_2 callback2, jb.c_2 callback3, r0.a1_2 mutableObjectState, ub.y_2 coroutineScope, w_2 listState, boolean enabled) {
        this.items = list;
        this.title = str;
        this.enabled = enabled;
        this.channels = list2;
        this.onSelect = callback;
        this.index = index;
        this.listState = coroutineScope;
        this.scrollState = listState;
        this.onScroll = callback2;
        this.onFocus = callback3;
        this.state = mutableObjectState;
    }

}
