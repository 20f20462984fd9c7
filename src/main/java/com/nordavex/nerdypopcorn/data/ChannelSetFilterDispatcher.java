/*
 * Captures one key set and applies it to a single argument, with the selector fixing both the
 * argument's expected type and the target: 0 tests a Channel against the set, 1 checks an
 * XtreamSource, and 2 and 3 mark or clear pending sections in a CloudSyncJournalState.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.util.Set;

public final class ChannelSetFilterDispatcher implements kotlin.jvm.functions.Function1 {

    public final int selector;
    public final Set keys;

    public ChannelSetFilterDispatcher(int selector, Set keys) {
        this.selector = selector;
        this.keys = keys;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (selector) {
            case 0:
                return DefaultEpgRepositoryKt.isChannelInSet(this.keys, (Channel) argument);
            case 1:
                return NerdyPopcornAppContainer.isLiveTvSourceActive(this.keys, (XtreamSource) argument);
            case 2:
                return SharedPreferencesCloudSyncJournalRepository.markPendingSections(this.keys, (CloudSyncJournalState) argument);
            // Every selector other than 0, 1 or 2, negative ones included, ends here and clears
            // sections.
            default:
                return SharedPreferencesCloudSyncJournalRepository.clearPendingSections(this.keys, (CloudSyncJournalState) argument);
        }
    }
}
