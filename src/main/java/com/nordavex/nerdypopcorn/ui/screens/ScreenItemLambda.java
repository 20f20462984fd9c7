/*
 * Turns one captured payload into a three-argument Kotlin function whose selector picks among nine
 * screen functions. In every branch except selector 3, the arguments are read as a first value, a
 * Composer and a boxed Integer, and payload is cast to the type that branch needs. Selector 3
 * instead reads a Channel, an EpgProgram and a Long, with payload cast to a1_2.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;
import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.domain.MovieDetail;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.domain.SportsGenreOption;
import com.nordavex.nerdypopcorn.settings.SettingsCategory;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import kotlin.jvm.functions.Function3;

import r0.a1_2;

import w.s_2;

import y.b_2;

import z.j_2;

public final class ScreenItemLambda implements Function3 {
    // Chooses which lambda body invoke() runs.
    public final int selector;
    /**
     * payload is stored as Object, so its type is checked only by the cast in invoke(); a Bitmap
     * payload with selector 1 fails with ClassCastException when invoked, not when built.
     */
    public final Object payload;

    public ScreenItemLambda(int selector, Object payload) {
        this.selector = selector;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        switch (this.selector) {
            case 0:
                // The third argument is cast but not unboxed, so a null Integer passes through to
                // the target instead of failing in this class.
                return EveningHeroArtworkKt.VodEveningPageArtworkContent((Bitmap) this.payload, (s_2) first, (Composer) second, (Integer) third);
            case 1:
                return FavoritesScreenKt.sportsGenreOptionContent((SportsGenreOption) this.payload, (b_2) first, (Composer) second, (Integer) third);
            case 2:
                return FavoritesScreenKt.continueWatchingItemContent((ContinueWatchingItem) this.payload, (s_2) first, (Composer) second, (Integer) third);
            case 3:
                // This is the only branch without a Composer: the arguments are cast to Channel,
                // EpgProgram and Long, so calling it with a Composer in the second position throws
                // ClassCastException.
                return GuideScreenKt.guideChannelProgramAction((a1_2) this.payload, (Channel) first, (EpgProgram) second, (Long) third);
            case 4:
                return SettingsScreenKt.settingsCategoryContent((SettingsCategory) this.payload, (b_2) first, (Composer) second, (Integer) third);
            case 5:
                return SettingsSupportDialogsKt.xtreamLoginDialogContent((XtreamLoginViewModel) this.payload, (b_2) first, (Composer) second, (Integer) third);
            case 6:
                return SportsScreenKt.sportsLeagueSectionContent((SportsLeagueSection) this.payload, (j_2) first, (Composer) second, (Integer) third);
            case 7:
                return VodLibraryScreenKt.movieDetailContent((MovieDetail) this.payload, (b_2) first, (Composer) second, (Integer) third);
            // Selector 8 and any other unlisted value run seriesDetailContent.
            default:
                return VodLibraryScreenKt.seriesDetailContent((SeriesDetail) this.payload, (b_2) first, (Composer) second, (Integer) third);
        }
    }
}
