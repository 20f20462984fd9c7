/*
 * Wraps one captured time in millis into a one-argument function and, on each call, passes that
 * time and the argument to a helper picked by kind. Kind 0 compares the time against a Long, kinds
 * 1 and 3 take an EpgProgram, and kind 2 takes a GuideUiState. Any other value, negative ones
 * included, goes to the sports helper.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.EpgProgram;

import kotlin.jvm.functions.Function1;

// Lambda capturing a time in millis; kind selects the screen-specific check.
public final class EpgProgramMapper implements Function1 {
    public final int kind;
    public final long timeMillis;

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0: {
                // Kind 0 expects a boxed Long, so a null argument fails when it is unboxed.
                long longValue = ((Long) p1).longValue();
                return FavoritesScreenKt$FavoritesScreen$sportsNow$2$1.isLaterThan(this.timeMillis, longValue);
            }
            case 1: {
                return FavoritesScreenKt.programTimeOf(this.timeMillis, (EpgProgram) p1);
            }
            case 2: {
                return GuideViewModel.jumpToNow(this.timeMillis, (GuideUiState) p1);
            }
            case 3: {
                return SearchScreenKt.searchTimeOf(this.timeMillis, (EpgProgram) p1);
            }
            default: {
                return SportsScreenKt.sportsTimeOf(this.timeMillis, (EpgProgram) p1);
            }
        }
    }

    /**
     * Note the argument order: the time comes first and the kind second.
     */
    public EpgProgramMapper(long timeMillis, int kind) {
        this.kind = kind;
        this.timeMillis = timeMillis;
    }
}
