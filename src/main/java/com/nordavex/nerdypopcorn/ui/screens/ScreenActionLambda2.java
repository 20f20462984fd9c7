/*
 * A no-argument action bound to one state holder, whose selector picks which of thirty calls in
 * the player, favorites, guide, recordings, settings and sports screen files receives that state.
 * Several targets are named as open/close or show/hide pairs. The two halves of such a pair are
 * reached through separate instances that differ only in selector, so both can share one state
 * object. Whatever the chosen target returns is handed back to the caller.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function0;

public final class ScreenActionLambda2 implements Function0 {
    /**
     * The one state holder given to every target. What it stands for depends on the selector the
     * instance was created with.
     */
    public final runtime.MutableObjectState state;
    public final int selector;

    public ScreenActionLambda2(runtime.MutableObjectState state, int selector) {
        this.state = state;
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Values 0 through 28 map one-to-one onto cases. 29 and any value outside that range,
        // negatives included, reach hideSportsDetails through the default branch, so an
        // out-of-range selector does not throw.
        switch (selector) {
            // The first four targets live in a nested player runtime class, not in the top-level
            // PlayerScreenKt.
            case 0: return PlayerScreenKt$PlayerScreenRuntime$47$1.readFlag(state);
            case 1: return PlayerScreenKt$PlayerScreenRuntime$47$1.createSetFlagTrueAction(state);
            case 2: return PlayerScreenKt$PlayerScreenRuntime$47$1.clearFlag(state);
            case 3: return PlayerScreenKt$PlayerScreenRuntime$47$1.toggleFlag(state);
            case 4: return FavoritesScreenKt.showFavoritesMenu(state);
            case 5: return FavoritesScreenKt.hideFavoritesMenu(state);
            case 6: return FavoritesScreenKt.showFavoritesConfirm(state);
            case 7: return FavoritesScreenKt.hideFavoritesConfirm(state);
            case 8: return FavoritesScreenKt.toggleFavoritesEditMode(state);
            case 9: return GuideScreenKt.openGuideFilters(state);
            case 10: return GuideScreenKt.closeGuideFilters(state);
            case 11: return GuideScreenKt.openGuideSearch(state);
            case 12: return GuideScreenKt.closeGuideSearch(state);
            case 13: return GuideScreenKt.openGuideDetails(state);
            case 14: return GuideScreenKt.closeGuideDetails(state);
            case 15: return GuideScreenKt.openGuideDatePicker(state);
            case 16: return GuideScreenKt.closeGuideDatePicker(state);
            case 17: return GuideScreenKt.openGuideCategoryPicker(state);
            case 18: return GuideScreenKt.closeGuideCategoryPicker(state);
            case 19: return GuideScreenKt.openGuideReminderDialog(state);
            case 20: return GuideScreenKt.closeGuideReminderDialog(state);
            case 21: return PlayerScreenKt.dismissPlayerOverlay(state);
            case 22: return RecordingsScreenKt.dismissRecordingDialog(state);
            case 23: return SettingsScreenKt.openSettingsDialog(state);
            case 24: return SettingsScreenKt.closeSettingsDialog(state);
            case 25: return SettingsScreenKt.toggleSettingsOption(state);
            case 26: return SportsScreenKt.openSportsFilter(state);
            case 27: return SportsScreenKt.closeSportsFilter(state);
            case 28: return SportsScreenKt.showSportsDetails(state);
            default: return SportsScreenKt.hideSportsDetails(state);
        }
    }
}
