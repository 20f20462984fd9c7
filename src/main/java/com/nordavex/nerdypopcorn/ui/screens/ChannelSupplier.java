/*
 * Binds a channel and an index into a no-argument Function0 that, when run, hands them to the
 * guide screen to either focus or select that channel.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;

import kotlin.jvm.functions.Function0;

public final class ChannelSupplier implements Function0 {

    // Selects which channel action invoke() forwards to.
    public final int variant;

    public final Channel channel;

    public final int index;

    public ChannelSupplier(Channel channel, int index, int variant) {
        this.variant = variant;
        this.channel = channel;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Variant 0 focuses and any other value selects. Both callees take the index before the
        // channel, which is the reverse of the constructor order.
        switch (this.variant) {
            case 0:
                Channel channel = this.channel;
                int index = this.index;
                return GuideScreenKt.focusChannelAt(index, channel);
            default:
                Channel channel2 = this.channel;
                int index2 = this.index;
                return GuideScreenKt.selectChannelAt(index2, channel2);
        }
    }
}
