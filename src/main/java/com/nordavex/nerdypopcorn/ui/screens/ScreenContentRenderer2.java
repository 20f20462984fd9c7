/*
 * Defers a two-argument content call for three layouts: the favorites row, the favorites grid and
 * the live playback status overlay. Two constructors fill the same nine fields. invoke casts the
 * shared Object fields back according to kind and appends its own two arguments, the first as
 * r0.k_2 and the second unboxed from Integer.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.ui.components.LivePlaybackStatusContent;
import com.nordavex.nerdypopcorn.ui.components.LivePlaybackStatusOverlayKt;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;

public final class ScreenContentRenderer2 implements jb.e_2 {
    public final int kind;
    public final boolean showContent;
    // A List for the favorites kinds, a LivePlaybackStatusContent for the overlay.
    public final Object content;
    public final m1.y_2 primaryFocus;
    public final jb.a_2 primaryAction;
    // A jb.c_2 for the favorites kinds, NerdyTvDesignTokens for the overlay.
    public final Object decoration;
    // A jb.c_2 for the favorites kinds, an m1.y_2 for the overlay.
    public final Object secondary;
    public final boolean compact;
    public final jb.a_2 secondaryAction;

    /**
     * Used for the favorites kinds. callback is stored in decoration and secondCallback in
     * secondary. A kind other than 0 or 1 passed here reaches the default branch, which casts the
     * List in content to LivePlaybackStatusContent and throws.
     */
    public ScreenContentRenderer2(int kind, List items, jb.a_2 primaryAction, jb.a_2 secondaryAction, jb.c_2 callback, jb.c_2 secondCallback, m1.y_2 primaryFocus, boolean showContent, boolean compact) {
        this.kind = kind;
        this.showContent = showContent;
        this.content = items;
        this.primaryFocus = primaryFocus;
        this.primaryAction = primaryAction;
        this.decoration = callback;
        this.secondary = secondCallback;
        this.compact = compact;
        this.secondaryAction = secondaryAction;
    }

    /**
     * Fixes kind to 2 so invoke takes the overlay branch. Its parameter order differs from the
     * favorites constructor, with both m1.y_2 values just before the two booleans.
     */
    public ScreenContentRenderer2(LivePlaybackStatusContent content, NerdyTvDesignTokens decoration, jb.a_2 primaryAction, jb.a_2 secondaryAction, m1.y_2 primaryFocus, m1.y_2 secondary, boolean showContent,
            boolean compact) {
        this.kind = 2;
        this.showContent = showContent;
        this.compact = compact;
        this.content = content;
        this.decoration = decoration;
        this.primaryAction = primaryAction;
        this.primaryFocus = primaryFocus;
        this.secondary = secondary;
        this.secondaryAction = secondaryAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj2 is unboxed with intValue. A null second argument therefore throws
        // NullPointerException, and a non-Integer throws ClassCastException, before any target
        // runs.
        switch (this.kind) {
            case 0:
                return FavoritesScreenKt.favoritesRowContent(this.showContent, (List) this.content, this.primaryFocus, this.primaryAction, (jb.c_2) this.decoration, (jb.c_2) this.secondary, this.compact, this.secondaryAction, (r0.k_2) obj, ((Integer) obj2).intValue());
            case 1:
                return FavoritesScreenKt.favoritesGridContent(this.showContent, (List) this.content, this.primaryFocus, this.primaryAction, (jb.c_2) this.decoration, (jb.c_2) this.secondary, this.compact, this.secondaryAction, (r0.k_2) obj, ((Integer) obj2).intValue());
            default:
                // Unlike the favorites calls, the overlay call takes compact second and the
                // primary action before primaryFocus. Its argument order must be maintained
                // separately from theirs.
                return LivePlaybackStatusOverlayKt.overlayPanelContent(this.showContent, this.compact, (LivePlaybackStatusContent) this.content, (NerdyTvDesignTokens) this.decoration, this.primaryAction, this.primaryFocus, (m1.y_2) this.secondary, this.secondaryAction, (r0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
