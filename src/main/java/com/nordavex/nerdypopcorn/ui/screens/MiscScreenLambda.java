/*
 * A no-argument factory whose selector, set once in the constructor, chooses one of fourteen
 * zero-argument calls in the settings support, sports and VOD library screen files. It returns
 * that call's result unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function0;

/**
 * Miscellaneous one-off Compose lambdas from various screens.
 */
public final class MiscScreenLambda implements Function0 {
    public final int selector;

    public MiscScreenLambda(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 12 each have their own case. 13 and every value outside 0..12, negatives
        // included, return the VOD menu state from the default branch instead of throwing.
        switch (selector) {
            case 0: return SettingsSupportDialogsKt.createSupportDialogState();
            case 1: return SettingsSupportDialogsKt.createSupportFormState();
            case 2: return SportsScreenKt.isSportsFilterOpenByDefault();
            case 3: return SportsScreenKt.createSportsSelectionState();
            case 4: return SportsScreenKt.createSportsListState();
            case 5: return SportsScreenKt.createSportsScrollState();
            case 6: return SportsScreenKt.isSportsDetailOpenByDefault();
            case 7: return VodLibraryScreenKt.createVodSearchState();
            case 8: return VodLibraryScreenKt.createVodSortState();
            case 9: return VodLibraryScreenKt.createVodFilterState();
            case 10: return VodLibraryScreenKt.createVodDetailState();
            case 11: return VodLibraryScreenKt.createVodSeasonState();
            case 12: return VodLibraryScreenKt.createVodEpisodeState();
            default: return VodLibraryScreenKt.createVodMenuState();
        }
    }
}
