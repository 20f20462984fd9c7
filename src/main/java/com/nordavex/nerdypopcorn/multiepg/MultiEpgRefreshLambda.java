/*
 * One-argument callback whose selector picks one of three uses of a shared payload and boolean.
 * Selector 0 builds refresh targets from a List payload and an XtreamSource. Selector 1 binds an
 * ExoPlayer payload to a PlayerView. Any other selector passes the flag to an e_2 host, then wraps
 * the host with the argument.
 */
package com.nordavex.nerdypopcorn.multiepg;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.nordavex.nerdypopcorn.ui.NerdyPopcornAppKt;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import d.e_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MultiEpgRefreshLambda implements Function1 {
    public final int selector;
    public final Object payload;
    public final boolean enabled;

    /**
     * Fixes the selector at 2, so invoke takes the default branch and payload must be an e_2.
     */
    public MultiEpgRefreshLambda(e_2 payload, boolean enabled) {
        this.selector = 2;
        this.payload = payload;
        this.enabled = enabled;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0: {
                XtreamSource src = (XtreamSource) obj;
                return MultiEpgRefreshPlanKt.refreshTargetsFlow(this.enabled, (List) this.payload, src);
            }
            case 1: {
                ExoPlayer player = (ExoPlayer) this.payload;
                PlayerView view = (PlayerView) obj;
                return NerdyPopcornAppKt.bindPlayerView(this.enabled, player, view);
            }
            default: {
                e_2 host = (e_2) this.payload;
                i4.e_2 viewHolder = (i4.e_2) obj;
                // host.a runs before the wrapper is constructed, so the host has received the flag
                // by the time the wrapper exists.
                host.a(this.enabled);
                return new d.c_2(viewHolder, host);
            }
        }
    }

    /**
     * payload's type must match the selector: a List for 0, an ExoPlayer for 1, and an e_2 for any
     * other value; otherwise invoke throws ClassCastException.
     */
    public MultiEpgRefreshLambda(boolean z, Object obj, int i) {
        this.selector = i;
        this.enabled = z;
        this.payload = obj;
    }
}
