/*
 * Carries a channel, its name, stream URL and category, the current and next EpgProgram, a live
 * flag, a long position, a list of entries, an h1.p_2 and two int values. When invoke runs with
 * its two arguments, it hands all of them unchanged to one of two functions in
 * FullScreenLiveTvInfoOverlayKt. Kind 0 picks fullScreenLiveTvInfoOverlayContent and any other
 * value picks fullScreenLiveTvInfoOverlayPanel. Both take the same parameter list, so one instance
 * layout serves both.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.EpgProgram;

import java.util.List;

import r0.k_2;

public final class LiveTvInfoOverlayContent implements jb.e_2 {
    // Selects which composable invoke restarts
    public final int kind;
    public final Channel channel;
    public final String name;
    public final String streamUrl;
    public final String category;
    public final EpgProgram currentProgram;
    public final EpgProgram nextProgram;
    public final boolean live;
    public final long position;
    public final List entries;
    public final h1.p_2 modifier;
    public final int changed;
    public final int changedBits;
    
    /**
     * Kind comes last and is not checked. Any value besides 0 reaches the panel branch, so 1 and 5
     * behave alike.
     */
    public LiveTvInfoOverlayContent(final Channel channel, final String name, final String streamUrl, final String category, final EpgProgram currentProgram, final EpgProgram nextProgram, final boolean live, final long position, final List entries, final h1.p_2 modifier, final int changed, final int changedBits, final int kind) {
        this.kind = kind;
        this.channel = channel;
        this.name = name;
        this.streamUrl = streamUrl;
        this.category = category;
        this.currentProgram = currentProgram;
        this.nextProgram = nextProgram;
        this.live = live;
        this.position = position;
        this.entries = entries;
        this.modifier = modifier;
        this.changed = changed;
        this.changedBits = changedBits;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The first call argument is cast to k_2 and the second to Integer. A mismatched type
        // throws ClassCastException, while a null passes the cast and reaches the target as null.
        switch (this.kind) {
            case 0: {
                return FullScreenLiveTvInfoOverlayKt.fullScreenLiveTvInfoOverlayContent(this.channel, this.name, this.streamUrl, this.category, this.currentProgram, this.nextProgram, this.live, this.position, this.entries, this.modifier, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            default: {
                return FullScreenLiveTvInfoOverlayKt.fullScreenLiveTvInfoOverlayPanel(this.channel, this.name, this.streamUrl, this.category, this.currentProgram, this.nextProgram, this.live, this.position, this.entries, this.modifier, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
        }
    }
}
