/*
 * Maps an index fixed at construction to one no-argument function in FavoritesScreenKt,
 * GuideScreenKt, GuideViewModel, HomeEveningVisualsKt, LiveTvScreenKt, PlayerScreenKt,
 * SearchScreenKt or SettingsScreenKt, calls it, and returns its result as an Object. The index is
 * the only state, so an instance always runs the same function.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import functions.Action;

// Runs one of the screens' argument-free callbacks, chosen by the index given at construction.
public final class ScreenActions implements Action {

    /**
     * Values 0 to 28 each select their own case. 29 and any other value, including negatives, fall
     * through to SettingsScreenKt.settingsInitialValue, so a mistyped index still returns a result
     * instead of failing.
     */
    public final int index;

    public ScreenActions(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        // Used only by cases 2 and 3, whose functions return a primitive boolean. Those cases
        // break out of the switch instead of returning, so their result reaches the final return
        // below.
        boolean vodLibraryOnPlayRequested;
        switch (this.index) {
            case 0:
                return FavoritesScreenKt.FavoritesItemActionsDialog$lambda$81$lambda$80$lambda$75$lambda$74();
            case 1:
                return FavoritesScreenKt.FavoritesItemActionsDialog$lambda$81$lambda$80$lambda$69$lambda$68();
            case 2:
                // guideFlagCheck and guideStateCheck are the only calls here whose result is kept
                // in a local rather than returned directly.
                vodLibraryOnPlayRequested = GuideScreenKt.guideFlagCheck();
                break;
            case 3:
                vodLibraryOnPlayRequested = GuideScreenKt.guideStateCheck();
                break;
            case 4:
                return GuideScreenKt.guideInitialValue();
            case 5:
                return GuideScreenKt.OverlayButton$lambda$67$lambda$66$lambda$62();
            case 6:
                return GuideScreenKt.PressedSelectIcon$lambda$4$lambda$3();
            case 7:
                return GuideScreenKt.onBufferScreenSelectClick();
            case 8:
                return GuideScreenKt.onSelectClick();
            case 9:
                return GuideScreenKt.guideDefaultValue();
            case 10:
                return GuideScreenKt.guideFallbackValue();
            case 11:
                return GuideScreenKt.guideEmptyValue();
            case 12:
                return GuideScreenKt.guideStartValue();
            case 13:
                return GuideViewModel.initialGuideValue();
            case 14:
                return HomeEveningVisualsKt.eveningVisualsInitialValue();
            case 15:
                return LiveTvScreenKt.handleBack();
            case 16:
                return PlayerScreenKt.playerInitialValue();
            case 17:
                return PlayerScreenKt.playerDefaultValue();
            case 18:
                return PlayerScreenKt.playerFallbackValue();
            case 19:
                return PlayerScreenKt.playerEmptyValue();
            case 20:
                return PlayerScreenKt.playerStartValue();
            case 21:
                return PlayerScreenKt.playerIdleValue();
            case 22:
                return PlayerScreenKt.playerResetValue();
            case 23:
                return PlayerScreenKt.playerBaseValue();
            case 24:
                return SearchScreenKt.SearchEmptyState$lambda$14$lambda$13$lambda$9();
            case 25:
                return SearchScreenKt.SearchEmptyState$lambda$14$lambda$13$lambda$11();
            case 26:
                return SearchScreenKt.SearchPrimaryPosterFocusableCard$lambda$70$lambda$65$lambda$64();
            case 27:
                return SearchScreenKt.searchInitialValue();
            case 28:
                return SearchScreenKt.searchDefaultValue();
            default:
                return SettingsScreenKt.settingsInitialValue();
        }
        // Reached only from cases 2 and 3. Returning the boolean from an Object method autoboxes
        // it to Boolean, so callers always receive an object, the same as from the other cases.
        return vodLibraryOnPlayRequested;
    }
}
