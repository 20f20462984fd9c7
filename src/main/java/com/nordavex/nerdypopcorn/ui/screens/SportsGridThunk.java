/*
 * Holds the values for a no-argument action and, on invoke, passes them to one of three
 * SportsScreenKt grid actions or to NerdyPopcornAppKt.startupRecoveryAction. Twenty-seven fields
 * serve both uses. The r0.a1_2 and r0.z0_2 fields keep their declared types, while the
 * Object-typed fields are cast back in invoke to whatever the constructor stored. The two
 * constructors and the four branches of invoke must stay in step, since a field's meaning depends
 * on which constructor filled it.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.ui.NerdyPopcornAppKt;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import z.v_2;

// Modes 0-2 run sports grid callbacks, mode 3 the app startup callback; Object fields hold different types per mode
public final class SportsGridThunk implements Function0 {
    public final int mode;
    /**
     * Holds the NerdyPopcornAppContainer in mode 3 and the first r0.y0_2 argument in modes 0 to 2.
     */
    public final Object container;
    public final r0.a1_2 firstState;
    /**
     * Holds the GuideViewModel in mode 3 and the second r0.y0_2 argument in modes 0 to 2.
     */
    public final Object guideModel;
    public final r0.a1_2 secondState;
    public final r0.a1_2 fourthState;
    public final r0.a1_2 fifthState;
    public final r0.a1_2 sixthState;
    public final r0.a1_2 seventhState;
    public final r0.a1_2 eighthState;
    public final r0.a1_2 ninthState;
    public final r0.a1_2 tenthState;
    public final r0.a1_2 eleventhState;
    public final r0.a1_2 twelfthState;
    public final r0.a1_2 thirteenthState;
    /**
     * In mode 3, recoveryStore, player and runtime hold the StartupPlaybackRecoveryStore, the
     * ExoPlayer and the NppPlaybackRuntime. In modes 0 to 2 they hold the event List, a Function1
     * callback and a ub.y_2.
     */
    public final Object recoveryStore;
    public final Object player;
    public final Object runtime;
    public final r0.a1_2 fourteenthState;
    public final r0.a1_2 fifteenthState;
    public final r0.z0_2 thirdState;
    /**
     * From gridState through otherEventGroupHandle, every field holds an r0.a1_2 value in mode 3.
     * In modes 0 to 2, gridState holds a v_2, the two event-group fields hold SportsEventGroup
     * values and the two handle fields hold m1.y_2 values.
     */
    public final Object gridState;
    public final Object eventGroup;
    public final Object otherEventGroup;
    public final Object eventGroupHandle;
    public final Object otherEventGroupHandle;
    /**
     * groupMap and layout hold r0.z0_2 values in mode 3, and a Map and a SportsLeagueGridLayout in
     * modes 0 to 2.
     */
    public final Object groupMap;
    public final Object layout;

    /**
     * Startup-recovery constructor. It always sets mode to 3, so invoke takes the default branch,
     * and every cast there matches a type stored here.
     */
    public SportsGridThunk(NerdyPopcornAppContainer nerdyPopcornAppContainer, r0.a1_2 firstState, GuideViewModel guideViewModel, r0.a1_2 secondState, r0.a1_2 fourthState, r0.a1_2 fifthState, r0.a1_2 sixthState, r0.a1_2 seventhState, r0.a1_2 eighthState, r0.a1_2 ninthState, r0.a1_2 tenthState, r0.a1_2 eleventhState, r0.a1_2 twelfthState, r0.a1_2 thirteenthState, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime nppPlaybackRuntime, r0.a1_2 fourteenthState, r0.a1_2 fifteenthState, r0.z0_2 thirdState, r0.a1_2 gridStateRef, r0.a1_2 eventGroupState, r0.a1_2 otherEventGroupState, r0.a1_2 eventGroupHandleState, r0.a1_2 otherEventGroupHandleState, r0.z0_2 groupMapState, r0.z0_2 layoutState) {
        this.mode = 3;
        this.container = nerdyPopcornAppContainer;
        this.firstState = firstState;
        this.guideModel = guideViewModel;
        this.secondState = secondState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.ninthState = ninthState;
        this.tenthState = tenthState;
        this.eleventhState = eleventhState;
        this.twelfthState = twelfthState;
        this.thirteenthState = thirteenthState;
        this.recoveryStore = startupPlaybackRecoveryStore;
        this.player = exoPlayer;
        this.runtime = nppPlaybackRuntime;
        this.fourteenthState = fourteenthState;
        this.fifteenthState = fifteenthState;
        this.thirdState = thirdState;
        this.gridState = gridStateRef;
        this.eventGroup = eventGroupState;
        this.otherEventGroup = otherEventGroupState;
        this.eventGroupHandle = eventGroupHandleState;
        this.otherEventGroupHandle = otherEventGroupHandleState;
        this.groupMap = groupMapState;
        this.layout = layoutState;
    }

    /**
     * Sports-grid constructor. i should be 0, 1 or 2, because any other value falls to the default
     * branch, which reads the fields as the startup set, and this constructor does not store that
     * set.
     */
    public SportsGridThunk(r0.a1_2 firstState, r0.a1_2 secondState, r0.z0_2 thirdState, r0.a1_2 fourthState, r0.a1_2 fifthState, r0.y0_2 firstIntState, r0.a1_2 sixthState, r0.a1_2 seventhState, r0.y0_2 secondIntState, r0.a1_2 eighthState, r0.a1_2 ninthState, r0.a1_2 tenthState, r0.a1_2 eleventhState, List list, Function1 callback, ub.y_2 scope, v_2 gridStateRef, r0.a1_2 twelfthState, r0.a1_2 thirteenthState, r0.a1_2 fourteenthState, SportsEventGroup group, m1.y_2 groupHandle, SportsEventGroup otherGroup, m1.y_2 otherGroupHandle, r0.a1_2 fifteenthState, Map map, SportsLeagueGridLayout sportsLeagueGridLayout, int i) {
        this.mode = i;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.container = firstIntState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.guideModel = secondIntState;
        this.eighthState = eighthState;
        this.ninthState = ninthState;
        this.tenthState = tenthState;
        this.eleventhState = eleventhState;
        this.recoveryStore = list;
        this.player = callback;
        this.runtime = scope;
        this.gridState = gridStateRef;
        this.twelfthState = twelfthState;
        this.thirteenthState = thirteenthState;
        this.fourteenthState = fourteenthState;
        this.eventGroup = group;
        this.eventGroupHandle = groupHandle;
        this.otherEventGroup = otherGroup;
        this.otherEventGroupHandle = otherGroupHandle;
        this.fifteenthState = fifteenthState;
        this.groupMap = map;
        this.layout = sportsLeagueGridLayout;
    }

    @Override
    public final Object invoke() {
        // Argument order differs between the branches and must follow each constructor. Modes 0 to
        // 2 pass eventGroup, eventGroupHandle, otherEventGroup, otherEventGroupHandle, while mode
        // 3 passes eventGroup, otherEventGroup, eventGroupHandle, otherEventGroupHandle. Likewise,
        // thirdState is the third argument in modes 0 to 2 but follows fifteenthState in mode 3.
        switch (this.mode) {
            case 0:
                // Modes 0, 1 and 2 differ only in the SportsScreenKt function called. All three
                // receive the same 27 arguments in the same order.
                return SportsScreenKt.sportsGridAction(this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, (r0.y0_2) this.container, this.sixthState, this.seventhState, (r0.y0_2) this.guideModel, this.eighthState, this.ninthState, this.tenthState, this.eleventhState, (List) this.recoveryStore, (Function1) this.player, (ub.y_2) this.runtime, (v_2) this.gridState, this.twelfthState, this.thirteenthState, this.fourteenthState, (SportsEventGroup) this.eventGroup, (m1.y_2) this.eventGroupHandle, (SportsEventGroup) this.otherEventGroup, (m1.y_2) this.otherEventGroupHandle, this.fifteenthState, (Map) this.groupMap, (SportsLeagueGridLayout) this.layout);
            case 1:
                return SportsScreenKt.sportsGridSecondaryAction(this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, (r0.y0_2) this.container, this.sixthState, this.seventhState, (r0.y0_2) this.guideModel, this.eighthState, this.ninthState, this.tenthState, this.eleventhState, (List) this.recoveryStore, (Function1) this.player, (ub.y_2) this.runtime, (v_2) this.gridState, this.twelfthState, this.thirteenthState, this.fourteenthState, (SportsEventGroup) this.eventGroup, (m1.y_2) this.eventGroupHandle, (SportsEventGroup) this.otherEventGroup, (m1.y_2) this.otherEventGroupHandle, this.fifteenthState, (Map) this.groupMap, (SportsLeagueGridLayout) this.layout);
            case 2:
                return SportsScreenKt.sportsGridTertiaryAction(this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, (r0.y0_2) this.container, this.sixthState, this.seventhState, (r0.y0_2) this.guideModel, this.eighthState, this.ninthState, this.tenthState, this.eleventhState, (List) this.recoveryStore, (Function1) this.player, (ub.y_2) this.runtime, (v_2) this.gridState, this.twelfthState, this.thirteenthState, this.fourteenthState, (SportsEventGroup) this.eventGroup, (m1.y_2) this.eventGroupHandle, (SportsEventGroup) this.otherEventGroup, (m1.y_2) this.otherEventGroupHandle, this.fifteenthState, (Map) this.groupMap, (SportsLeagueGridLayout) this.layout);
            default:
                // Any mode other than 0, 1 or 2 lands here, including the 3 set by the startup
                // constructor.
                return NerdyPopcornAppKt.startupRecoveryAction((NerdyPopcornAppContainer) this.container, this.firstState, (GuideViewModel) this.guideModel, this.secondState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.tenthState, this.eleventhState, this.twelfthState, this.thirteenthState, (StartupPlaybackRecoveryStore) this.recoveryStore, (ExoPlayer) this.player, (NppPlaybackRuntime) this.runtime, this.fourteenthState, this.fifteenthState, this.thirdState, (r0.a1_2) this.gridState, (r0.a1_2) this.eventGroup, (r0.a1_2) this.otherEventGroup, (r0.a1_2) this.eventGroupHandle, (r0.a1_2) this.otherEventGroupHandle, (r0.z0_2) this.groupMap, (r0.z0_2) this.layout);
        }
    }
}
