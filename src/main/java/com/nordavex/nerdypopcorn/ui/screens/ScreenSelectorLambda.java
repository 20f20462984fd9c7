/*
 * Provides a single stateless function class for thirty one-argument callbacks in the settings,
 * sports and VOD library screens. It captures nothing but an index, and invoke casts its argument
 * to the type the chosen static helper expects and returns that helper's result. Because no other
 * state is held, two instances with the same index behave identically.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.ui.focus.FocusRequester;

import com.nordavex.nerdypopcorn.data.SportsEvent;
import com.nordavex.nerdypopcorn.data.SportsLiveScore;
import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.Season;
import com.nordavex.nerdypopcorn.domain.SportsGenreOption;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.guide.GuidePlaylistDrawerOption;

import kotlin.jvm.functions.Function1;

public final class ScreenSelectorLambda implements Function1 {
    /**
     * 0 and 1 select settings updates, 2 to 10 sports helpers, 11 to 28 VOD library helpers, and
     * any other value the navigation snapshot handler.
     */
    public final int caseIndex;

    public ScreenSelectorLambda(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object value) {
        switch (caseIndex) {
            case 0:
                return SettingsViewModel.firstSettingsUpdate((AppSettings) value);
            case 1:
                return SettingsViewModel.secondSettingsUpdate((AppSettings) value);
            case 2:
                // The only case that calls neither a screen nor a view-model helper; it converts a
                // String through SportsChannelDisplayInfo.fromString.
                return SportsChannelDisplayInfo.fromString((String) value);
            case 3:
                return SportsScreenKt.firstLiveScoreHandler((SportsLiveScore) value);
            case 4:
                return SportsScreenKt.secondLiveScoreHandler((SportsLiveScore) value);
            case 5:
                return SportsScreenKt.thirdLiveScoreHandler((SportsLiveScore) value);
            case 6:
                return SportsScreenKt.firstEventHandler((SportsEvent) value);
            case 7:
                return SportsScreenKt.secondEventHandler((SportsEvent) value);
            case 8:
                return SportsScreenKt.genreOptionHandler((SportsGenreOption) value);
            case 9:
                return SportsScreenKt.gridItemSpanHandler((LazyGridItemSpanScope) value);
            case 10:
                return SportsScreenKt.toggleHandler((Boolean) value);
            case 11:
                // Receives the LazyListScope of a lazy list, so this instance serves as a list
                // content builder.
                return VodLibraryScreenKt.vodListContent((LazyListScope) value);
            case 12:
                // The Boolean and Long cases cast to boxed types, so a wrong boxed type such as an
                // Integer here throws ClassCastException rather than being converted.
                return VodLibraryScreenKt.firstIdHandler((Long) value);
            case 13:
                return VodLibraryScreenKt.firstCategoryHandler((VodCategory) value);
            case 14:
                return VodLibraryScreenKt.firstFocusHandler((FocusRequester) value);
            case 15:
                return VodLibraryScreenKt.secondCategoryHandler((VodCategory) value);
            case 16:
                return VodLibraryScreenKt.thirdCategoryHandler((VodCategory) value);
            case 17:
                return VodLibraryScreenKt.fourthCategoryHandler((VodCategory) value);
            case 18:
                return VodLibraryScreenKt.fifthCategoryHandler((VodCategory) value);
            case 19:
                return VodLibraryScreenKt.drawerOptionHandler((GuidePlaylistDrawerOption) value);
            case 20:
                return VodLibraryScreenKt.firstEpisodeHandler((Episode) value);
            case 21:
                return VodLibraryScreenKt.firstSeasonHandler((Season) value);
            case 22:
                return VodLibraryScreenKt.secondIdHandler((Long) value);
            case 23:
                return VodLibraryScreenKt.secondSeasonHandler((Season) value);
            case 24:
                return VodLibraryScreenKt.secondEpisodeHandler((Episode) value);
            case 25:
                return VodLibraryScreenKt.thirdIdHandler((Long) value);
            case 26:
                return VodLibraryScreenKt.secondFocusHandler((FocusRequester) value);
            case 27:
                return VodLibraryScreenKt.sixthCategoryHandler((VodCategory) value);
            case 28:
                return VodLibraryScreenKt.toggleHandler((Boolean) value);
            // Every index outside 0 to 28 lands here, so a mistyped index fails only as a
            // ClassCastException when the argument is not a VodNavigationSnapshot.
            default:
                return VodLibraryScreenKt.navigationSnapshotHandler((VodNavigationSnapshot) value);
        }
    }
}
