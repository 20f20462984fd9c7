/*
 * Holds the arguments of two composables as a Function3 that receives a scope object, a Composer
 * and a changed-flags int. Tag 0 replays LiveSportsSelectOverlayKt.liveSportsChannelPicker with a
 * list, design tokens, sections and two maps. Tag 1 replays
 * VodLibraryScreenKt.vodLibraryItemContent with a set of a_2 values. invoke casts the first
 * parameter to s_2 for tag 0 and to b_2 for tag 1, then forwards the stored fields in each
 * target's order.
 */
package com.nordavex.nerdypopcorn.ui.components;

import androidx.compose.runtime.Composer;

import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;
import java.util.Map;

import jb.a_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import m1.y_2;

import r0.a1_2;

import w.s_2;

import y.b_2;

public final class SelectOverlayLambda implements Function3 {
    // Selects which composable this shared lambda renders.
    public final int arguments;
    public final boolean enabled;
    /**
     * state, title, tokens, sections, labels, group and options hold different types per variant;
     * each cast in invoke only succeeds for the constructor that set the tag.
     */
    public final Object state;
    public final Function1 onSelect;
    public final Object title;
    public final Object tokens;
    public final Object sections;
    public final Object labels;
    public final Object group;
    public final Object options;
    /**
     * flag, params, enabled, onSelect and items keep one type in both variants and are passed
     * without casts.
     */
    public final boolean flag;
    public final y_2 params;
    public final List items;

    /**
     * Tag 0: labels and options are Maps and sections a List, consumed by the channel picker
     * together with the SportsEventGroup.
     */
    public SelectOverlayLambda(List items, boolean enabled, String title, NerdyTvDesignTokens tokens, y_2 params, List sections, Map labels, Map options, boolean flag, a1_2 state, Function1 onSelect, SportsEventGroup group) {
        this.arguments = 0;
        this.items = items;
        this.enabled = enabled;
        this.title = title;
        this.tokens = tokens;
        this.params = params;
        this.sections = sections;
        this.labels = labels;
        this.options = options;
        this.flag = flag;
        this.state = state;
        this.onSelect = onSelect;
        this.group = group;
    }

    /**
     * Tag 1: title holds a Function1 here although it is a String for tag 0, and most remaining
     * object fields hold a_2 values.
     */
    public SelectOverlayLambda(y_2 params, boolean enabled, Function1 onSelect, a_2 sections, Function1 title, a_2 tokens, a_2 labels, a_2 options, a_2 state, a_2 group, boolean flag, List items) {
        this.arguments = 1;
        this.params = params;
        this.enabled = enabled;
        this.onSelect = onSelect;
        this.sections = sections;
        this.title = title;
        this.tokens = tokens;
        this.labels = labels;
        this.options = options;
        this.state = state;
        this.group = group;
        this.flag = flag;
        this.items = items;
    }

    @Override
    public Object invoke(Object p0, Object p1, Object globalPosition) {
        switch(this.arguments) {
            case 0:
                return LiveSportsSelectOverlayKt.liveSportsChannelPicker(this.items, this.enabled, ((String)this.title), ((NerdyTvDesignTokens)this.tokens), this.params, ((List)this.sections), ((Map)this.labels), ((Map)this.options), this.flag, ((a1_2)this.state), this.onSelect, ((SportsEventGroup)this.group), ((s_2)p0), ((Composer)p1), ((int)(((Integer)globalPosition))));
            default:
                return VodLibraryScreenKt.vodLibraryItemContent(this.params, this.enabled, this.onSelect, ((a_2)this.sections), ((Function1)this.title), ((a_2)this.tokens), ((a_2)this.labels), ((a_2)this.options), ((a_2)this.state), ((a_2)this.group), this.flag, this.items, ((b_2)p0), ((Composer)p1), ((int)(((Integer)globalPosition))));
        }
    }
}
