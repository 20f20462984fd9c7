/*
 * Captures the player, app container, recovery store, playback runtime, settings, guide view
 * model, thirteen holder values, thirty-eight state values, three observed values, a scope and a
 * flag at construction, then hands all of them unchanged to one of four NerdyPopcornAppKt handlers
 * when the no-argument invoke() runs. The variant field, fixed at construction, picks the handler.
 * The argument list is identical for all four calls, so the handlers differ only in what they do
 * with the same inputs. Nothing is computed here: the class only defers a call until invoke() is
 * reached, and repeated calls to invoke() reuse the same captured references.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.p2_2;
import r0.z0_2;

public final class ComposeActionThunk implements jb.a_2 {
    // Selects which app-level action the captured values are forwarded to.
    public final int variant;
    /**
     * Passed as the fifth argument to every handler, right after the playback runtime, whatever
     * the variant.
     */
    public final AppSettings settings;
    public final r0.a1_2 state1;
    public final r0.a1_2 state2;
    public final r0.a1_2 state3;
    public final r0.a1_2 state4;
    public final r0.a1_2 state5;
    public final r0.a1_2 state6;
    /**
     * A primitive, so its value is copied at construction and later changes to the caller's
     * boolean never reach invoke(). It is always the last argument of each handler call.
     */
    public final boolean flag;
    public final r0.a1_2 state7;
    public final r0.a1_2 state8;
    public final r0.a1_2 state9;
    /**
     * Sixth argument to each handler, placed before all holder and state values.
     */
    public final GuideViewModel guideViewModel;
    public final r0.a1_2 state10;
    public final r0.a1_2 state11;
    public final r0.a1_2 state12;
    public final r0.a1_2 state13;
    public final r0.a1_2 state14;
    public final r0.a1_2 state15;
    public final r0.a1_2 state16;
    public final r0.a1_2 state17;
    public final r0.a1_2 state18;
    public final r0.a1_2 state19;
    public final r0.a1_2 state20;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime playbackRuntime;
    public final r0.a1_2 state21;
    public final r0.a1_2 state22;
    /**
     * Holder fields go to the handlers in numeric order, holder1 to holder13, after guideViewModel
     * and before state1.
     */
    public final z0_2 holder1;
    public final r0.a1_2 state23;
    public final r0.a1_2 state24;
    public final r0.a1_2 state25;
    public final r0.a1_2 state26;
    public final z0_2 holder2;
    public final NerdyPopcornAppContainer container;
    /**
     * Passed second to last in every handler call, just before flag.
     */
    public final ub.y_2 scope;
    public final r0.a1_2 state27;
    public final r0.a1_2 state28;
    /**
     * observed1 to observed3 are passed after state38 and before scope, not among the state values
     * they are declared between.
     */
    public final p2_2 observed1;
    public final z0_2 holder3;
    public final r0.a1_2 state29;
    public final z0_2 holder4;
    public final r0.a1_2 state30;
    public final p2_2 observed2;
    public final p2_2 observed3;
    public final r0.a1_2 state31;
    public final z0_2 holder5;
    public final z0_2 holder6;
    public final z0_2 holder7;
    public final r0.a1_2 state32;
    public final z0_2 holder8;
    public final z0_2 holder9;
    public final r0.a1_2 state33;
    public final r0.a1_2 state34;
    public final z0_2 holder10;
    public final r0.a1_2 state35;
    public final r0.a1_2 state36;
    public final z0_2 holder11;
    public final z0_2 holder12;
    public final z0_2 holder13;
    public final r0.a1_2 state37;
    public final r0.a1_2 state38;

    /**
     * Always builds variant 0, so invoke() on an instance made here reaches handlePrimaryAppAction
     * only. The parameters are grouped as typed references, then holders, then states, then scope
     * and flag. This matches the handler argument order, except that observed1 sits between
     * state28 and state29, and observed2 and observed3 sit between state30 and state31.
     */
    public ComposeActionThunk(ExoPlayer player, NerdyPopcornAppContainer container,
            StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, AppSettings settings,
            GuideViewModel guideViewModel, z0_2 holder1, z0_2 holder2, z0_2 holder3, z0_2 holder4, z0_2 holder5,
            z0_2 holder6, z0_2 holder7, z0_2 holder8, z0_2 holder9, z0_2 holder10, z0_2 holder11, z0_2 holder12,
            z0_2 holder13, r0.a1_2 state1, r0.a1_2 state2, r0.a1_2 state3, r0.a1_2 state4, r0.a1_2 state5,
            r0.a1_2 state6, r0.a1_2 state7, r0.a1_2 state8, r0.a1_2 state9, r0.a1_2 state10, r0.a1_2 state11,
            r0.a1_2 state12, r0.a1_2 state13, r0.a1_2 state14, r0.a1_2 state15, r0.a1_2 state16, r0.a1_2 state17,
            r0.a1_2 state18, r0.a1_2 state19, r0.a1_2 state20, r0.a1_2 state21, r0.a1_2 state22, r0.a1_2 state23,
            r0.a1_2 state24, r0.a1_2 state25, r0.a1_2 state26, r0.a1_2 state27, r0.a1_2 state28, r0.a1_2 observed1,
            r0.a1_2 state29, r0.a1_2 state30, r0.a1_2 observed2, r0.a1_2 observed3, r0.a1_2 state31, r0.a1_2 state32,
            r0.a1_2 state33, r0.a1_2 state34, r0.a1_2 state35, r0.a1_2 state36, r0.a1_2 state37, r0.a1_2 state38,
            ub.y_2 scope, boolean flag) {
        // Set to a constant rather than taken from a parameter, so an instance meant for another
        // handler has to come from the second constructor.
        this.variant = 0;
        // The assignments follow the field declaration order, not the parameter order. Because
        // they bind by name, reordering either list does not change which value lands in which
        // field.
        this.settings = settings;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.flag = flag;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.guideViewModel = guideViewModel;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.recoveryStore = recoveryStore;
        this.player = player;
        this.playbackRuntime = playbackRuntime;
        this.state21 = state21;
        this.state22 = state22;
        this.holder1 = holder1;
        this.state23 = state23;
        this.state24 = state24;
        this.state25 = state25;
        this.state26 = state26;
        this.holder2 = holder2;
        this.container = container;
        this.scope = scope;
        this.state27 = state27;
        this.state28 = state28;
        this.observed1 = observed1;
        this.holder3 = holder3;
        this.state29 = state29;
        this.holder4 = holder4;
        this.state30 = state30;
        this.observed2 = observed2;
        this.observed3 = observed3;
        this.state31 = state31;
        this.holder5 = holder5;
        this.holder6 = holder6;
        this.holder7 = holder7;
        this.state32 = state32;
        this.holder8 = holder8;
        this.holder9 = holder9;
        this.state33 = state33;
        this.state34 = state34;
        this.holder10 = holder10;
        this.state35 = state35;
        this.state36 = state36;
        this.holder11 = holder11;
        this.holder12 = holder12;
        this.holder13 = holder13;
        this.state37 = state37;
        this.state38 = state38;
    }

    /**
     * Takes the variant as its last parameter and the other values in a different order again: it
     * starts with flag and places the typed references among the states. Most parameters share the
     * type r0.a1_2 or z0_2, so a caller that swaps two of them still compiles but feeds a value to
     * the wrong handler argument. For example, the fifth argument is guideViewModel here but
     * settings in the first constructor.
     */
    public ComposeActionThunk(boolean flag, r0.a1_2 state1, r0.a1_2 state2, r0.a1_2 state3,
            GuideViewModel guideViewModel, r0.a1_2 state4, r0.a1_2 state5, r0.a1_2 state6, r0.a1_2 state7,
            r0.a1_2 state8, r0.a1_2 state9, r0.a1_2 state10, r0.a1_2 state11, r0.a1_2 state12, r0.a1_2 state13,
            r0.a1_2 state14, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player,
            NppPlaybackRuntime playbackRuntime, r0.a1_2 state15, r0.a1_2 state16, z0_2 holder1, r0.a1_2 state17,
            r0.a1_2 state18, r0.a1_2 state19, r0.a1_2 state20, z0_2 holder2, AppSettings settings, r0.a1_2 state21,
            r0.a1_2 state22, r0.a1_2 state23, r0.a1_2 state24, r0.a1_2 state25, r0.a1_2 state26,
            NerdyPopcornAppContainer container, ub.y_2 scope, r0.a1_2 state27, r0.a1_2 state28, r0.a1_2 observed1,
            z0_2 holder3, r0.a1_2 state29, z0_2 holder4, r0.a1_2 state30, r0.a1_2 observed2, r0.a1_2 observed3,
            r0.a1_2 state31, z0_2 holder5, z0_2 holder6, z0_2 holder7, r0.a1_2 state32, z0_2 holder8, z0_2 holder9,
            r0.a1_2 state33, r0.a1_2 state34, z0_2 holder10, r0.a1_2 state35, r0.a1_2 state36, z0_2 holder11,
            z0_2 holder12, z0_2 holder13, r0.a1_2 state37, r0.a1_2 state38, int variant) {
        // Stored without a range check: any int is accepted, and every value other than 0, 1 and 2
        // routes to handleDefaultAppAction.
        this.variant = variant;
        this.flag = flag;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.guideViewModel = guideViewModel;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.recoveryStore = recoveryStore;
        this.player = player;
        this.playbackRuntime = playbackRuntime;
        this.state15 = state15;
        this.state16 = state16;
        this.holder1 = holder1;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.holder2 = holder2;
        this.settings = settings;
        this.state21 = state21;
        this.state22 = state22;
        this.state23 = state23;
        this.state24 = state24;
        this.state25 = state25;
        this.state26 = state26;
        this.container = container;
        this.scope = scope;
        this.state27 = state27;
        this.state28 = state28;
        this.observed1 = observed1;
        this.holder3 = holder3;
        this.state29 = state29;
        this.holder4 = holder4;
        this.state30 = state30;
        this.observed2 = observed2;
        this.observed3 = observed3;
        this.state31 = state31;
        this.holder5 = holder5;
        this.holder6 = holder6;
        this.holder7 = holder7;
        this.state32 = state32;
        this.holder8 = holder8;
        this.holder9 = holder9;
        this.state33 = state33;
        this.state34 = state34;
        this.holder10 = holder10;
        this.state35 = state35;
        this.state36 = state36;
        this.holder11 = holder11;
        this.holder12 = holder12;
        this.holder13 = holder13;
        this.state37 = state37;
        this.state38 = state38;
    }

    @Override
    public final Object invoke() {
        // The switch runs on every call, but variant is final, so each instance always reaches the
        // same handler: 0 primary, 1 secondary, 2 tertiary, and anything else (for example 3, 7 or
        // -1) default.
        switch (this.variant) {
            case 0: {
                // These locals hold the same references as the fields and sit in the same argument
                // positions a field read would, so the call behaves exactly as with direct reads.
                r0.a1_2 state37 = this.state37;
                r0.a1_2 state38 = this.state38;
                // Returns whatever the handler returns, unchanged. This argument order is the one
                // every handler expects, so adding, removing or reordering a captured value means
                // editing all four calls together with both constructors.
                return NerdyPopcornAppKt.handlePrimaryAppAction(player, container, recoveryStore, playbackRuntime,
                        settings, guideViewModel, holder1, holder2, holder3, holder4, holder5, holder6, holder7,
                        holder8, holder9, holder10, holder11, holder12, holder13, state1, state2, state3, state4,
                        state5, state6, state7, state8, state9, state10, state11, state12, state13, state14, state15,
                        state16, state17, state18, state19, state20, state21, state22, state23, state24, state25,
                        state26, state27, state28, state29, state30, state31, state32, state33, state34, state35,
                        state36, state37, state38, observed1, observed2, observed3, scope, flag);
            }
            // Same arguments as the primary call; only the target handler differs.
            case 1: {
                r0.a1_2 state37 = this.state37;
                r0.a1_2 state38 = this.state38;
                return NerdyPopcornAppKt.handleSecondaryAppAction(player, container, recoveryStore, playbackRuntime,
                        settings, guideViewModel, holder1, holder2, holder3, holder4, holder5, holder6, holder7,
                        holder8, holder9, holder10, holder11, holder12, holder13, state1, state2, state3, state4,
                        state5, state6, state7, state8, state9, state10, state11, state12, state13, state14, state15,
                        state16, state17, state18, state19, state20, state21, state22, state23, state24, state25,
                        state26, state27, state28, state29, state30, state31, state32, state33, state34, state35,
                        state36, state37, state38, observed1, observed2, observed3, scope, flag);
            }
            // Same arguments again, sent to the tertiary handler for variant 2.
            case 2: {
                r0.a1_2 state37 = this.state37;
                r0.a1_2 state38 = this.state38;
                return NerdyPopcornAppKt.handleTertiaryAppAction(player, container, recoveryStore, playbackRuntime,
                        settings, guideViewModel, holder1, holder2, holder3, holder4, holder5, holder6, holder7,
                        holder8, holder9, holder10, holder11, holder12, holder13, state1, state2, state3, state4,
                        state5, state6, state7, state8, state9, state10, state11, state12, state13, state14, state15,
                        state16, state17, state18, state19, state20, state21, state22, state23, state24, state25,
                        state26, state27, state28, state29, state30, state31, state32, state33, state34, state35,
                        state36, state37, state38, observed1, observed2, observed3, scope, flag);
            }
            // Reached for every variant outside 0 to 2, including negative values, because the
            // second constructor does not check the range.
            default: {
                r0.a1_2 state37 = this.state37;
                r0.a1_2 state38 = this.state38;
                return NerdyPopcornAppKt.handleDefaultAppAction(player, container, recoveryStore, playbackRuntime,
                        settings, guideViewModel, holder1, holder2, holder3, holder4, holder5, holder6, holder7,
                        holder8, holder9, holder10, holder11, holder12, holder13, state1, state2, state3, state4,
                        state5, state6, state7, state8, state9, state10, state11, state12, state13, state14, state15,
                        state16, state17, state18, state19, state20, state21, state22, state23, state24, state25,
                        state26, state27, state28, state29, state30, state31, state32, state33, state34, state35,
                        state36, state37, state38, observed1, observed2, observed3, scope, flag);
            }
        }
    }
}
