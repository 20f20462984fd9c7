package com.nordavex.nerdypopcorn.data;

import kotlin.sequences.Sequence;

/**
 * Wraps a delegate callback that is passed on to the chosen target along with the call argument.
 */
public final class CallbackChainDispatcher implements kotlin.jvm.functions.Function1 {

    public final int selector;
    public final kotlin.jvm.functions.Function1 delegate;

    public CallbackChainDispatcher(kotlin.jvm.functions.Function1 delegate, int selector) {
        this.selector = selector;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object argument) {
        // Selector 0 needs a String argument; every other value expects a line Sequence and loads series,
        // not movies, unless the selector is 1.
        switch (selector) {
            case 0:
                return LocalMaintenanceRepository$cleanUpStorage$4.reportGuideCleanup((String) argument, this.delegate);
            case 1:
                return M3uPlaylistClient.loadMoviesFromLines(this.delegate, (Sequence) argument);
            default:
                return M3uPlaylistClient.loadSeriesFromLines(this.delegate, (Sequence) argument);
        }
    }
}
