/*
 * Deferred supplier over one LivePlaybackPromotingLoadControl: each invoke call runs the static
 * accessor chosen by selector on the captured controller and returns its result.
 */
package com.nordavex.nerdypopcorn.player;

import jb.a_2;

public final class StreamLoadControlFactory implements a_2 {
    public final LivePlaybackPromotingLoadControl controller;
    /**
     * Mapping: 0 gives the stream load controls, 1 calls createPromotedLoadControl, and any other
     * value gives all load controls.
     */
    public final int selector;

    public StreamLoadControlFactory(LivePlaybackPromotingLoadControl livePlaybackPromotingLoadControl, int i) {
        this.selector = i;
        this.controller = livePlaybackPromotingLoadControl;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return LivePlaybackPromotingLoadControl.streamLoadControlsOf(controller);
            case 1:
                return LivePlaybackPromotingLoadControl.createPromotedLoadControl(controller);
            default:
                return LivePlaybackPromotingLoadControl.allLoadControlsOf(controller);
        }
    }
}
