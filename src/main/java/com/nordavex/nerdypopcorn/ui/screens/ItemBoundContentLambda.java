/*
 * Captures one item together with its selection state, focus object and three callbacks so that a
 * Composer-plus-Integer call can render either a VOD sort option or an EPG program row. Both
 * renderers take identical trailing arguments, so only the item's type and variant differ.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import com.nordavex.nerdypopcorn.domain.EpgProgram;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ItemBoundContentLambda implements Function2 {

    // Selects which item function invoke() forwards to.
    public final int variant;

    /**
     * VodSortOption when variant is 0 and EpgProgram otherwise. Only the cast in invoke checks
     * this.
     */
    public final Object item;

    public final boolean selected;

    public final m1.y_2 focusRequester;

    public final Function0 onClick;

    public final Function0 onFocused;

    public final Function0 onLongClick;

    /**
     * Forwarded before the Composer. The call's own Integer argument is passed separately after
     * it.
     */
    public final int changedFlags;

    public ItemBoundContentLambda(Object item, boolean selected, m1.y_2 focusRequester, Function0 onClick, Function0 onFocused, Function0 onLongClick, int changedFlags, int variant) {
        this.variant = variant;
        this.item = item;
        this.selected = selected;
        this.focusRequester = focusRequester;
        this.onClick = onClick;
        this.onFocused = onFocused;
        this.onLongClick = onLongClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Any non-zero variant renders an EPG program item, not only 1.
        if (this.variant != 0) {
            return GuideScreenKt.epgProgramItem((EpgProgram) this.item, this.selected, this.focusRequester, this.onClick, this.onFocused, this.onLongClick, this.changedFlags, (Composer) p1, ((Integer) p2).intValue());
        }
        return VodLibraryScreenKt.vodSortOptionItem((VodSortOption) this.item, this.selected, this.focusRequester, this.onClick, this.onFocused, this.onLongClick, this.changedFlags, (Composer) p1, ((Integer) p2).intValue());
    }
}
