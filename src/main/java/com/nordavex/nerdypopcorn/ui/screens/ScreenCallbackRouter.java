/*
 * Routes a one-argument invoke to one of twenty-three screen, settings and view-model helpers
 * chosen by kind, passing two captured values plus the argument. Each case casts first, second and
 * the argument to the target's parameter types, so a capture stored for a different kind fails
 * with ClassCastException only when invoke runs. Kinds 0 to 21 are matched explicitly, and every
 * other value falls through to VodLibraryScreenKt.vodWorkEffect.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;
import android.net.Uri;

import com.nordavex.nerdypopcorn.data.AppWorkCoordinator;
import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate;
import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.multiplaylist.data.OwnedChannel;
import com.nordavex.nerdypopcorn.player.FullscreenLiveControlsNavigationInput;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;
import com.nordavex.nerdypopcorn.settings.TvGuideSettings;
import com.nordavex.nerdypopcorn.settings.VodContentLibraryPreference;
import com.nordavex.nerdypopcorn.ui.settings.SettingOption;
import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import r0.a0_2;

public final class ScreenCallbackRouter implements jb.c_2 {
    public final Object first;
    public final Object second;
    /**
     * Selects the branch in invoke and never changes after construction; the router keeps no other
     * state.
     */
    public final int kind;

    /**
     * Stores the captures in the order given. The overload below instead takes its String last.
     */
    public ScreenCallbackRouter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        // For example, kind 3 built with an OwnedChannel and the name "News" calls
        // updateChannelCustomName(channel, "News", settings) for the AppSettings passed in.
        switch (this.kind) {
            case 0:
                // Cases 0 to 3, 5, 18 and 21 take an AppSettings argument together with the
                // captures. Case 0 reads both captures as String, first then second.
                return GuideScreenKt$GuideScreen$createGuideGroup$2.createGuideGroupLambda((String) this.first, (String) this.second, (AppSettings) obj);
            case 1:
                return GuideScreenKt$GuideScreen$renameGuideGroup$2.withRenamedGroup((GuideManagedGroupContext) this.second, (String) this.first, (AppSettings) obj);
            case 2:
                return GuideScreenKt$GuideScreen$setManualEpgAssignment$2.updateManualEpgAssignment((OwnedChannel) this.first, (EpgChannelCandidate) this.second, (AppSettings) obj);
            case 3:
                return GuideScreenKt$GuideScreen$updateChannelCustomName$2.updateChannelCustomName((OwnedChannel) this.second, (String) this.first, (AppSettings) obj);
            case 4:
                // Casts both captures to ArrayList, not just List, so an instance built with
                // another List type fails here.
                return PlayerScreenKt$PlayerMultiViewGrid$3$1.placeCells((ArrayList) this.first, (ArrayList) this.second, (f2.y0_2) obj);
            case 5:
                return SettingsViewModel$restorePendingBackup$1.withFavoritePresentation((AppSettings) this.first, (List) this.second, (AppSettings) obj);
            case 6:
                return VodLibraryScreenKt.withCategorySort((VodSortOption) this.first, (VodCategory) this.second, (VodContentLibraryPreference) obj);
            case 7:
                return VodLibraryScreenKt.onSortOptionSelected((jb.e_2) this.first, (VodSortMenuTarget) this.second, (VodSortOption) obj);
            case 8:
                return VodLibraryScreenKt.onGridFilterSelected((jb.e_2) this.first, (VodGridFilterMenuTarget) this.second, (VodGridFilterOption) obj);
            case 9:
                // Cases 9, 10, 12 and 15 take a Channel argument, and case 11 takes an EpgProgram,
                // each combined with the two captures; cases 9 and 15 expect a Map in second.
                return FavoritesScreenKt.matchesFavoriteEntry((Map) this.second, (String) this.first, (Channel) obj);
            case 10:
                return GuideScreenKt.isChannelLocked((ParentalControlSettings) this.first, (GuideViewModel) this.second, (Channel) obj);
            case 11:
                return GuideViewModelKt.matchesProgramQuery((HashSet) this.first, (GuideProgramQuery) this.second, (EpgProgram) obj);
            case 12:
                return LiveTvContentProjectionKt.isChannelHiddenByAdultGroup((ParentalControlSettings) this.first, (LinkedHashMap) this.second, (Channel) obj);
            case 13:
                // Cases 13, 20 and the default take an r0.a0_2 argument. Cases 13 and 16 also read
                // an Android Context from first.
                return PlayerScreenKt.registerPlayerEffect((Context) this.first, (r0.a1_2) this.second, (a0_2) obj);
            case 14:
                return PlayerScreenKt.onLiveControlsNavigation((r0.a1_2) this.first, (r0.y0_2) this.second, (FullscreenLiveControlsNavigationInput) obj);
            case 15:
                return SearchScreenKt.matchesSearchTerms((SearchTerms) this.first, (Map) this.second, (Channel) obj);
            case 16:
                return SettingsScreenKt.onBackupUriSelected((Context) this.first, (SettingsViewModel) this.second, (Uri) obj);
            case 17:
                return SettingsScreenKt.onSourceOptionSelected((XtreamLoginViewModel) this.first, (XtreamSource) this.second, (SettingOption) obj);
            case 18:
                return SettingsScreenKt.withGuideAppearance((TvGuideSettings) this.first, (AppearanceSettings) this.second, (AppSettings) obj);
            case 19:
                return SettingsScreenKt.onStreamFormatSelected((XtreamLoginUiState) this.first, (XtreamLoginViewModel) this.second, (LiveStreamFormatMode) obj);
            case 20:
                return SettingsScreenKt.settingsLoginEffect((SettingsViewModel) this.first, (XtreamLoginViewModel) this.second, (a0_2) obj);
            case 21:
                // Reads the String from first and the ManagedCategoryScope from second, the same
                // arrangement as cases 1, 3 and 9.
                return SettingsViewModel.withManagedCategory((ManagedCategoryScope) this.second, (String) this.first, (AppSettings) obj);
            default:
                return VodLibraryScreenKt.vodWorkEffect((AppWorkCoordinator) this.first, (VodContentType) this.second, (a0_2) obj);
        }
    }

    /**
     * Stores its String parameter in first and the other capture in second. Callers for cases 1,
     * 3, 9 and 21 can pass the object before the string and still match the slots invoke reads.
     */
    public ScreenCallbackRouter(int kind, Object second, String first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}
