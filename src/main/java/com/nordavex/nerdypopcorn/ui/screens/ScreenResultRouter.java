/*
 * Dispatches a one-argument invoke to one of thirty static handlers by kind alone, casting the
 * argument to each handler's parameter type. It captures nothing besides kind, so instances with
 * equal kind behave the same. Kinds 0 to 11 reach VodLibraryScreenKt helpers, 12 and 13 reach
 * FavoritesScreenKt, and 14 to 28 together with the default branch reach GuideScreenKt.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.media3.ui.PlayerView;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.Season;
import com.nordavex.nerdypopcorn.recording.RecordingJob;
import com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory;
import com.nordavex.nerdypopcorn.settings.VodContentLibraryPreference;

import e3.k_2;
import jb.c_2;
import y.h_2;

public final class ScreenResultRouter implements c_2 {
    /**
     * Only 0 to 28 are matched; any other value, negative ones included, runs onVisibilityChanged
     * with a Boolean.
     */
    public final int kind;

    public ScreenResultRouter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Cases 0 to 4 and 7 to 11 all take a Long. Passing an Integer or another boxed
                // type throws ClassCastException at the cast, while a null reaches the handler as
                // null.
                return VodLibraryScreenKt$VodCategorySidePanel$requestCategoryFocus$1.onFrame((Long) obj);
            case 1:
                return VodLibraryScreenKt$VodContentRows$6$1.onFrame((Long) obj);
            case 2:
                return VodLibraryScreenKt$VodContentRows$requestHomeRowFirstFocus$1.onFrame((Long) obj);
            case 3:
                return VodLibraryScreenKt$VodEntryFocusEffects$2$1.onFrame((Long) obj);
            case 4:
                return VodLibraryScreenKt$VodInitialContentEffects$2$1.onDelayElapsed((Long) obj);
            case 5:
                // Cases 5 and 6 both take a VodContentLibraryPreference but route to two separate
                // handlers.
                return VodLibraryScreenKt$VodLibraryLifecycleEffects$4$1.onLibraryPreference((VodContentLibraryPreference) obj);
            case 6:
                return VodLibraryScreenKt$VodLibraryLifecycleEffects$5$1.onLibraryPreference((VodContentLibraryPreference) obj);
            case 7:
                return VodLibraryScreenKt$VodMinorLifecycleEffects$3$1.onFrameTime((Long) obj);
            case 8:
                return VodLibraryScreenKt$VodPosterCard$6$1.onFrame((Long) obj);
            case 9:
                return VodLibraryScreenKt$VodSeeAllGridScreen$requestGridItemFocusAfterComposition$1.onFrame((Long) obj);
            case 10:
                return VodLibraryScreenKt$VodSeeAllGridScreen$requestPrimaryContentFocus$1.onFrame((Long) obj);
            case 11:
                return VodLibraryScreenKt$VodTransientFocusEffects$1$1.onFrame((Long) obj);
            case 12:
                return FavoritesScreenKt.onFavoriteKeySelected((String) obj);
            case 13:
                return FavoritesScreenKt.onSeasonSelected((Season) obj);
            case 14:
                return GuideScreenKt.onCategoryClick((ResolvedLiveTvCategory) obj);
            case 15:
                return GuideScreenKt.onCategoryFocus((ResolvedLiveTvCategory) obj);
            case 16:
                return GuideScreenKt.onChannelClick((Channel) obj);
            case 17:
                // Case 17 and the default share the Boolean argument type, so exchanging their
                // kinds still compiles and runs but calls the other handler.
                return GuideScreenKt.onFocusChanged((Boolean) obj);
            case 18:
                // Cases 18 and 22 pass a y.h_2 argument, and cases 23 and 25 pass an e3.k_2, to
                // separate GuideScreenKt handlers.
                return GuideScreenKt.categoryListContent((h_2) obj);
            case 19:
                return GuideScreenKt.onCategoryOptionClick((GuideCategoryOption) obj);
            case 20:
                return GuideScreenKt.onCategoryOptionFocus((GuideCategoryOption) obj);
            case 21:
                return GuideScreenKt.updateGuidePlayerView((PlayerView) obj);
            case 22:
                return GuideScreenKt.channelListContent((h_2) obj);
            case 23:
                return GuideScreenKt.onGuidePositioned((k_2) obj);
            case 24:
                return GuideScreenKt.onTextChanged((String) obj);
            case 25:
                return GuideScreenKt.onRowPositioned((k_2) obj);
            case 26:
                return GuideScreenKt.onRecordingClick((RecordingJob) obj);
            case 27:
                return GuideScreenKt.onRecordingCancel((RecordingJob) obj);
            case 28:
                return GuideScreenKt.onChannelFocus((Channel) obj);
            default:
                return GuideScreenKt.onVisibilityChanged((Boolean) obj);
        }
    }
}
