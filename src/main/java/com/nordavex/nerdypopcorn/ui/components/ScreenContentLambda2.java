/*
 * Stores a text, an h1.p_2 value, two ints and a mode. Its two-argument invoke forwards all four,
 * plus composer and changed, to one of eight functions chosen by mode and returns that function's
 * result unchanged. Every target takes the same parameter list, so one constructor serves all of
 * them, and the mode alone decides which function runs.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;

import jb.e_2;

import r0.k_2;

public final class ScreenContentLambda2 implements e_2 {
    public final String text;
    public final h1.p_2 modifier;
    /**
     * changedFlags and defaultFlags are passed unchanged to whichever target runs; this class
     * never reads or alters them.
     */
    public final int changedFlags;
    public final int defaultFlags;
    // Selects which target invoke forwards to.
    public final int mode;

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Modes 0 to 6 map one to one. Any other value, such as 7, 12 or -1, falls to the default
        // and calls librarySectionTitle.
        switch (mode) {
            case 0:
                return LiveTvSelectOverlayKt.messagePrompt(text, modifier, changedFlags, defaultFlags, (k_2) composer, (Integer) changed);
            case 1:
                return NerdyTvComponentsKt.labelText(text, modifier, changedFlags, defaultFlags, (k_2) composer, (Integer) changed);
            case 2:
                return GuideScreenKt.guideLabelText(text, modifier, changedFlags, defaultFlags, (k_2) composer, (Integer) changed);
            case 3:
                return SearchScreenKt.searchLabelText(text, modifier, changedFlags, defaultFlags, (k_2) composer, (Integer) changed);
            // Modes 4 and up, together with the default, all go to VodLibraryScreenKt. Modes 0 to
            // 3 each go to a different class.
            case 4:
                return VodLibraryScreenKt.libraryLabelText(text, modifier, changedFlags, defaultFlags, (k_2) composer, (Integer) changed);
            case 5:
                return VodLibraryScreenKt.libraryHeaderText(text, modifier, changedFlags, defaultFlags, (k_2) composer, (Integer) changed);
            case 6:
                return VodLibraryScreenKt.libraryCaptionText(text, modifier, changedFlags, defaultFlags, (k_2) composer, (Integer) changed);
            default:
                return VodLibraryScreenKt.librarySectionTitle(text, modifier, changedFlags, defaultFlags, (k_2) composer, (Integer) changed);
        }
    }

    public ScreenContentLambda2(String text, h1.p_2 modifier, int changedFlags, int defaultFlags, int mode) {
        this.mode = mode;
        this.text = text;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
