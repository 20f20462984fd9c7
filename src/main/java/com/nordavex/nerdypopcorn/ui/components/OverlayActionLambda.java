/*
 * Pairs a captured no-argument callback with a state holder and, when invoked, passes both to one
 * of four overlay helpers chosen by kind, returning that helper's result.
 */
package com.nordavex.nerdypopcorn.ui.components;

import r0.a1_2;

public final class OverlayActionLambda implements jb.a_2 {
    public final int kind;
    public final jb.a_2 source;
    public final a1_2 state;

    public OverlayActionLambda(jb.a_2 source, a1_2 state, int kind) {
        this.kind = kind;
        this.source = source;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        final jb.a_2 $onNavigateBack;
        // Kinds 0, 1 and 2 reach channelStatusBadge, actionButtonHandler and overlayItem in
        // LiveTvSelectOverlayKt; any other kind reaches
        // VodPlayerOverlayKt.playerOverlayTrackSwitch. Every branch passes the same source field,
        // whatever its local name.
        switch (this.kind) {
            default:
                final jb.a_2 onChannelStatusClick;
                onChannelStatusClick = this.source;
                return VodPlayerOverlayKt.playerOverlayTrackSwitch(onChannelStatusClick, this.state);
            case 0:
                $onNavigateBack = this.source;
                return LiveTvSelectOverlayKt.channelStatusBadge($onNavigateBack, this.state);
            case 1:
                $onNavigateBack = this.source;
                return LiveTvSelectOverlayKt.actionButtonHandler($onNavigateBack, this.state);
            case 2:
                $onNavigateBack = this.source;
                return LiveTvSelectOverlayKt.overlayItem($onNavigateBack, this.state);
        }
    }
}
