/*
 * Binds one p2_2 value to a result handler. Modes 0 and 1 route a live or a catch-up program
 * search result to SearchScreenKt, and modes 2, 3 and any other value route an a0_2 to one of
 * three VodLibraryScreenKt handlers.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function1;

import o1.a0_2;

import r0.p2_2;

public final class SearchResultFunction implements Function1 {
    public final int mode;
    public final p2_2 screenState;

    public SearchResultFunction(p2_2 screenState, int i) {
        this.mode = i;
        this.screenState = screenState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Mode 4, or any other unlisted value including a negative one, reaches the tertiary
        // handler. The argument is cast to the type each branch expects.
        switch (this.mode) {
            case 0:
                return SearchScreenKt.onLiveProgramResult(this.screenState, (LiveProgramSearchResult) obj);
            case 1:
                return SearchScreenKt.onCatchupProgramResult(this.screenState, (CatchupProgramSearchResult) obj);
            case 2:
                return VodLibraryScreenKt.vodLibraryHandler(this.screenState, (a0_2) obj);
            case 3:
                return VodLibraryScreenKt.vodLibrarySecondaryHandler(this.screenState, (a0_2) obj);
            default:
                return VodLibraryScreenKt.vodLibraryTertiaryHandler(this.screenState, (a0_2) obj);
        }
    }
}
