/*
 * Stores sixteen captured values in shared fields and, when invoked with no arguments, passes them
 * to either PlayerScreenKt.playerRequestAction or SettingsScreenKt.xtreamLoginAction. Each
 * constructor fixes mode itself, so the constructor used decides which action runs. The
 * Object-typed fields first, payload, target, holder and last carry different types in each mode
 * and are cast back in invoke, which ties every field to the constructor that filled it.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import kotlin.jvm.functions.Function0;

import r0.p2_2;

// mode 0 runs the player screen callback, mode 1 the settings screen callback
public final class PlayerOrSettingsThunk implements Function0 {
    public final int mode;
    public final boolean flag;
    public final boolean flagTwo;
    public final Object first;
    public final r0.a1_2 primaryState;
    public final Object payload;
    public final r0.a1_2 secondaryState;
    public final r0.a1_2 tertiaryState;
    public final r0.a1_2 quaternaryState;
    public final r0.a1_2 extraState;
    public final r0.z0_2 sharedState;
    public final Object target;
    public final r0.a1_2 auxState;
    public final Object holder;
    public final Object last;
    public final r0.y0_2 leftState;
    public final r0.y0_2 rightState;

    /**
     * Player-action constructor. first holds the PlayerViewModel, payload the PlaybackRequest,
     * target the PlayerTarget, holder an r0.y0_2 and last an r0.a1_2; leftStateRef and
     * rightStateRef go to leftState and rightState.
     */
    public PlayerOrSettingsThunk(PlayerViewModel viewModel, r0.a1_2 primaryState, r0.a1_2 secondaryState, boolean flag, PlaybackRequest request, boolean flagTwo, r0.a1_2 tertiaryState, r0.a1_2 quaternaryState, r0.y0_2 leftStateRef, r0.y0_2 rightStateRef, PlayerTarget playerTarget, r0.z0_2 sharedState, r0.y0_2 holderState, r0.a1_2 auxState, r0.a1_2 extraState, r0.a1_2 lastState) {
        this.mode = 0;
        this.first = viewModel;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
        this.flag = flag;
        this.payload = request;
        this.flagTwo = flagTwo;
        this.tertiaryState = tertiaryState;
        this.quaternaryState = quaternaryState;
        this.leftState = leftStateRef;
        this.rightState = rightStateRef;
        this.target = playerTarget;
        this.sharedState = sharedState;
        this.holder = holderState;
        this.auxState = auxState;
        this.extraState = extraState;
        this.last = lastState;
    }

    /**
     * Login-action constructor. first holds firstState, payload the XtreamLoginViewModel, holder
     * the m1.k_2 value, target the targetState and last the i2.j2 host. The two leading booleans
     * fill flag and flagTwo in that order.
     */
    public PlayerOrSettingsThunk(boolean z, boolean z2, r0.a1_2 firstState, r0.a1_2 primaryState, r0.a1_2 secondaryState, r0.a1_2 tertiaryState, r0.a1_2 quaternaryState, i2.j2 host, r0.z0_2 sharedState, XtreamLoginViewModel viewModel, m1.k_2 stateHolder, r0.a1_2 auxState, r0.a1_2 targetState, r0.a1_2 extraState, r0.y0_2 leftStateRef, r0.y0_2 rightStateRef) {
        this.mode = 1;
        this.flag = z;
        this.flagTwo = z2;
        this.first = firstState;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
        this.tertiaryState = tertiaryState;
        this.quaternaryState = quaternaryState;
        this.last = host;
        this.sharedState = sharedState;
        this.payload = viewModel;
        this.holder = stateHolder;
        this.auxState = auxState;
        this.target = targetState;
        this.extraState = extraState;
        this.leftState = leftStateRef;
        this.rightState = rightStateRef;
    }

    @Override
    public final Object invoke() {
        // mode is only ever 0 or 1, since each constructor sets it to a fixed value. Case 0
        // rebuilds the player arguments in the order of the first constructor. The default branch
        // passes first third, after the two flags, following the login constructor. The casts in
        // each branch assume the values that branch's constructor stored.
        switch (this.mode) {
            case 0:
                return PlayerScreenKt.playerRequestAction((PlayerViewModel) this.first, this.primaryState, this.secondaryState, this.flag, (PlaybackRequest) this.payload, this.flagTwo, this.tertiaryState, this.quaternaryState, this.leftState, this.rightState, (PlayerTarget) this.target, this.sharedState, (r0.y0_2) this.holder, this.auxState, this.extraState, (r0.a1_2) this.last);
            default:
                return SettingsScreenKt.xtreamLoginAction(this.flag, this.flagTwo, (p2_2) this.first, this.primaryState, this.secondaryState, this.tertiaryState, this.quaternaryState, (i2.j2) this.last, this.sharedState, (XtreamLoginViewModel) this.payload, (m1.k_2) this.holder, this.auxState, (p2_2) this.target, this.extraState, this.leftState, this.rightState);
        }
    }
}
