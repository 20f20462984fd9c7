/*
 * Forwards three captured strings, an h1.p_2 value and two flag ints, plus args cast to r0.k_2 and
 * index cast to Integer, to one of three VodLibraryScreenKt functions picked by kind. Kind 0 goes
 * to vodTextRow, kind 1 to vodTextHeader and anything else to vodTextBlock. All three receive
 * exactly the same arguments in the same order, so only kind decides which one is called.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class VodLibraryRenderer implements jb.e_2 {
    // Selects which target the call is routed to.
    public final int kind;
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final h1.p_2 modifier;
    public final int changedFlags;
    public final int defaultFlags;

    public VodLibraryRenderer(String firstText, String secondText, String thirdText, h1.p_2 modifier, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object args, Object index) {
        switch (kind) {
            case 0: {
                return VodLibraryScreenKt.vodTextRow(firstText, secondText, thirdText, modifier, changedFlags, defaultFlags, ((r0.k_2) args), ((Integer) index));
            }
            case 1: {
                return VodLibraryScreenKt.vodTextHeader(firstText, secondText, thirdText, modifier, changedFlags, defaultFlags, ((r0.k_2) args), ((Integer) index));
            }
            // Any kind other than 0 or 1, including negative values, ends up here.
            default: {
                return VodLibraryScreenKt.vodTextBlock(firstText, secondText, thirdText, modifier, changedFlags, defaultFlags, ((r0.k_2) args), ((Integer) index));
            }
        }
    }
}
