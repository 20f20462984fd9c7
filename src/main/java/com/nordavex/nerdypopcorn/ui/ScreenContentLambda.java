/*
 * Captures the inputs for one of three one-argument callbacks. On invoke(obj) it casts its fields
 * back and forwards them, with obj last, to NerdyPopcornAppKt.onPlayerViewUpdate,
 * BrandedInputFieldKt.onImeActionWithFallback or LiveSportsSelectOverlayKt.buildSportsSelectList.
 * Each constructor fixes $r8$classId and a field layout that only the matching invoke branch knows
 * how to read.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.nordavex.nerdypopcorn.ui.components.BrandedInputFieldKt;
import com.nordavex.nerdypopcorn.ui.components.LiveSportsSelectOverlayKt;

import app.support.w0_2;

import i2.j2;

import java.util.List;
import java.util.Map;

import m1.k_2;

import r0.p2_2;
import r0.z0_2;

public final /* synthetic */ class ScreenContentLambda implements jb.c_2 {
    // Selects which captured call invoke() forwards to.
    public final /* synthetic */ int $r8$classId;
    /**
     * Object slots hold different types per variant: f$0, for example, holds an ExoPlayer, a
     * jb.a_2 or a List. f$1 and f$5 keep one type in all three variants.
     */
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ Object f$2;
    public final /* synthetic */ Object f$3;
    public final /* synthetic */ Object f$4;
    public final /* synthetic */ r0.a1_2 f$5;
    public final /* synthetic */ Object f$6;

    public /* synthetic */ ScreenContentLambda(ExoPlayer exoPlayer, boolean z, z0_2 booleanStateRef, z0_2 booleanStateRef2, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, p2_2 flowHolder) {
        this.$r8$classId = 0;
        this.f$0 = exoPlayer;
        this.f$1 = z;
        this.f$2 = booleanStateRef;
        this.f$3 = booleanStateRef2;
        this.f$4 = mutableObjectState;
        this.f$5 = mutableObjectState2;
        this.f$6 = flowHolder;
    }

    /**
     * Fills fields out of parameter order, putting list2 into f$2, the maps into f$3 and f$4 and
     * the callback into f$6, to match where the default branch reads them.
     */
    public /* synthetic */ ScreenContentLambda(List list, List list2, Map map, Map map2, boolean z, r0.a1_2 mutableObjectState, jb.c_2 oneArgCallback) {
        this.$r8$classId = 2;
        this.f$0 = list;
        this.f$1 = z;
        this.f$2 = list2;
        this.f$6 = oneArgCallback;
        this.f$5 = mutableObjectState;
        this.f$3 = map;
        this.f$4 = map2;
    }

    public /* synthetic */ ScreenContentLambda(jb.a_2 action, boolean z, jb.c_2 oneArgCallback, k_2 k_2Var, j2 j2Var, r0.a1_2 mutableObjectState, jb.a_2 action2) {
        this.$r8$classId = 1;
        this.f$0 = action;
        this.f$1 = z;
        this.f$2 = action2;
        this.f$3 = oneArgCallback;
        this.f$4 = k_2Var;
        this.f$6 = j2Var;
        this.f$5 = mutableObjectState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only the constructors set the id, to 0, 1 or 2, so the default branch serves id 2 alone.
        switch (this.$r8$classId) {
            case 0:
                // obj must be a PlayerView here; any other type throws ClassCastException before
                // the handler runs.
                return NerdyPopcornAppKt.onPlayerViewUpdate((ExoPlayer) this.f$0, this.f$1, (z0_2) this.f$2, (z0_2) this.f$3, (p2_2) this.f$4, this.f$5, (p2_2) this.f$6, (PlayerView) obj);
            case 1:
                return BrandedInputFieldKt.onImeActionWithFallback((jb.a_2) this.f$0, (jb.a_2) this.f$2, this.f$1, (jb.c_2) this.f$3, (k_2) this.f$4, (j2) this.f$6, this.f$5, (w0_2) obj);
            default:
                return LiveSportsSelectOverlayKt.buildSportsSelectList((List) this.f$0, (List) this.f$2, (Map) this.f$3, (Map) this.f$4, this.f$1, this.f$5, (jb.c_2) this.f$6, (y.q_2) obj);
        }
    }
}
