/*
 * Routes one argument to one of thirty static helpers in the favorites, guide, player, settings,
 * sports and VOD library screen classes. The integer given at construction picks the helper. A
 * caller makes one instance for each callback it needs, then calls invoke with the value. The
 * class keeps no other state, so one instance can serve any number of calls. Each case casts the
 * argument to the type its helper expects and returns that helper's result unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.SportsEvent;
import com.nordavex.nerdypopcorn.data.SportsEventChannel;
import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.domain.SportsGenreOption;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import y.h_2;

public final class FavoritesMappingFunction implements jb.c_2 {
    /**
     * Fixed for the life of the instance. Values 0 to 28 pick the matching case, and every other
     * value, negative ones included, falls to the default branch. For example, 29 and -1 both
     * reach acknowledgeRequestId.
     */
    public final int selector;

    public FavoritesMappingFunction(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each case checks its cast at run time. An argument of the wrong class throws
        // ClassCastException. A null passes every cast and reaches the helper as null.
        switch (this.selector) {
            case 0:
                return FavoritesScreenKt.favoriteChoiceKey((FavoriteSportsChannelChoice) obj);
            case 1:
                return FavoritesScreenKt$FavoritesScreen$7$1.genreOptionKey((SportsGenreOption) obj);
            case 2:
                return FavoritesScreenKt$FavoritesScreen$7$1.genreNameKey((String) obj);
            case 3:
                return FavoritesScreenKt$FavoritesScreen$sportsNow$2$1.eventTimeStrings((SportsEvent) obj);
            case 4:
                return FavoritesScreenKt$FavoritesScreen$sportsNow$2$1.toStartEpochMillis((String) obj);
            case 5:
                return FavoritesScreenKt$loadBoundedHomeSportsChannels$2.eventKey((SportsEvent) obj);
            case 6:
                return FavoritesScreenKt$loadBoundedHomeSportsChannels$2.eventStartTime((SportsEvent) obj);
            case 7:
                return FavoritesScreenKt$loadBoundedHomeSportsChannels$2.normalizeName((String) obj);
            case 8:
                return FavoritesScreenKt$loadBoundedHomeSportsChannels$2.channelKey((SportsEventChannel) obj);
            case 9:
                return FavoritesScreenKt$loadBoundedHomeSportsChannels$2.channelName((SportsEventChannel) obj);
            case 10:
                // Cases 10 to 14, 16, 17, 20 to 23, 26 and 28 and the default all take a Long. A
                // Long passed under the wrong selector therefore clears the cast and silently runs
                // a different helper, so the selector and the call site must be kept in step.
                return GuideScreenKt$GuideContent$20$1.invokeSuspendLambda0((Long) obj);
            case 11:
                return GuideScreenKt$GuideContent$20$1.invokeSuspendLambda2((Long) obj);
            case 12:
                return GuideScreenKt$GuideContent$21$1.unitResult((Long) obj);
            case 13:
                return GuideScreenKt$GuideContent$22$1.unitResult((Long) obj);
            case 14:
                return GuideScreenKt$GuideContent$23$1.unitResult((Long) obj);
            case 15:
                return GuideScreenKt$GuideContent$24$1.indexOfItem((h_2) obj);
            case 16:
                return GuideScreenKt$GuideContent$25$1.ignoreLong((Long) obj);
            case 17:
                return GuideScreenKt$GuideScreen$18$1.invokeSuspendLambda((Long) obj);
            case 18:
                return GuideScreenKt$GuideScreen$openCatchupPicker$1.programKey((EpgProgram) obj);
            case 19:
                return GuideViewModel$3$guideCatalogs$1.sourceId((XtreamSource) obj);
            case 20:
                return PlayerScreenKt$PlayerMultiViewCategoryPane$1$1.onFrameNanos((Long) obj);
            case 21:
                return PlayerScreenKt$PlayerMultiViewCategoryPane$1$1.ignoreFrameNanos((Long) obj);
            case 22:
                return PlayerScreenKt$PlayerMultiViewChannelPane$2$1.onFrameNanos((Long) obj);
            case 23:
                return PlayerScreenKt$rememberLiveTvPlayerUtilityActions$1$1$1.onDelayElapsed((Long) obj);
            case 24:
                return SettingsPlaylistDialogsKt.categoryItemKey((CategoryManagerItem) obj);
            case 25:
                return SettingsPlaylistDialogsKt.categoryItemType((CategoryManagerItem) obj);
            case 26:
                return SettingsScreenKt$SettingsScreen$7$1.onFrameNanos((Long) obj);
            case 27:
                return SettingsViewModel$confirmMaintenanceAction$1.withEpgClearedMessage((AppSettings) obj);
            case 28:
                return SportsScreenKt$SportsScreen$14$1.onFrameNanos((Long) obj);
            // Reached by 29 and by any value outside 0 to 28, so an unknown selector does not
            // fail: it runs this helper with the argument cast to Long.
            default:
                return VodLibraryScreenKt$VodCategoryRow$3$1.acknowledgeRequestId((Long) obj);
        }
    }
}
