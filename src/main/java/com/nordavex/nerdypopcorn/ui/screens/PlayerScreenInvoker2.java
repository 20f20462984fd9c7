/*
 * Holds every value the player screen needs, captured once at construction. When invoked as a
 * three-argument function, it passes all of them in declaration order to
 * PlayerScreenKt.PlayerScreen, followed by the content scope, the Composer and the trailing int it
 * was called with. It has no branches, defaults or checks, so its result is whatever PlayerScreen
 * returns. The fields are final, so new values need a new instance. Objects referenced by the
 * fields are shared with the creator, and later changes to them are seen here, while the booleans
 * stay as they were at construction.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository;
import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.domain.EpgRepository;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import java.util.List;
import java.util.Map;
import java.util.Set;

// Composable content lambda of the player screen; forwards every captured value to PlayerScreenKt.
public final class PlayerScreenInvoker2 implements Function3 {
    /**
     * The request and the autoPlay flag are the first two positional arguments to PlayerScreen,
     * and every field's position must match that function's parameter list.
     */
    public final PlaybackRequest playbackRequest;
    public final boolean autoPlay;
    /**
     * Neighboring fields of the same type, such as two r0.a1_2 values, can be swapped without any
     * compile error, so their order has to be checked by hand against PlayerScreen.
     */
    public final r0.a1_2 playerStateO;
    public final r0.a1_2 playerStateP;
    public final r0.a1_2 playerStateQ;
    public final r0.a1_2 playerStateR;
    public final r0.a1_2 playerStateS;
    public final r0.a1_2 playerStateT;
    public final r0.a1_2 playerStateU;
    public final r0.a1_2 playerStateV;
    /**
     * playerControlsW and playerScopeX split the run of r0.a1_2 fields. Inserting a field anywhere
     * in this run shifts every later argument.
     */
    public final r0.z0_2 playerControlsW;
    public final ub.y_2 playerScopeX;
    public final r0.a1_2 playerStateY;
    public final r0.p2_2 playerStateZ;
    public final r0.a1_2 playerStateA;
    public final r0.a1_2 playerStateB;
    public final r0.a1_2 playerStateC;
    public final r0.a1_2 playerStateD;
    public final r0.a1_2 playerStateE;
    public final r0.a1_2 playerStateF;
    /**
     * The EPG source and the two repositories are forwarded as they are; this class never calls
     * them.
     */
    public final dc.a_2 epgSource;
    public final LiveTvRepository liveTvRepository;
    public final EpgRepository epgRepository;
    /**
     * isLive is copied by value at construction, so a later change made by the creator is not seen
     * until a new instance is built.
     */
    public final boolean isLive;
    public final r0.a1_2 playerStateK;
    public final r0.z0_2 sliderLimitL;
    public final r0.z0_2 sliderLimitM;
    /**
     * selectedIndexN is the first of the r0.y0_2 fields. These are spread through the list rather
     * than grouped, so each must keep its own position.
     */
    public final r0.y0_2 selectedIndexN;
    public final r0.a1_2 playerStateO2;
    public final r0.a1_2 playerStateP2;
    public final ChannelLibraryRepository channelLibraryRepository;
    public final r0.a1_2 playerStateR2;
    public final r0.a1_2 playerStateS2;
    public final r0.y0_2 selectedIndexT;
    public final r0.y0_2 selectedIndexU;
    public final r0.a1_2 playerStateV2;
    public final r0.p2_2 playerScopeW;
    public final r0.a1_2 playerStateX;
    public final r0.a1_2 playerStateY2;
    /**
     * The channel list and map are held by reference and passed on without copying, so
     * PlayerScreen gets the same collections the creator supplied.
     */
    public final List channelList;
    public final Map channelMap;
    public final r0.a1_2 playerStateB0;
    public final r0.a1_2 playerStateC0;
    public final r0.a1_2 playerStateD0;
    /**
     * isMuted, like isLive and autoPlay, is a primitive snapshot taken when the instance is built.
     */
    public final boolean isMuted;
    public final r0.a1_2 playerStateF0;
    public final r0.a1_2 playerStateG0;
    public final PlayerViewModel playerViewModel;
    public final r0.a1_2 playerStateI0;
    public final r0.a1_2 playerStateJ0;
    public final r0.y0_2 selectedIndexK0;
    public final PlayerTarget playerTarget;
    public final r0.y0_2 selectedIndexM0;
    public final r0.z0_2 playerStateN0;
    public final PreparedLiveChannelBrowserCatalog liveChannelCatalog;
    public final r0.p2_2 playerStateP0;
    public final r0.p2_2 playerStateQ0;
    /**
     * favoriteIds is forwarded as the same Set reference, so any changes made elsewhere to that
     * set object are visible when PlayerScreen runs.
     */
    public final Set favoriteIds;
    /**
     * onAction is handed to PlayerScreen unchanged; this class never calls it itself.
     */
    public final Function1 onAction;
    public final r0.a1_2 playerStateT0;
    public final r0.a1_2 playerStateU0;
    public final r0.a1_2 playerStateV0;
    /**
     * lazyListState is the only m1.y_2 field and sits in the run of r0.a1_2 fields that closes the
     * list, so its slot must match PlayerScreen's parameter.
     */
    public final m1.y_2 lazyListState;
    public final r0.a1_2 playerStateX0;
    public final r0.a1_2 playerStateY0;
    public final r0.a1_2 playerStateZ0;
    public final r0.z0_2 selectedIndexA0;
    public final r0.a1_2 playerStateB1;
    public final r0.a1_2 playerStateC1;
    public final r0.a1_2 playerStateD1;
    public final r0.a1_2 playerStateE1;
    public final r0.a1_2 playerStateF1;
    public final r0.a1_2 playerStateG1;
    public final r0.a1_2 playerStateH1;
    public final r0.a1_2 playerStateI1;
    public final r0.a1_2 playerStateJ1;
    /**
     * selectedIndexK1 is the last captured value; the three invocation arguments follow it in the
     * call.
     */
    public final r0.z0_2 selectedIndexK1;

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // The casts expect a w.s_2, a Composer and a boxed Integer, in that order. Any other type
        // throws ClassCastException, and a null third argument fails on unboxing.
        w.s_2 contentScope = (w.s_2) p1;
        Composer composer = (Composer) p2;
        int intValue = ((Integer) p3).intValue();
        // The invocation arguments go last, after all captured fields. A new field therefore has
        // to be added before contentScope in this call, and into the same slot in PlayerScreen's
        // parameters.
        return PlayerScreenKt.PlayerScreen(
                this.playbackRequest,
                this.autoPlay,
                this.playerStateO,
                this.playerStateP,
                this.playerStateQ,
                this.playerStateR,
                this.playerStateS,
                this.playerStateT,
                this.playerStateU,
                this.playerStateV,
                this.playerControlsW,
                this.playerScopeX,
                this.playerStateY,
                this.playerStateZ,
                this.playerStateA,
                this.playerStateB,
                this.playerStateC,
                this.playerStateD,
                this.playerStateE,
                this.playerStateF,
                this.epgSource,
                this.liveTvRepository,
                this.epgRepository,
                this.isLive,
                this.playerStateK,
                this.sliderLimitL,
                this.sliderLimitM,
                this.selectedIndexN,
                this.playerStateO2,
                this.playerStateP2,
                this.channelLibraryRepository,
                this.playerStateR2,
                this.playerStateS2,
                this.selectedIndexT,
                this.selectedIndexU,
                this.playerStateV2,
                this.playerScopeW,
                this.playerStateX,
                this.playerStateY2,
                this.channelList,
                this.channelMap,
                this.playerStateB0,
                this.playerStateC0,
                this.playerStateD0,
                this.isMuted,
                this.playerStateF0,
                this.playerStateG0,
                this.playerViewModel,
                this.playerStateI0,
                this.playerStateJ0,
                this.selectedIndexK0,
                this.playerTarget,
                this.selectedIndexM0,
                this.playerStateN0,
                this.liveChannelCatalog,
                this.playerStateP0,
                this.playerStateQ0,
                this.favoriteIds,
                this.onAction,
                this.playerStateT0,
                this.playerStateU0,
                this.playerStateV0,
                this.lazyListState,
                this.playerStateX0,
                this.playerStateY0,
                this.playerStateZ0,
                this.selectedIndexA0,
                this.playerStateB1,
                this.playerStateC1,
                this.playerStateD1,
                this.playerStateE1,
                this.playerStateF1,
                this.playerStateG1,
                this.playerStateH1,
                this.playerStateI1,
                this.playerStateJ1,
                this.selectedIndexK1,
                contentScope,
                composer,
                intValue
        );
    }

    /**
     * Only stores each parameter into the field of the same name, with no validation or copying,
     * so a null passed here reaches PlayerScreen as null. The parameter order matches the call
     * order in invoke, so callers must supply values in exactly that sequence.
     */
    public PlayerScreenInvoker2(PlaybackRequest playbackRequest, boolean autoPlay, r0.a1_2 playerStateO, r0.a1_2 playerStateP, r0.a1_2 playerStateQ, r0.a1_2 playerStateR, r0.a1_2 playerStateS, r0.a1_2 playerStateT, r0.a1_2 playerStateU, r0.a1_2 playerStateV, r0.z0_2 playerControlsW, ub.y_2 playerScopeX, r0.a1_2 playerStateY, r0.a1_2 playerStateZ, r0.a1_2 playerStateA, r0.a1_2 playerStateB, r0.a1_2 playerStateC, r0.a1_2 playerStateD, r0.a1_2 playerStateE, r0.a1_2 playerStateF, dc.a_2 epgSource, LiveTvRepository liveTvRepository, EpgRepository epgRepository, boolean isLive, r0.a1_2 playerStateK, r0.z0_2 sliderLimitL, r0.z0_2 sliderLimitM, r0.y0_2 selectedIndexN, r0.a1_2 playerStateO2, r0.a1_2 playerStateP2, ChannelLibraryRepository channelLibraryRepository, r0.a1_2 playerStateR2, r0.a1_2 playerStateS2, r0.y0_2 selectedIndexT, r0.y0_2 selectedIndexU, r0.a1_2 playerStateV2, r0.a1_2 playerScopeW, r0.a1_2 playerStateX, r0.a1_2 playerStateY2, List channelList, Map channelMap, r0.a1_2 playerStateB0, r0.a1_2 playerStateC0, r0.a1_2 playerStateD0, boolean isMuted, r0.a1_2 playerStateF0, r0.a1_2 playerStateG0, PlayerViewModel playerViewModel, r0.a1_2 playerStateI0, r0.a1_2 playerStateJ0, r0.y0_2 selectedIndexK0, PlayerTarget playerTarget, r0.y0_2 selectedIndexM0, r0.z0_2 playerStateN0, PreparedLiveChannelBrowserCatalog liveChannelCatalog, r0.a1_2 playerStateP0, r0.a1_2 playerStateQ0, Set favoriteIds, Function1 onAction, r0.a1_2 playerStateT0, r0.a1_2 playerStateU0, r0.a1_2 playerStateV0, m1.y_2 lazyListState, r0.a1_2 playerStateX0, r0.a1_2 playerStateY0, r0.a1_2 playerStateZ0, r0.z0_2 selectedIndexA0, r0.a1_2 playerStateB1, r0.a1_2 playerStateC1, r0.a1_2 playerStateD1, r0.a1_2 playerStateE1, r0.a1_2 playerStateF1, r0.a1_2 playerStateG1, r0.a1_2 playerStateH1, r0.a1_2 playerStateI1, r0.a1_2 playerStateJ1, r0.z0_2 selectedIndexK1) {
        // The order of these assignments has no effect, because the fields are read only in
        // invoke.
        this.playbackRequest = playbackRequest;
        this.autoPlay = autoPlay;
        this.playerStateO = playerStateO;
        this.playerStateP = playerStateP;
        this.playerStateQ = playerStateQ;
        this.playerStateR = playerStateR;
        this.playerStateS = playerStateS;
        this.playerStateT = playerStateT;
        this.playerStateU = playerStateU;
        this.playerStateV = playerStateV;
        this.playerControlsW = playerControlsW;
        this.playerScopeX = playerScopeX;
        this.playerStateY = playerStateY;
        this.playerStateZ = playerStateZ;
        this.playerStateA = playerStateA;
        this.playerStateB = playerStateB;
        this.playerStateC = playerStateC;
        this.playerStateD = playerStateD;
        this.playerStateE = playerStateE;
        this.playerStateF = playerStateF;
        this.epgSource = epgSource;
        this.liveTvRepository = liveTvRepository;
        this.epgRepository = epgRepository;
        this.isLive = isLive;
        this.playerStateK = playerStateK;
        this.sliderLimitL = sliderLimitL;
        this.sliderLimitM = sliderLimitM;
        this.selectedIndexN = selectedIndexN;
        this.playerStateO2 = playerStateO2;
        this.playerStateP2 = playerStateP2;
        this.channelLibraryRepository = channelLibraryRepository;
        this.playerStateR2 = playerStateR2;
        this.playerStateS2 = playerStateS2;
        this.selectedIndexT = selectedIndexT;
        this.selectedIndexU = selectedIndexU;
        this.playerStateV2 = playerStateV2;
        this.playerScopeW = playerScopeW;
        this.playerStateX = playerStateX;
        this.playerStateY2 = playerStateY2;
        this.channelList = channelList;
        this.channelMap = channelMap;
        this.playerStateB0 = playerStateB0;
        this.playerStateC0 = playerStateC0;
        this.playerStateD0 = playerStateD0;
        this.isMuted = isMuted;
        this.playerStateF0 = playerStateF0;
        this.playerStateG0 = playerStateG0;
        this.playerViewModel = playerViewModel;
        this.playerStateI0 = playerStateI0;
        this.playerStateJ0 = playerStateJ0;
        this.selectedIndexK0 = selectedIndexK0;
        this.playerTarget = playerTarget;
        this.selectedIndexM0 = selectedIndexM0;
        this.playerStateN0 = playerStateN0;
        this.liveChannelCatalog = liveChannelCatalog;
        this.playerStateP0 = playerStateP0;
        this.playerStateQ0 = playerStateQ0;
        this.favoriteIds = favoriteIds;
        this.onAction = onAction;
        this.playerStateT0 = playerStateT0;
        this.playerStateU0 = playerStateU0;
        this.playerStateV0 = playerStateV0;
        this.lazyListState = lazyListState;
        this.playerStateX0 = playerStateX0;
        this.playerStateY0 = playerStateY0;
        this.playerStateZ0 = playerStateZ0;
        this.selectedIndexA0 = selectedIndexA0;
        this.playerStateB1 = playerStateB1;
        this.playerStateC1 = playerStateC1;
        this.playerStateD1 = playerStateD1;
        this.playerStateE1 = playerStateE1;
        this.playerStateF1 = playerStateF1;
        this.playerStateG1 = playerStateG1;
        this.playerStateH1 = playerStateH1;
        this.playerStateI1 = playerStateI1;
        this.playerStateJ1 = playerStateJ1;
        this.selectedIndexK1 = selectedIndexK1;
    }
}
