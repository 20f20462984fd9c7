/*
 * Defers rendering of a sports section: invoke forwards the title, list and index, with the
 * composer and changed values, to one of two SportsScreenKt content methods.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

public final class SportsLambda implements jb.e_2 {
    public final int mode;

    public final List items;
    public final int index;
    public final String title;

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Mode 0 selects sportsSectionContent0; every other mode selects sportsSectionContent1.
        switch (this.mode) {
            case 0:
                return SportsScreenKt.sportsSectionContent0(this.title, this.items, this.index, (r0.k_2) composer, ((Integer) changed).intValue());
            default:
                return SportsScreenKt.sportsSectionContent1(this.title, this.items, this.index, (r0.k_2) composer, ((Integer) changed).intValue());
        }
    }


    /**
     * Mode is the third argument, between index and list.
     */
    public SportsLambda(String str, int index, int mode, List list) {
        this.mode = mode;
        this.title = str;
        this.items = list;
        this.index = index;
    }

}
