/*
 * Pairs one captured object with a two-argument invoke() that forwards an Integer and a second
 * value to a guide, sports or search selection function.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.EpgProgram;

public final class SelectionCallback implements jb.e_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final Object block;

    public SelectionCallback(int i, Object obj) {
        this.variant = i;
        this.block = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The captured block is cast per variant: 0 expects GuideCatchupPickerState with an
        // EpgProgram, 1 a SportsEventSection with a SportsEventGroup, and any other a jb.c_2 with
        // the second value left uncast.
        switch (this.variant) {
            case 0:
                return GuideScreenKt.guideCatchupSelection((GuideCatchupPickerState) this.block, (Integer) obj, (EpgProgram) obj2);
            case 1:
                return SportsScreenKt.sportsEventSelection((SportsEventSection) this.block, (Integer) obj, (SportsEventGroup) obj2);
            default:
                return SearchScreenKt.searchResultSelection((jb.c_2) this.block, (Integer) obj, obj2);
        }
    }
}
