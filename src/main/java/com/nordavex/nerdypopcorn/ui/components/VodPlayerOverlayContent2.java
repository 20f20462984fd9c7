/*
 * Captures nine values and forwards them, followed by the three invoke arguments cast to w.s_2,
 * k_2 and Integer, to VodPlayerOverlayKt.audioTrackMenuBody. It has no kind field and only this
 * one target.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;

import jb.c_2;
import jb.f_2;

import r0.a1_2;
import r0.k_2;

import y.w_2;

public final class VodPlayerOverlayContent2 implements f_2 {
    public final NerdyTvDesignTokens tokens;
    public final w_2 layout;
    public final List items;
    public final String title;
    public final List entries;
    public final c_2 onSelect;
    public final List options;
    public final ub.y_2 callback;
    public final a1_2 slot;
    
    /**
     * Parameter order differs from the order audioTrackMenuBody receives. Items, entries and
     * options are all List, so swapping them at a call site compiles yet changes which list
     * reaches which target parameter.
     */
    public VodPlayerOverlayContent2(final NerdyTvDesignTokens tokens, final String title, final List items, final List entries, final List options, final c_2 onSelect, final a1_2 slot, final ub.y_2 callback, final w_2 layout) {
        this.tokens = tokens;
        this.layout = layout;
        this.items = items;
        this.title = title;
        this.entries = entries;
        this.onSelect = onSelect;
        this.options = options;
        this.callback = callback;
        this.slot = slot;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        return VodPlayerOverlayKt.audioTrackMenuBody(this.tokens, this.layout, this.items, this.title, this.entries, this.onSelect, this.options, this.callback, this.slot, (w.s_2) o, (k_2) o2, (Integer) o3);
    }
}
