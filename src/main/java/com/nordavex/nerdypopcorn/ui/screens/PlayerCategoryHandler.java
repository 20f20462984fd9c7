/*
 * Single-argument callback shared by the player screen and the sports screen. It captures a y_2
 * scope, many a1_2 state holders and a few typed objects, then passes them with the argument
 * either to PlayerScreenKt.selectBrowserCategory or to SportsScreenKt.sportsFilterFor. Several
 * fields are typed Object, or are reused, so each constructor can store its own types in them.
 * invoke casts them back by mode, so the mode set by each constructor and the casts in invoke must
 * stay in step.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory;

import java.util.Set;

import jb.c_2;
import r0.a1_2;
import r0.p2_2;
import r0.y0_2;
import r0.z0_2;
import ub.y_2;
import z.v_2;

public final class PlayerCategoryHandler implements c_2 {
    // 0: player category selection, otherwise sports filter selection.
    public final int mode;
    /**
     * Holds a z0_2 in mode 0 and a c_2 in mode 1.
     */
    public final Object source;
    /**
     * A Set in mode 0, an a1_2 in mode 1.
     */
    public final Object channelIds;
    public final y_2 scope;
    public final a1_2 stateO;
    /**
     * A LiveTvRepository in mode 0, a v_2 in mode 1.
     */
    public final Object repository;
    public final a1_2 stateP;
    /**
     * In mode 0 onFirst and onSecond are used as p2_2; in mode 1 they hold a1_2 values that invoke
     * casts back to a1_2.
     */
    public final p2_2 onFirst;
    public final p2_2 onSecond;
    public final a1_2 stateQ;
    /**
     * A PlaybackRequest in mode 0; in mode 1 it carries the y0_2 index state.
     */
    public final Object playbackRequest;
    public final a1_2 stateR;
    public final a1_2 stateS;
    public final a1_2 stateT;
    public final a1_2 stateU;
    public final a1_2 stateV;

    /**
     * Mode 1 constructor for the sports filter; the y0_2 index state goes into playbackRequest,
     * and the two trailing a1_2 values go into onFirst and onSecond.
     */
    public PlayerCategoryHandler(c_2 source, y_2 scope, a1_2 stateO, a1_2 stateP, a1_2 stateQ, a1_2 stateR, a1_2 stateS, a1_2 stateT, a1_2 stateU, a1_2 stateV, a1_2 channelIds, y0_2 indexState, v_2 repository, a1_2 onFirst, a1_2 onSecond) {
        this.mode = 1;
        this.source = source;
        this.scope = scope;
        this.stateO = stateO;
        this.stateP = stateP;
        this.stateQ = stateQ;
        this.stateR = stateR;
        this.stateS = stateS;
        this.stateT = stateT;
        this.stateU = stateU;
        this.stateV = stateV;
        this.channelIds = channelIds;
        this.playbackRequest = indexState;
        this.repository = repository;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                z0_2 source = (z0_2)this.source;
                Set channelIds = (Set)this.channelIds;
                PlaybackRequest request = (PlaybackRequest)this.playbackRequest;
                LiveTvRepository repository = (LiveTvRepository)this.repository;
                a1_2 stateV = this.stateV;
                // The argument must be a LiveTvChannelBrowserCategory in this mode.
                LiveTvChannelBrowserCategory category = (LiveTvChannelBrowserCategory)obj;
                // The argument order follows the mode-0 constructor rather than the field layout:
                // stateO, stateP and stateQ come before scope and source.
                return PlayerScreenKt.selectBrowserCategory(this.stateO, this.stateP, this.stateQ, scope, source, stateR, stateS, stateT, channelIds, request, repository, onFirst, onSecond, stateU, stateV, category);
            }
            default: {
                c_2 source = (c_2)this.source;
                a1_2 channelIds = (a1_2) this.channelIds;
                y0_2 indexState = (y0_2) this.playbackRequest;
                v_2 repository = (v_2)this.repository;
                a1_2 state = (a1_2)this.onFirst;
                a1_2 focusState = (a1_2)this.onSecond;
                // The sports filter arrives as a String; a non-String argument fails this cast.
                String filter = (String)obj;
                return SportsScreenKt.sportsFilterFor(source, scope, stateO, stateP, stateQ, stateR, stateS, stateT, stateU, stateV, channelIds, indexState, repository, state, focusState, filter);
            }
        }
    }

    /**
     * Mode 0 constructor used by the player screen; its parameter order matches what
     * selectBrowserCategory is given in invoke.
     */
    public PlayerCategoryHandler(a1_2 stateO, a1_2 stateP, a1_2 stateQ, y_2 scope, z0_2 source, a1_2 stateR, a1_2 stateS, a1_2 stateT, Set channelIds, PlaybackRequest playbackRequest, LiveTvRepository repository, p2_2 onFirst, p2_2 onSecond, a1_2 stateU, a1_2 stateV) {
        this.mode = 0;
        this.stateO = stateO;
        this.stateP = stateP;
        this.stateQ = stateQ;
        this.scope = scope;
        this.source = source;
        this.stateR = stateR;
        this.stateS = stateS;
        this.stateT = stateT;
        this.channelIds = channelIds;
        this.playbackRequest = playbackRequest;
        this.repository = repository;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.stateU = stateU;
        this.stateV = stateV;
    }
}
