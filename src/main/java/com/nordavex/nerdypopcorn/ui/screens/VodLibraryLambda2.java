/*
 * A one-argument callback that pairs a captured callback and focus requester with the value it
 * receives, then sends them to one of ten VOD library functions chosen by the selector. Seven of
 * these take a FocusStatus and three take an AppDestinationHandler, so the selector also fixes
 * which argument type the caller must pass.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function1;
import runtime.AppDestinationHandler;

public final class VodLibraryLambda2 implements Function1 {
    public final Function1 callback;
    public final focus.FocusRequester focusRequester;
    public final int selector;

    public VodLibraryLambda2(Function1 callback, focus.FocusRequester focusRequester, int selector) {
        this.callback = callback;
        this.focusRequester = focusRequester;
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object value) {
        // Selectors 6 and 8 and the default branch (9 and every value outside 0..8) cast to
        // AppDestinationHandler. Passing a FocusStatus to one of these, or an
        // AppDestinationHandler to the others, throws ClassCastException.
        switch (selector) {
            case 0: return VodLibraryScreenKt.onVodHeaderFocusChanged(callback, focusRequester, (focus.FocusStatus)value);
            case 1: return VodLibraryScreenKt.onVodCategoryFocusChanged(callback, focusRequester, (focus.FocusStatus)value);
            case 2: return VodLibraryScreenKt.onVodGridFocusChanged(callback, focusRequester, (focus.FocusStatus)value);
            case 3: return VodLibraryScreenKt.onVodSortFocusChanged(callback, focusRequester, (focus.FocusStatus)value);
            case 4: return VodLibraryScreenKt.onVodFilterFocusChanged(callback, focusRequester, (focus.FocusStatus)value);
            case 5: return VodLibraryScreenKt.onVodSearchFocusChanged(callback, focusRequester, (focus.FocusStatus)value);
            case 6: return VodLibraryScreenKt.vodGridFocusEffect(callback, focusRequester, (AppDestinationHandler)value);
            case 7: return VodLibraryScreenKt.onVodDetailFocusChanged(callback, focusRequester, (focus.FocusStatus)value);
            case 8: return VodLibraryScreenKt.vodDetailFocusEffect(callback, focusRequester, (AppDestinationHandler)value);
            default: return VodLibraryScreenKt.vodCategoryFocusEffect(callback, focusRequester, (AppDestinationHandler)value);
        }
    }
}
