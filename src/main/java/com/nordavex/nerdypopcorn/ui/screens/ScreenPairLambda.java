/*
 * Turns a two-argument call into a call to one of three handlers chosen by mode, always passing
 * the stored stateHolder first: one of two managed-category callbacks in SettingsScreenKt, or the
 * series-episode handler in VodLibraryScreenKt.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;

import jb.e_2;
import r0.a1_2;

public final class ScreenPairLambda implements e_2 {
    public final a1_2 stateHolder;
    // Modes 0 and 1 take a category scope and text, the others a series detail and episode.
    public final int mode;

    public ScreenPairLambda(a1_2 stateHolder, int mode) {
        this.mode = mode;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.mode) {
            case 0:
                return SettingsScreenKt.managedCategoryFirstCallback(this.stateHolder, (ManagedCategoryScope) first, (String) second);
            case 1:
                return SettingsScreenKt.managedCategorySecondCallback(this.stateHolder, (ManagedCategoryScope) first, (String) second);
            // Every mode other than 0 and 1, negatives included, reaches this branch, so the two
            // arguments must then be a SeriesDetail and an Episode or the casts throw.
            default:
                return VodLibraryScreenKt.onSeriesEpisode(this.stateHolder, (SeriesDetail) first, (Episode) second);
        }
    }
}
