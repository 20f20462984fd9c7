/*
 * Captures eleven values and, on a no-argument invoke, forwards them to one of five handlers. The
 * handlers cover player overlay confirm or dismiss, settings category selection, and opening or
 * selecting a sports event group. The eleven fields are shared across branches, so one field holds
 * different types depending on which constructor ran, and invoke casts each back to the type its
 * branch stored. Each constructor fixes its own branch and assigns all eleven fields, so a case
 * never reads a value left in another layout.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.SettingsCategory;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import java.util.List;
import java.util.Map;

public final class ScreenContentThunk implements jb.a_2 {
    /**
     * Fixed per constructor: 0 and 1 are the overlay handlers, 2 is settings, and 3 and 4 are the
     * sports event groups.
     */
    public final int branch;

    public final Object capturedFirst; // m1.y_2, SettingsCategory or SportsEventGroup
    public final r0.a1_2 capturedFifth;
    public final r0.a1_2 capturedSixth;
    public final Object capturedSeventh; // r0.z0_2, r0.y0_2, SportsLeagueGridLayout or jb.c_2
    public final Object capturedEighth; // r0.z0_2, r0.a1_2, List or z.v_2
    public final r0.a1_2 capturedNinth;
    public final r0.a1_2 capturedTenth;
    public final Object capturedEleventh; // r0.a1_2 or jb.c_2
    public final Object capturedSecond; // r0.a1_2, SettingsViewModel or ub.y_2
    public final Object capturedThird; // r0.a1_2, XtreamLoginViewModel, z.v_2 or SportsEventGroup
    public final Object capturedFourth; // r0.a1_2, Map or List

    /**
     * Branch 0: the two boolean refs go to capturedSeventh and capturedEighth, which case 0 passes
     * as the fourth and the last handler arguments.
     */
    public ScreenContentThunk(m1.y_2 focusRequester, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.z0_2 booleanStateRef, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, r0.z0_2 booleanStateRef2) {
        this.branch = 0;
        this.capturedFirst = focusRequester;
        this.capturedFifth = mutableObjectState;
        this.capturedSixth = mutableObjectState2;
        this.capturedSeventh = booleanStateRef;
        this.capturedNinth = mutableObjectState3;
        this.capturedTenth = mutableObjectState4;
        this.capturedEleventh = mutableObjectState5;
        this.capturedSecond = mutableObjectState6;
        this.capturedThird = mutableObjectState7;
        this.capturedFourth = mutableObjectState8;
        this.capturedEighth = booleanStateRef2;
    }

    /**
     * Branch 1 takes nine object states and one boolean ref. The ref is stored in capturedSeventh
     * but passed last, while capturedEighth, an object state in this layout, is passed tenth.
     */
    public ScreenContentThunk(m1.y_2 focusRequester, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, r0.a1_2 mutableObjectState9, r0.z0_2 booleanStateRef) {
        this.branch = 1;
        this.capturedFirst = focusRequester;
        this.capturedFifth = mutableObjectState;
        this.capturedSixth = mutableObjectState2;
        this.capturedNinth = mutableObjectState3;
        this.capturedTenth = mutableObjectState4;
        this.capturedEleventh = mutableObjectState5;
        this.capturedSecond = mutableObjectState6;
        this.capturedThird = mutableObjectState7;
        this.capturedFourth = mutableObjectState8;
        this.capturedEighth = mutableObjectState9;
        this.capturedSeventh = booleanStateRef;
    }

    /**
     * Branch 2: capturedFourth and capturedEighth are later cast to r0.p2_2, not the r0.a1_2 type
     * the parameters declare. The objects passed here must also be r0.p2_2 instances, or invoke
     * throws ClassCastException.
     */
    public ScreenContentThunk(SettingsCategory settingsCategory, SettingsViewModel settingsViewModel, XtreamLoginViewModel xtreamLoginViewModel, r0.a1_2 flowHolder, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.y0_2 intStateRef, r0.a1_2 flowHolder2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5) {
        this.branch = 2;
        this.capturedFirst = settingsCategory;
        this.capturedSecond = settingsViewModel;
        this.capturedThird = xtreamLoginViewModel;
        this.capturedFourth = flowHolder;
        this.capturedFifth = mutableObjectState;
        this.capturedSixth = mutableObjectState2;
        this.capturedSeventh = intStateRef;
        this.capturedEighth = flowHolder2;
        this.capturedNinth = mutableObjectState3;
        this.capturedTenth = mutableObjectState4;
        this.capturedEleventh = mutableObjectState5;
    }

    /**
     * Branch 3: the values are spread over unrelated field names, yet case 3 hands them to
     * openSportsEventGroup in exactly this parameter order.
     */
    public ScreenContentThunk(SportsEventGroup sportsEventGroup, jb.c_2 oneArgCallback, ub.y_2 coroutineScope, r0.a1_2 mutableObjectState, z.v_2 repositoryHandle, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, Map map, SportsLeagueGridLayout sportsLeagueGridLayout, List list) {
        this.branch = 3;
        this.capturedFirst = sportsEventGroup;
        this.capturedEleventh = oneArgCallback;
        this.capturedSecond = coroutineScope;
        this.capturedFifth = mutableObjectState;
        this.capturedThird = repositoryHandle;
        this.capturedSixth = mutableObjectState2;
        this.capturedNinth = mutableObjectState3;
        this.capturedTenth = mutableObjectState4;
        this.capturedFourth = map;
        this.capturedSeventh = sportsLeagueGridLayout;
        this.capturedEighth = list;
    }

    /**
     * Branch 4 also forwards its values in this parameter order. Here the event group sits in
     * capturedThird, whereas branch 3 keeps it in capturedFirst.
     */
    public ScreenContentThunk(SportsEventGroup sportsEventGroup, m1.y_2 focusRequester, List list, jb.c_2 oneArgCallback, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, z.v_2 repositoryHandle, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6) {
        this.branch = 4;
        this.capturedThird = sportsEventGroup;
        this.capturedFirst = focusRequester;
        this.capturedFourth = list;
        this.capturedSeventh = oneArgCallback;
        this.capturedFifth = mutableObjectState;
        this.capturedSixth = mutableObjectState2;
        this.capturedNinth = mutableObjectState3;
        this.capturedEighth = repositoryHandle;
        this.capturedTenth = mutableObjectState4;
        this.capturedEleventh = mutableObjectState5;
        this.capturedSecond = mutableObjectState6;
    }

    @Override
    public final Object invoke() {
        // There is no range check, so any branch above 3, or a negative one, runs
        // selectSportsEventGroup.
        switch (this.branch) {
            case 0:
                return PlayerScreenKt.onOverlayConfirm((m1.y_2) this.capturedFirst, this.capturedFifth, this.capturedSixth, (r0.z0_2) this.capturedSeventh, this.capturedNinth, this.capturedTenth, (r0.a1_2) this.capturedEleventh, (r0.a1_2) this.capturedSecond, (r0.a1_2) this.capturedThird, (r0.a1_2) this.capturedFourth, (r0.z0_2) this.capturedEighth);
            case 1:
                return PlayerScreenKt.onOverlayDismiss((m1.y_2) this.capturedFirst, this.capturedFifth, this.capturedSixth, this.capturedNinth, this.capturedTenth, (r0.a1_2) this.capturedEleventh, (r0.a1_2) this.capturedSecond, (r0.a1_2) this.capturedThird, (r0.a1_2) this.capturedFourth, (r0.a1_2) this.capturedEighth, (r0.z0_2) this.capturedSeventh);
            case 2:
                // The only case that reads capturedSeventh as an r0.y0_2 int ref.
                return SettingsScreenKt.onSettingsCategorySelected((SettingsCategory) this.capturedFirst, (SettingsViewModel) this.capturedSecond, (XtreamLoginViewModel) this.capturedThird, (r0.p2_2) this.capturedFourth, this.capturedFifth, this.capturedSixth, (r0.y0_2) this.capturedSeventh, (r0.p2_2) this.capturedEighth, this.capturedNinth, this.capturedTenth, (r0.a1_2) this.capturedEleventh);
            case 3:
                return SportsScreenKt.openSportsEventGroup((SportsEventGroup) this.capturedFirst, (jb.c_2) this.capturedEleventh, (ub.y_2) this.capturedSecond, this.capturedFifth, (z.v_2) this.capturedThird, this.capturedSixth, this.capturedNinth, this.capturedTenth, (Map) this.capturedFourth, (SportsLeagueGridLayout) this.capturedSeventh, (List) this.capturedEighth);
            default:
                return SportsScreenKt.selectSportsEventGroup((SportsEventGroup) this.capturedThird, (m1.y_2) this.capturedFirst, (List) this.capturedFourth, (jb.c_2) this.capturedSeventh, this.capturedFifth, this.capturedSixth, this.capturedNinth, (z.v_2) this.capturedEighth, this.capturedTenth, (r0.a1_2) this.capturedEleventh, (r0.a1_2) this.capturedSecond);
        }
    }
}
