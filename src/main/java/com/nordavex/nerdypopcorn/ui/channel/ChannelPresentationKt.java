package com.nordavex.nerdypopcorn.ui.channel;

import com.nordavex.nerdypopcorn.data.ChannelPresentationState;

import lambdas.ChannelLibraryForwarders;

import r0.r1_2;
import r0.u_2;

public final class ChannelPresentationKt {
    private static final r1_2 LocalChannelPresentation;

    static {
        // Statically provided local whose default is an empty presentation state.
        final ChannelLibraryForwarders defaultFactory = new ChannelLibraryForwarders(3);
        // Built once at class load; every lookup of the local without a provider falls back to
        // this factory.
        LocalChannelPresentation = new u_2(defaultFactory);
    }

    private static final ChannelPresentationState defaultPresentationState$lambda$0() {
        // The trailing 127 marks all seven leading arguments as omitted, so every field takes its
        // declared default; the nulls are placeholders, not values.
        return new ChannelPresentationState(null, null, null, null, null, null, null, 127, null);
    }

    public static ChannelPresentationState createDefaultState() {
        return ChannelPresentationKt.defaultPresentationState$lambda$0();
    }

    public static final r1_2 getLocalChannelPresentation() {
        return ChannelPresentationKt.LocalChannelPresentation;
    }
}
