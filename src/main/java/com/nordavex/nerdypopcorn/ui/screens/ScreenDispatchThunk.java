/*
 * Defers one of twenty-three screen actions until a no-argument invoke. It holds three captured
 * values and a branch number that picks the action and fixes how each value is cast. The three
 * general constructors take the branch from the caller and differ only in which parameter is
 * declared r0.a1_2 and where it is stored. Callers must match their value types to the casts of
 * the case they request. The last constructor alone fixes its branch, always 12, for the media
 * player case.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.MainActivity;
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository;
import com.nordavex.nerdypopcorn.data.VodRepository;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;
import com.nordavex.nerdypopcorn.recording.RecordingJob;
import com.nordavex.nerdypopcorn.recording.RecordingRepository;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.util.List;

import y.w_2;

public final class ScreenDispatchThunk implements jb.a_2 {
    public final int branch;

    // Captured values; their types depend on the branch.
    public final Object capturedFirst;
    public final Object capturedSecond;
    public final Object capturedThird;

    /**
     * The general form stores values in the order given, and each case decides which slot it reads
     * as which type.
     */
    public ScreenDispatchThunk(Object capturedFirst, Object capturedSecond, Object capturedThird, int branch) {
        this.branch = branch;
        this.capturedFirst = capturedFirst;
        this.capturedSecond = capturedSecond;
        this.capturedThird = capturedThird;
    }

    /**
     * Takes the r0.a1_2 value third but stores it in capturedFirst, where cases such as 1, 5, 8
     * and 10 read their state from.
     */
    public ScreenDispatchThunk(Object capturedSecond, Object capturedThird, r0.a1_2 capturedFirst, int branch) {
        this.branch = branch;
        this.capturedSecond = capturedSecond;
        this.capturedThird = capturedThird;
        this.capturedFirst = capturedFirst;
    }

    /**
     * Same storage as the previous constructor, with the r0.a1_2 value taken as the second
     * parameter.
     */
    public ScreenDispatchThunk(Object capturedSecond, r0.a1_2 capturedFirst, Object capturedThird, int branch) {
        this.branch = branch;
        this.capturedSecond = capturedSecond;
        this.capturedFirst = capturedFirst;
        this.capturedThird = capturedThird;
    }

    /**
     * Branch 12 only: the player goes to capturedThird, the object state to capturedFirst and the
     * int ref to capturedSecond, matching the casts of case 12.
     */
    public ScreenDispatchThunk(n4.d1_2 player, r0.a1_2 mutableObjectState, r0.y0_2 intStateRef) {
        this.branch = 12;
        this.capturedThird = player;
        this.capturedFirst = mutableObjectState;
        this.capturedSecond = intStateRef;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 21 are explicit. Branch 22 and every other value reach openVodCategory, so an
        // out-of-range branch still runs an action instead of failing.
        switch (this.branch) {
            case 0:
                // Nothing checks the types at construction. A value of the wrong type for the
                // chosen branch shows up only here, as a ClassCastException.
                return PlayerScreenKt$PlayerScreenRuntime$47$1.createEntryBackReleaseConsumedAction((r0.a1_2) this.capturedFirst, (r0.y0_2) this.capturedSecond, (PlayerTarget) this.capturedThird);
            case 1:
                return SearchScreenKt$SearchScreen$8$1.createNavigationSnapshot((w_2) this.capturedSecond, (r0.a1_2) this.capturedFirst, (r0.a1_2) this.capturedThird);
            case 2:
                return SettingsPlaylistDialogsKt.categoryManagerItemRow((SettingsViewModel) this.capturedFirst, (ManagedCategoryScope) this.capturedSecond, (CategoryManagerItem) this.capturedThird);
            case 3:
                return VodLibraryScreenKt.handleTrailerAction((VodTrailerUiState) this.capturedFirst, (jb.c_2) this.capturedSecond, (jb.a_2) this.capturedThird);
            case 4:
                return VodLibraryScreenKt.selectLibraryContent((VodContentType) this.capturedFirst, (String) this.capturedSecond, (VodLibraryScreenState) this.capturedThird);
            case 5:
                return GuideScreenKt.openManagedGroup((GuideManagedGroupContext) this.capturedSecond, (r0.a1_2) this.capturedFirst, (r0.a1_2) this.capturedThird);
            case 6:
                return GuideScreenKt.refreshGuide((r0.p2_2) this.capturedSecond, (GuideViewModel) this.capturedThird, (r0.a1_2) this.capturedFirst);
            case 7:
                return PlayerScreenKt.handleRecordingJob((RecordingJob) this.capturedFirst, (RecordingRepository) this.capturedSecond, (Context) this.capturedThird);
            case 8:
                return PlayerScreenKt.handlePlayerAction((PlayerViewModel) this.capturedSecond, (jb.a_2) this.capturedThird, (r0.a1_2) this.capturedFirst);
            case 9:
                return PlayerScreenKt.handleActivityAction((jb.a_2) this.capturedFirst, (ub.y_2) this.capturedSecond, (MainActivity) this.capturedThird);
            case 10:
                return PlayerScreenKt.handlePlayerState((PlayerViewModel) this.capturedSecond, (r0.a1_2) this.capturedFirst, (r0.a1_2) this.capturedThird);
            case 11:
                return PlayerScreenKt.handlePlaybackRequest((PlaybackRequest) this.capturedFirst, (ub.y_2) this.capturedSecond, (ChannelLibraryRepository) this.capturedThird);
            case 12:
                // Reads the three slots exactly as the dedicated branch-12 constructor filled
                // them.
                return PlayerScreenKt.handleMediaPlayer((n4.d1_2) this.capturedThird, (r0.a1_2) this.capturedFirst, (r0.y0_2) this.capturedSecond);
            case 13:
                return RecordingsScreenKt.focusRecordingRow((f1.x_2) this.capturedSecond, (RecordingJob) this.capturedThird, (r0.a1_2) this.capturedFirst);
            case 14:
                return RecordingsScreenKt.handleBack((jb.a_2) this.capturedSecond, (r0.a1_2) this.capturedFirst, (f1.x_2) this.capturedThird);
            case 15:
                return SettingsPlaylistDialogsKt.categoryManagerItems((SettingsViewModel) this.capturedFirst, (ManagedCategoryScope) this.capturedSecond, (List) this.capturedThird);
            case 16:
                return SettingsPlaylistDialogsKt.dismissCategoryManager((jb.a_2) this.capturedSecond, (SettingsViewModel) this.capturedThird, (r0.a1_2) this.capturedFirst);
            case 17:
                return SettingsScreenKt.launchSettingsRequest((w.c1_2) this.capturedFirst, (d.h_2) this.capturedSecond, (SettingsViewModel) this.capturedThird);
            case 18:
                return SettingsSupportDialogsKt.handleSourceSelection((jb.e_2) this.capturedFirst, (XtreamSource) this.capturedSecond, (m1.y_2) this.capturedThird);
            case 19:
                return SportsScreenKt.toggleSportsEventGroup((SportsEventGroup) this.capturedSecond, (r0.a1_2) this.capturedFirst, (r0.a1_2) this.capturedThird);
            case 20:
                return VodLibraryScreenKt.handleLibraryFocus((jb.c_2) this.capturedFirst, (m1.y_2) this.capturedSecond, (jb.a_2) this.capturedThird);
            case 21:
                return VodLibraryScreenKt.refreshVodLibrary((r0.a1_2) this.capturedFirst, (ub.y_2) this.capturedSecond, (VodRepository) this.capturedThird);
            default:
                return VodLibraryScreenKt.openVodCategory((r0.a1_2) this.capturedFirst, (VodCategory) this.capturedSecond, (r0.a1_2) this.capturedThird);
        }
    }
}
