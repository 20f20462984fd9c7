/*
 * Holds a channel, a label, a modifier and two ints, and calls one of two header content functions
 * once invoke supplies its two arguments. Kind 0 calls
 * FullScreenLiveTvInfoOverlayKt.channelHeaderContent and any other kind calls
 * LiveTvSelectOverlayKt.selectChannelHeaderContent, with the same arguments in the same order.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.Channel;

import h1.p_2;

import jb.e_2;

import r0.k_2;

public final class ChannelOverlayLambda implements e_2 {
    // Selects which content function invoke forwards to.
    public final int kind;
    public final Channel channel;
    public final String label;
    public final p_2 modifier;
    public final int firstInt;
    public final int secondInt;

    public ChannelOverlayLambda(Channel channel, String label, p_2 modifier, int firstInt, int secondInt, int kind) {
        this.kind = kind;
        this.channel = channel;
        this.label = label;
        this.modifier = modifier;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                k_2 composer = (k_2) composerArg;
                // Unboxing throws NullPointerException when changedArg is null, and the cast
                // throws ClassCastException when it isn't an Integer.
                int changed = (Integer) changedArg;
                return FullScreenLiveTvInfoOverlayKt.channelHeaderContent(channel, label, modifier, firstInt, secondInt, composer, changed);
            }
            default: {
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return LiveTvSelectOverlayKt.selectChannelHeaderContent(channel, label, modifier, firstInt, secondInt, composer, changed);
            }
        }
    }
}
