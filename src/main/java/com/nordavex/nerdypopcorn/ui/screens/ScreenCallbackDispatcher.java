/*
 * Holds up to four captured objects and an integer kind. On each invoke it casts the objects to
 * the types one of ten static methods expects, then calls that method with the invoke argument
 * last. The targets are on GuideScreenKt, GuideViewModel, PlayerScreenKt, SettingsScreenKt,
 * SportsScreenKt and VodLibraryScreenKt. Because the four slots are untyped, each constructor call
 * must put in every slot what the chosen branch casts. A mismatch surfaces as ClassCastException
 * only when invoke runs.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import b1.i_2;

import com.nordavex.nerdypopcorn.backup.BackupFileKind;
import com.nordavex.nerdypopcorn.data.SettingsRepository;
import com.nordavex.nerdypopcorn.data.VodProgressRepository;
import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository;
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault;

import java.util.List;
import java.util.Map;

import r0.p2_2;

// Forwards a one-argument callback to the screen function selected by kind.
public final class ScreenCallbackDispatcher implements jb.c_2 {
    /**
     * first to fourth are plain Object slots. Their meaning differs per kind and is fixed only by
     * the casts in invoke.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Stores each argument in the slot of the same name, in parameter order.
     */
    public ScreenCallbackDispatcher(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * The r0.a1_2 argument comes third but is stored in fourth, and the fourth argument goes to
     * third. Branches that cast fourth to r0.a1_2 can then be served without the caller reordering
     * anything.
     */
    public ScreenCallbackDispatcher(Object first, Object second, r0.a1_2 fourth, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
    }

    /**
     * The same rearrangement, with the r0.a1_2 argument taken second. It lands in fourth, and the
     * remaining two move to second and third.
     */
    public ScreenCallbackDispatcher(Object first, r0.a1_2 fourth, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.fourth = fourth;
        this.second = second;
        this.third = third;
    }

    /**
     * Always sets kind 9, so invoke takes the default branch. The parameter types line up with
     * that branch's casts: third as jb.c_2, first as m1.y_2, second as jb.a_2, fourth as r0.a1_2.
     */
    public ScreenCallbackDispatcher(jb.c_2 third, m1.y_2 first, jb.a_2 second, r0.a1_2 fourth) {
        this.kind = 9;
        this.third = third;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 8 each call one method, and 9 or any other value reaches onVodFocusChanged.
        // Several branches read the slots out of order. For example, kind 1 passes fourth before
        // third, so a value's slot is not its argument position.
        switch (this.kind) {
            case 0:
                return GuideScreenKt.catchupPickerItems((GuideCatchupPickerState) this.first, (List) this.second, (jb.c_2) this.third, (r0.a1_2) this.fourth, (y.q_2) obj);
            case 1:
                return GuideScreenKt.onGuideChannelSelected((ub.y_2) this.first, (p2_2) this.second, (r0.a1_2) this.fourth, (SettingsRepository) this.third, (Channel) obj);
            case 2:
                return GuideViewModel.applyCategoryChannelSortingOverride((GuideViewModel) this.first, (String) this.second, (String) this.third, (ChannelSortingDefault) this.fourth, (GuideUiState) obj);
            case 3:
                return GuideViewModel.selectCategoryState((GuideViewModel) this.first, (String) this.second, (GuideUiState) this.third, (Map) this.fourth, (GuideUiState) obj);
            case 4:
                return PlayerScreenKt.onPlaylistSectionSelected((MultiPlaylistSectionStateRepository) this.first, (p2_2) this.second, (r0.a1_2) this.fourth, (p2_2) this.third, (String) obj);
            case 5:
                return SettingsScreenKt.onBackupFileKindSelected((w.c1_2) this.first, (r0.a1_2) this.fourth, (d.h_2) this.second, (SettingsViewModel) this.third, (BackupFileKind) obj);
            case 6:
                return SportsScreenKt.sportsLeagueGridItems((SportsLeagueGridLayout) this.first, (List) this.second, (List) this.third, (i_2) this.fourth, (z.r_2) obj);
            case 7:
                return SportsScreenKt.onSportsFocusChanged((jb.a_2) this.first, (r0.a1_2) this.fourth, (r0.a1_2) this.second, (r0.a1_2) this.third, (m1.c0_2) obj);
            case 8:
                return VodLibraryScreenKt.onContinueWatchingItemSelected((ub.y_2) this.first, (VodProgressRepository) this.second, (r0.a1_2) this.fourth, (r0.a1_2) this.third, (ContinueWatchingItem) obj);
            default:
                return VodLibraryScreenKt.onVodFocusChanged((jb.c_2) this.third, (m1.y_2) this.first, (jb.a_2) this.second, (r0.a1_2) this.fourth, (m1.c0_2) obj);
        }
    }
}
