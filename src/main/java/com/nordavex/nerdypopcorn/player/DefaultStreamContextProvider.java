/*
 * Lets one no-argument function class stand in for six separate suppliers. The selector, fixed at
 * construction, decides which static factory or clock is called each time invoke runs, and the
 * result comes back as Object.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.jvm.functions.Function0;

// Returns one of several default values, chosen by selector.
public final class DefaultStreamContextProvider implements Function0<Object> {
    /**
     * Mapping: 0 default stream context, 1 no-op, 2 default probe timeout, 3 and 4 two different
     * monotonic clocks, any other value current elapsed realtime.
     */
    public final int selector;

    public DefaultStreamContextProvider(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return LivePlaybackPromotingLoadControl.defaultStreamContext();
            case 1:
                return LiveTsReconnectDataSource.noop();
            case 2:
                return LiveTsReconnectDataSource.defaultProbeTimeoutMillis();
            case 3:
                return LiveTsReconnectDataSource.monotonicMillis();
            case 4:
                return LiveTsReconnectWindow.monotonicMillis();
            default:
                return PlaybackRuntimeStatsHolder.currentElapsedRealtime();
        }
    }
}
