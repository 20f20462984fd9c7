/*
 * Holds a list, a settings value and four callbacks. On invoke it hands them, with the single
 * argument, to the favorites content builder (kind 0) or the VOD library builder (kind 1). The
 * kind is never passed in: the constructor that runs fixes it. The two constructors differ only in
 * where the second Function0 and the first Function1 sit in the parameter list.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

// kind 0 builds the favorites list content, kind 1 the VOD library content.
public final class FavoritesVodLibraryHandler implements Function1 {
    public final int kind;
    public final List items;
    public final m1.y_2 settingsState;
    public final Function0 onSelectP;
    public final Function0 onSelectR;
    public final Function1 onSelectQ;
    public final Function1 onSelectS;

    @Override
    public final Object invoke(Object p1) {
        // Both branches pass the fields in the same order, so only the target function differs,
        // and any kind other than 0 reaches the VOD branch.
        switch (this.kind) {
            case 0: {
                Function1 onSelectS = this.onSelectS;
                return FavoritesScreenKt.FavoritesContent(
                        this.items,
                        this.settingsState,
                        this.onSelectP,
                        this.onSelectR,
                        this.onSelectQ,
                        onSelectS,
                        (y.q_2) p1
                );
            }
            default: {
                Function1 onSelectS = this.onSelectS;
                return VodLibraryScreenKt.VodLibraryContent(
                        this.items,
                        this.settingsState,
                        this.onSelectP,
                        this.onSelectR,
                        this.onSelectQ,
                        onSelectS,
                        (y.q_2) p1
                );
            }
        }
    }

    /**
     * The parameter order (Function0, Function0, Function1, Function1) selects kind 0.
     */
    public FavoritesVodLibraryHandler(List items, m1.y_2 settingsState, Function0 onSelectP, Function0 onSelectR, Function1 onSelectQ, Function1 onSelectS) {
        this.kind = 0;
        this.items = items;
        this.settingsState = settingsState;
        this.onSelectP = onSelectP;
        this.onSelectR = onSelectR;
        this.onSelectQ = onSelectQ;
        this.onSelectS = onSelectS;
    }

    /**
     * The parameter order (Function0, Function1, Function0, Function1) selects kind 1, so swapping
     * those arguments at a call site changes which content is built.
     */
    public FavoritesVodLibraryHandler(List items, m1.y_2 settingsState, Function0 onSelectP, Function1 onSelectQ, Function0 onSelectR, Function1 onSelectS) {
        this.kind = 1;
        this.items = items;
        this.settingsState = settingsState;
        this.onSelectP = onSelectP;
        this.onSelectQ = onSelectQ;
        this.onSelectR = onSelectR;
        this.onSelectS = onSelectS;
    }
}
