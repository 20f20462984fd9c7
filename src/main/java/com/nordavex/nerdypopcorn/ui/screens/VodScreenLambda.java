/*
 * Carries eleven captured values in generically named fields and, when invoked with two arguments,
 * forwards them to VodLibraryScreenKt.onEpisodeWatchAction or
 * XtreamLoginScreenKt.loginFormContent. Each constructor fixes the switch: 0 for the episode watch
 * action and 1 for the login form. Each fills the shared fields with different kinds of values
 * that the matching branch casts back.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodProgressRepository;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;

public final class VodScreenLambda implements jb.e_2 {
    /**
     * The only field with a fixed type, since both branches pass a jb.a_2 here: onSubmit for the
     * login form, action for the episode handler.
     */
    public final jb.a_2 f$action;
    public final Object f$dismiss;
    public final Object f$extra;
    public final Object f$focus;
    public final Object f$load;
    public final Object f$pageState;
    public final Object f$pinned;
    public final Object f$retry;
    public final Object f$scope;
    public final Object f$selection;
    public final Object f$visible;
    // Selects which lambda body invoke() runs.
    public final int $switching;

    /**
     * Login constructor: assignments do not follow the field names. For example, tokens go into
     * f$scope and onCancel into f$extra, and case 1 reads them back with that same mapping.
     */
    public VodScreenLambda(AppearanceTokens tokens, c0.d_2 screenState, XtreamLoginUiState uiState,
            jb.c_2 onServerChange, m1.y_2 serverFocus, jb.a_2 onSubmit, jb.c_2 onUsernameChange, jb.a_2 onBack,
            m1.y_2 usernameFocus, m1.y_2 passwordFocus, jb.a_2 onCancel) {
        this.$switching = 1;
        this.f$scope = tokens;
        this.f$pageState = screenState;
        this.f$selection = uiState;
        this.f$retry = onServerChange;
        this.f$focus = serverFocus;
        this.f$action = onSubmit;
        this.f$load = onUsernameChange;
        this.f$dismiss = onBack;
        this.f$visible = usernameFocus;
        this.f$pinned = passwordFocus;
        this.f$extra = onCancel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$switching) {
            case 0:
                // Episode branch: the first argument is a PendingEpisodeWatchAction and the second
                // a VodPlaybackProgress.Episode. The handler's parameter order differs from the
                // field order, with f$dismiss fourth and the progress repository in f$extra just
                // before the two arguments.
                return VodLibraryScreenKt.onEpisodeWatchAction((ub.y_2) this.f$scope, (r0.a1_2) this.f$pageState,
                        (r0.a1_2) this.f$selection, (r0.z0_2) this.f$dismiss, (r0.a1_2) this.f$retry,
                        (r0.a1_2) this.f$focus, (r0.z0_2) this.f$visible, this.f$action, (r0.z0_2) this.f$pinned,
                        (r0.a1_2) this.f$load, (VodProgressRepository) this.f$extra, (PendingEpisodeWatchAction) obj,
                        (VodPlaybackProgress.Episode) obj2);
            // Any non-zero switch takes the login path; the second argument is unboxed with
            // intValue, so a null there throws NullPointerException.
            default:
                return XtreamLoginScreenKt.loginFormContent((AppearanceTokens) this.f$scope,
                        (c0.d_2) this.f$pageState, (XtreamLoginUiState) this.f$selection, (jb.c_2) this.f$retry,
                        (m1.y_2) this.f$focus, this.f$action, (jb.c_2) this.f$load, (jb.a_2) this.f$dismiss,
                        (m1.y_2) this.f$visible, (m1.y_2) this.f$pinned, (jb.a_2) this.f$extra, (r0.k_2) obj,
                        ((Integer) obj2).intValue());
        }
    }

    /**
     * Episode constructor: fixes the switch to 0 and stores the progress repository in f$extra,
     * where case 0 casts it back.
     */
    public VodScreenLambda(ub.y_2 scope, r0.a1_2 pageState, r0.a1_2 selection, r0.z0_2 dismiss, r0.a1_2 retry,
            r0.a1_2 focus, r0.z0_2 visible, jb.a_2 action, r0.z0_2 pinned, r0.a1_2 load,
            VodProgressRepository progressRepository) {
        this.$switching = 0;
        this.f$scope = scope;
        this.f$pageState = pageState;
        this.f$selection = selection;
        this.f$dismiss = dismiss;
        this.f$retry = retry;
        this.f$focus = focus;
        this.f$visible = visible;
        this.f$action = action;
        this.f$pinned = pinned;
        this.f$load = load;
        this.f$extra = progressRepository;
    }
}
