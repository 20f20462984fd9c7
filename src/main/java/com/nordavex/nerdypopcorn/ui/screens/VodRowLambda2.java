/*
 * A four-argument content callback for VOD library rows and cards, called with a transition scope,
 * a selected flag, a composer and a change mask. The general constructor takes a selector and
 * captures a single item, a focus requester and two trailing values. The list constructor fixes
 * selector 1 and captures two lists and a one-argument callback instead. invoke casts the generic
 * payload fields back according to the selector, so the selector and the stored value types must
 * agree.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/**
 * Row/card item lambdas from VodLibraryScreen.
 */
public final class VodRowLambda2 implements Function4 {
    public final AppearanceTokens tokens;
    /**
     * Holds a continue-watching item or a catalog item under selectors 0 and 2, and the first list
     * under selector 1.
     */
    public final Object payload;
    public final Function0 callback;
    public final focus.FocusRequester focusRequester;
    /**
     * Holds a Function0 when built by the general constructor and the second list when built by
     * the list constructor.
     */
    public final Object payloadTwo;
    /**
     * Holds a FocusRequester when built by the general constructor and a Function1 when built by
     * the list constructor.
     */
    public final Object payloadThree;
    public final int selector;

    public VodRowLambda2(AppearanceTokens tokens, Object payload, Function0 callback, focus.FocusRequester focusRequester, Function0 payloadTwo, focus.FocusRequester payloadThree, int selector) {
        this.tokens = tokens;
        this.payload = payload;
        this.callback = callback;
        this.focusRequester = focusRequester;
        this.payloadTwo = payloadTwo;
        this.payloadThree = payloadThree;
        this.selector = selector;
    }

    public VodRowLambda2(AppearanceTokens tokens, List payload, List payloadTwo, focus.FocusRequester focusRequester, Function1 payloadThree, Function0 callback) {
        // The selector is fixed to 1 so that invoke routes these lists to the row content
        // function.
        this.selector = 1;
        this.tokens = tokens;
        this.payload = payload;
        this.payloadTwo = payloadTwo;
        this.focusRequester = focusRequester;
        this.payloadThree = payloadThree;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object scope, Object selected, Object composer, Object changed) {
        // Selector 0 expects a ContinueWatchingItem payload, and 2 or any other value expects a
        // VodCatalogItem, both stored by the general constructor. The boolean and int casts unbox
        // their arguments, so a null there throws NullPointerException.
        switch (selector) {
            case 0:
                return VodLibraryScreenKt.continueWatchingCardContent(
                    tokens, (ContinueWatchingItem)payload, callback, focusRequester,
                    (Function0)payloadTwo, (focus.FocusRequester)payloadThree,
                    (animation.TransitionScope)scope, (boolean)selected, (runtime.Composer)composer, (int)changed
                );
            case 1:
                return VodLibraryScreenKt.continueWatchingRowContent(
                    tokens, (List)payload,
                    (List)payloadTwo,
                    focusRequester, (Function1)payloadThree, callback,
                    (animation.TransitionScope)scope, (boolean)selected, (runtime.Composer)composer, (int)changed
                );
            default:
                return VodLibraryScreenKt.vodCatalogCardContent(
                    tokens, (VodCatalogItem)payload, callback, focusRequester,
                    (Function0)payloadTwo, (focus.FocusRequester)payloadThree,
                    (animation.TransitionScope)scope, (boolean)selected, (runtime.Composer)composer, (int)changed
                );
        }
    }
}
