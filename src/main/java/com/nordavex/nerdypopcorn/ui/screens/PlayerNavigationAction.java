/*
 * Bundles the arguments for one of five navigation or playback actions and runs that action when
 * invoked with no arguments. Each of the five constructors fixes its own variant from 0 to 4 and
 * stores its arguments in the same ten fields. Several of those fields are typed Object because
 * each constructor puts a different type in them. invoke casts the fields back to the types that
 * constructor accepted and calls the matching function in GuideScreenKt, SearchScreenKt,
 * SportsScreenKt or XtreamLoginScreenKt.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class PlayerNavigationAction implements jb.a_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    /**
     * The field names fit the roles of variant 0 only. For example, variant 2 keeps a List in
     * viewModel and variant 4 keeps an i2.j2 in request, so read each field by the constructor
     * that set it.
     */
    public final java.lang.Object request;
    public final java.lang.Object viewModel;
    public final r0.a1_2 focusState;
    public final r0.a1_2 scrollState;
    public final java.lang.Object repository;
    public final java.lang.Object selection;
    public final r0.a1_2 playState;
    public final r0.a1_2 dialogState;
    public final java.lang.Object settings;
    public final r0.a1_2 hostState;

    /**
     * Variant 0, guide playback: the PlaybackRequest and PlayerViewModel stored here are cast back
     * to those types in case 0 of invoke.
     */
    public PlayerNavigationAction(com.nordavex.nerdypopcorn.player.PlaybackRequest request, com.nordavex.nerdypopcorn.player.PlayerViewModel viewModel, r0.a1_2 focusState, r0.a1_2 scrollState, n4.d1_2 repository, r0.z0_2 selection, r0.a1_2 playState, r0.a1_2 dialogState, r0.z0_2 settings, r0.a1_2 hostState) {
        this.variant = 0;
        this.request = request;
        this.viewModel = viewModel;
        this.focusState = focusState;
        this.scrollState = scrollState;
        this.repository = repository;
        this.selection = selection;
        this.playState = playState;
        this.dialogState = dialogState;
        this.settings = settings;
        this.hostState = hostState;
    }

    /**
     * Variant 1, search results: invoke passes the fields to openSearchResult in exactly this
     * parameter order, not in field declaration order.
     */
    public PlayerNavigationAction(jb.c_2 request, r0.a1_2 focusState, r0.a1_2 scrollState, ub.y_2 viewModel, r0.a1_2 playState, r0.a1_2 dialogState, r0.a1_2 hostState, r0.a1_2 repository, r0.a1_2 selection, m1.y_2 settings) {
        this.variant = 1;
        this.request = request;
        this.focusState = focusState;
        this.scrollState = scrollState;
        this.viewModel = viewModel;
        this.playState = playState;
        this.dialogState = dialogState;
        this.hostState = hostState;
        this.repository = repository;
        this.selection = selection;
        this.settings = settings;
    }

    /**
     * Variant 2, sports list entry: the List is kept in viewModel and the z.v_2 in selection.
     */
    public PlayerNavigationAction(m1.y_2 request, java.util.List viewModel, jb.c_2 repository, r0.a1_2 focusState, r0.a1_2 scrollState, r0.a1_2 playState, z.v_2 selection, r0.a1_2 dialogState, r0.a1_2 hostState, r0.a1_2 settings) {
        this.variant = 2;
        this.request = request;
        this.viewModel = viewModel;
        this.repository = repository;
        this.focusState = focusState;
        this.scrollState = scrollState;
        this.playState = playState;
        this.selection = selection;
        this.dialogState = dialogState;
        this.hostState = hostState;
        this.settings = settings;
    }

    /**
     * Variant 3, sports event: repository holds an r0.y0_2 here and selection a z.v_2.
     */
    public PlayerNavigationAction(jb.c_2 request, ub.y_2 viewModel, r0.a1_2 focusState, r0.a1_2 scrollState, r0.a1_2 playState, r0.y0_2 repository, z.v_2 selection, r0.a1_2 dialogState, r0.a1_2 hostState, r0.a1_2 settings) {
        this.variant = 3;
        this.request = request;
        this.viewModel = viewModel;
        this.focusState = focusState;
        this.scrollState = scrollState;
        this.playState = playState;
        this.repository = repository;
        this.selection = selection;
        this.dialogState = dialogState;
        this.hostState = hostState;
        this.settings = settings;
    }

    /**
     * Variant 4: the parameters open with four r0.a1_2 states, and submitXtreamLogin receives them
     * in that same leading position.
     */
    public PlayerNavigationAction(r0.a1_2 focusState, r0.a1_2 scrollState, r0.a1_2 playState, r0.a1_2 dialogState, i2.j2 request, r0.a1_2 hostState, ub.y_2 viewModel, q.x1_2 repository, m1.y_2 selection, m1.k_2 settings) {
        this.variant = 4;
        this.focusState = focusState;
        this.scrollState = scrollState;
        this.playState = playState;
        this.dialogState = dialogState;
        this.request = request;
        this.hostState = hostState;
        this.viewModel = viewModel;
        this.repository = repository;
        this.selection = selection;
        this.settings = settings;
    }

    @Override()
    public final java.lang.Object invoke() {
        // Only the constructors set variant, and each sets a constant from 0 to 4. So the default
        // branch runs only for variant 4, and every cast below matches the type accepted by that
        // variant's constructor.
        switch (variant) {
            case 0: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.startGuidePlayback((com.nordavex.nerdypopcorn.player.PlaybackRequest) request, (com.nordavex.nerdypopcorn.player.PlayerViewModel) viewModel, focusState, scrollState, (n4.d1_2) repository, (r0.z0_2) selection, playState, dialogState, (r0.z0_2) settings, hostState);
            }
            case 1: {
                return com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.openSearchResult((jb.c_2) request, focusState, scrollState, (ub.y_2) viewModel, playState, dialogState, hostState, (r0.a1_2) repository, (r0.a1_2) selection, (m1.y_2) settings);
            }
            case 2: {
                return com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt.openSportsListEntry((m1.y_2) request, (java.util.List) viewModel, (jb.c_2) repository, focusState, scrollState, playState, (z.v_2) selection, dialogState, hostState, (r0.a1_2) settings);
            }
            case 3: {
                return com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt.openSportsEvent((jb.c_2) request, (ub.y_2) viewModel, focusState, scrollState, playState, (r0.y0_2) repository, (z.v_2) selection, dialogState, hostState, (r0.a1_2) settings);
            }
            // A new constructor needs its own variant number and case. If it fell through to this
            // branch, its fields would be cast to variant 4's types and throw ClassCastException.
            default: {
                return com.nordavex.nerdypopcorn.ui.screens.XtreamLoginScreenKt.submitXtreamLogin(focusState, scrollState, playState, dialogState, (i2.j2) request, hostState, (ub.y_2) viewModel, (q.x1_2) repository, (m1.y_2) selection, (m1.k_2) settings);
            }
        }
    }
}
