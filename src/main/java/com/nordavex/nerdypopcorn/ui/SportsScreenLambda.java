/*
 * Captures 39 values for one of two zero-argument actions and returns the handler's result. Id 0
 * forwards the values to NerdyPopcornAppKt.handleAppPlaybackAction and id 1 to
 * SportsScreenKt.handleSportsScreenAction. Both variants share the same fields, f$0 to f$38, so
 * each constructor spreads its values across slots whose declared types both variants can fill.
 * invoke then reads the slots back in the callee's argument order, casting the Object ones. The
 * layout and $r8$classId are final and set once, so an instance always makes the same call with
 * the same captured values.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.domain.EpgRepository;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;
import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup;
import com.nordavex.nerdypopcorn.ui.screens.SportsLeagueGridLayout;
import com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt;

import r0.p2_2;
import r0.z0_2;

import java.util.List;
import java.util.Map;
import java.util.Set;

import z.v_2;

public final /* synthetic */ class SportsScreenLambda implements jb.a_2 {
    // Selects which captured call invoke() forwards to.
    public final /* synthetic */ int $r8$classId;
    /**
     * A slot is declared r0.a1_2, z0_2 or boolean only where both constructors store that type.
     * Wherever the two disagree it is Object and invoke casts it back, which is why variant 0's
     * values land in scattered slots.
     */
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ r0.a1_2 f$1;
    public final /* synthetic */ Object f$2;
    public final /* synthetic */ r0.a1_2 f$3;
    public final /* synthetic */ r0.a1_2 f$4;
    public final /* synthetic */ Object f$5;
    public final /* synthetic */ r0.a1_2 f$6;
    public final /* synthetic */ r0.a1_2 f$7;
    public final /* synthetic */ r0.a1_2 f$8;
    public final /* synthetic */ r0.a1_2 f$9;
    public final /* synthetic */ r0.a1_2 f$10;
    public final /* synthetic */ r0.a1_2 f$11;
    public final /* synthetic */ r0.a1_2 f$12;
    public final /* synthetic */ r0.a1_2 f$13;
    /**
     * Holds a z0_2 in variant 0 and the String in variant 1, so it must be Object and is cast
     * differently in each branch.
     */
    public final /* synthetic */ Object f$14;
    public final /* synthetic */ boolean f$15;
    public final /* synthetic */ Object f$16;
    public final /* synthetic */ Object f$17;
    public final /* synthetic */ Object f$18;
    public final /* synthetic */ r0.a1_2 f$19;
    public final /* synthetic */ r0.a1_2 f$20;
    public final /* synthetic */ r0.a1_2 f$21;
    public final /* synthetic */ Object f$22;
    public final /* synthetic */ Object f$23;
    public final /* synthetic */ Object f$24;
    public final /* synthetic */ r0.a1_2 f$25;
    public final /* synthetic */ r0.a1_2 f$26;
    /**
     * Both constructors store a z0_2 here, so this slot alone can keep that type. That is why
     * variant 0's first parameter goes to f$27 rather than f$0.
     */
    public final /* synthetic */ z0_2 f$27;
    public final /* synthetic */ r0.a1_2 f$28;
    public final /* synthetic */ r0.a1_2 f$29;
    public final /* synthetic */ r0.a1_2 f$30;
    /**
     * Variant 1 keeps its List here, so variant 0's r0.a1_2 sits in this Object slot and is cast
     * back to r0.a1_2 when passed on.
     */
    public final /* synthetic */ Object f$31;
    public final /* synthetic */ Object f$32;
    public final /* synthetic */ Object f$33;
    public final /* synthetic */ Object f$34;
    public final /* synthetic */ Object f$35;
    public final /* synthetic */ r0.a1_2 f$36;
    public final /* synthetic */ Object f$37;
    public final /* synthetic */ Object f$38;

    /**
     * Parameter order matches the argument order of handleAppPlaybackAction exactly, even though
     * the slots jump around. Reordering a parameter means moving both its slot assignment here and
     * its read in case 0; otherwise arguments shift position.
     */
    public /* synthetic */ SportsScreenLambda(z0_2 booleanStateRef, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, boolean z, NerdyPopcornAppContainer nerdyPopcornAppContainer, GuideViewModel guideViewModel, r0.a1_2 mutableObjectState4, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime nppPlaybackRuntime, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, z0_2 booleanStateRef2, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, r0.a1_2 mutableObjectState9, r0.a1_2 mutableObjectState10, r0.a1_2 mutableObjectState11, r0.a1_2 mutableObjectState12, r0.a1_2 mutableObjectState13, r0.a1_2 mutableObjectState14, r0.a1_2 mutableObjectState15, r0.a1_2 mutableObjectState16, r0.a1_2 mutableObjectState17, z0_2 booleanStateRef3, r0.a1_2 mutableObjectState18, z0_2 booleanStateRef4, z0_2 booleanStateRef5, r0.a1_2 mutableObjectState19, r0.a1_2 mutableObjectState20, z0_2 booleanStateRef6, z0_2 booleanStateRef7, z0_2 booleanStateRef8, z0_2 booleanStateRef9, r0.a1_2 mutableObjectState21, z0_2 booleanStateRef10, z0_2 booleanStateRef11, z0_2 booleanStateRef12) {
        this.$r8$classId = 0;
        this.f$27 = booleanStateRef;
        this.f$1 = mutableObjectState;
        this.f$3 = mutableObjectState2;
        this.f$4 = mutableObjectState3;
        this.f$15 = z;
        this.f$32 = nerdyPopcornAppContainer;
        this.f$33 = guideViewModel;
        this.f$34 = mutableObjectState4;
        this.f$35 = startupPlaybackRecoveryStore;
        this.f$37 = exoPlayer;
        this.f$38 = nppPlaybackRuntime;
        this.f$6 = mutableObjectState5;
        this.f$7 = mutableObjectState6;
        this.f$0 = booleanStateRef2;
        this.f$8 = mutableObjectState7;
        this.f$9 = mutableObjectState8;
        this.f$10 = mutableObjectState9;
        this.f$11 = mutableObjectState10;
        this.f$12 = mutableObjectState11;
        this.f$13 = mutableObjectState12;
        this.f$19 = mutableObjectState13;
        this.f$20 = mutableObjectState14;
        this.f$21 = mutableObjectState15;
        this.f$25 = mutableObjectState16;
        this.f$28 = mutableObjectState17;
        this.f$2 = booleanStateRef3;
        this.f$29 = mutableObjectState18;
        this.f$5 = booleanStateRef4;
        this.f$14 = booleanStateRef5;
        this.f$30 = mutableObjectState19;
        this.f$36 = mutableObjectState20;
        this.f$16 = booleanStateRef6;
        this.f$17 = booleanStateRef7;
        this.f$18 = booleanStateRef8;
        this.f$22 = booleanStateRef9;
        this.f$31 = mutableObjectState21;
        this.f$23 = booleanStateRef10;
        this.f$24 = booleanStateRef11;
        this.f$26 = booleanStateRef12;
    }

    /**
     * Stores its 39 parameters in f$0 through f$38 in order, and case 1 reads them in that same
     * order. For handleSportsScreenAction, the slot index therefore equals the argument position.
     */
    public /* synthetic */ SportsScreenLambda(SportsEventGroup sportsEventGroup, r0.a1_2 mutableObjectState, jb.c_2 oneArgCallback, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, v_2 repositoryHandle, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, r0.a1_2 mutableObjectState9, r0.a1_2 mutableObjectState10, r0.a1_2 mutableObjectState11, String str, boolean z, ub.y_2 coroutineScope, EpgRepository epgRepository, dc.a_2 mutex, r0.a1_2 mutableObjectState12, r0.a1_2 mutableObjectState13, r0.a1_2 mutableObjectState14, LiveTvRepository liveTvRepository, Set set, AppSettings appSettings, r0.a1_2 mutableObjectState15, r0.y0_2 intStateRef, z0_2 booleanStateRef, r0.a1_2 mutableObjectState16, r0.a1_2 mutableObjectState17, r0.a1_2 mutableObjectState18, List list, SportsEventGroup sportsEventGroup2, m1.y_2 focusRequester, SportsEventGroup sportsEventGroup3, m1.y_2 focusRequester2, r0.a1_2 mutableObjectState19, Map map, SportsLeagueGridLayout sportsLeagueGridLayout) {
        this.$r8$classId = 1;
        this.f$0 = sportsEventGroup;
        this.f$1 = mutableObjectState;
        this.f$2 = oneArgCallback;
        this.f$3 = mutableObjectState2;
        this.f$4 = mutableObjectState3;
        this.f$5 = repositoryHandle;
        this.f$6 = mutableObjectState4;
        this.f$7 = mutableObjectState5;
        this.f$8 = mutableObjectState6;
        this.f$9 = mutableObjectState7;
        this.f$10 = mutableObjectState8;
        this.f$11 = mutableObjectState9;
        this.f$12 = mutableObjectState10;
        this.f$13 = mutableObjectState11;
        this.f$14 = str;
        this.f$15 = z;
        this.f$16 = coroutineScope;
        this.f$17 = epgRepository;
        this.f$18 = mutex;
        this.f$19 = mutableObjectState12;
        this.f$20 = mutableObjectState13;
        this.f$21 = mutableObjectState14;
        this.f$22 = liveTvRepository;
        this.f$23 = set;
        this.f$24 = appSettings;
        this.f$25 = mutableObjectState15;
        this.f$26 = intStateRef;
        this.f$27 = booleanStateRef;
        this.f$28 = mutableObjectState16;
        this.f$29 = mutableObjectState17;
        this.f$30 = mutableObjectState18;
        this.f$31 = list;
        this.f$32 = sportsEventGroup2;
        this.f$33 = focusRequester;
        this.f$34 = sportsEventGroup3;
        this.f$35 = focusRequester2;
        this.f$36 = mutableObjectState19;
        this.f$37 = map;
        this.f$38 = sportsLeagueGridLayout;
    }

    @Override
    public final Object invoke() {
        // Only the two constructors set the id, to 0 or 1, so the default branch serves id 1
        // alone.
        switch (this.$r8$classId) {
            case 0:
                // Reads slots in parameter order: the first argument comes from f$27, the
                // fourteenth from f$0 cast to z0_2 and the thirty-sixth from f$31 cast to r0.a1_2.
                // A value whose runtime type does not match its cast throws ClassCastException
                // before the handler is called.
                return NerdyPopcornAppKt.handleAppPlaybackAction(this.f$27, this.f$1, this.f$3, this.f$4, this.f$15, (NerdyPopcornAppContainer) this.f$32, (GuideViewModel) this.f$33, (p2_2) this.f$34, (StartupPlaybackRecoveryStore) this.f$35, (ExoPlayer) this.f$37, (NppPlaybackRuntime) this.f$38, this.f$6, this.f$7, (z0_2) this.f$0, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$19, this.f$20, this.f$21, this.f$25, this.f$28, (z0_2) this.f$2, this.f$29, (z0_2) this.f$5, (z0_2) this.f$14, this.f$30, this.f$36, (z0_2) this.f$16, (z0_2) this.f$17, (z0_2) this.f$18, (z0_2) this.f$22, (r0.a1_2) this.f$31, (z0_2) this.f$23, (z0_2) this.f$24, (z0_2) this.f$26);
            default:
                // Passes f$0 to f$38 in order, casting the Object slots back to the constructor's
                // parameter types, such as f$16 to ub.y_2 and f$26 to r0.y0_2.
                return SportsScreenKt.handleSportsScreenAction((SportsEventGroup) this.f$0, this.f$1, (jb.c_2) this.f$2, this.f$3, this.f$4, (v_2) this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, (String) this.f$14, this.f$15, (ub.y_2) this.f$16, (EpgRepository) this.f$17, (dc.a_2) this.f$18, this.f$19, this.f$20, this.f$21, (LiveTvRepository) this.f$22, (Set) this.f$23, (AppSettings) this.f$24, this.f$25, (r0.y0_2) this.f$26, this.f$27, this.f$28, this.f$29, this.f$30, (List) this.f$31, (SportsEventGroup) this.f$32, (m1.y_2) this.f$33, (SportsEventGroup) this.f$34, (m1.y_2) this.f$35, this.f$36, (Map) this.f$37, (SportsLeagueGridLayout) this.f$38);
        }
    }
}
