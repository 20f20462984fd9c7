/*
 * Exposes a composition local that carries a ChannelPresentationState down the UI tree, with a new
 * default state when no ancestor provides one. The static initializer passes createDefaultState as
 * the default factory, which delegates to the private builder, and getLocalChannelPresentation
 * returns that same field.
 */
package com.nordavex.nerdypopcorn.ui.channel;

import com.nordavex.nerdypopcorn.data.ChannelPresentationState;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.StaticProvidableCompositionLocal;

import kotlin.jvm.functions.Function0;

public final class ChannelPresentationKt {
    public static final ProvidableCompositionLocal<ChannelPresentationState> LocalChannelPresentation;

    static {
        // Statically provided local whose default is an empty presentation state.
        final Function0<ChannelPresentationState> defaultFactory = ChannelPresentationKt::createDefaultState;
        // A static local does not track individual reads, so providing a different value
        // recomposes the whole provided subtree, not just the readers.
        LocalChannelPresentation = new StaticProvidableCompositionLocal<>(defaultFactory);
    }

    private static final ChannelPresentationState defaultPresentationState$lambda$0() {
        // Every field takes its declared default.
        return new ChannelPresentationState();
    }

    /**
     * Public factory used as the local's default; it builds a new state on each call.
     */
    public static ChannelPresentationState createDefaultState() {
        return ChannelPresentationKt.defaultPresentationState$lambda$0();
    }

    public static final ProvidableCompositionLocal<ChannelPresentationState> getLocalChannelPresentation() {
        return ChannelPresentationKt.LocalChannelPresentation;
    }
}
