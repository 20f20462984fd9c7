/*
 * One Function1 class carries two predicates, and which constructor is called picks the one it
 * runs. Kind 0 filters channels by category. Kind 1 hands each map entry to a league-entry lambda
 * in SportsHubSettings.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.settings.SportsHubSettings;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class ChannelFilterFunction implements Function1 {
    // Selects which of the two lambda bodies this instance runs.
    public final int kind;
    public final Set channelSet;
    public final boolean enabled;

    /**
     * Passing enabled first selects kind 0.
     */
    public ChannelFilterFunction(boolean enabled, Set channelSet) {
        this.kind = 0;
        this.enabled = enabled;
        this.channelSet = channelSet;
    }

    /**
     * Passing the set first selects kind 1, so swapping the argument order changes the behavior.
     */
    public ChannelFilterFunction(Set channelSet, boolean enabled) {
        this.kind = 1;
        this.channelSet = channelSet;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                // Yields false for every channel when enabled is false; otherwise yields true only
                // if the channel's category id is in the set.
                return this.enabled && this.channelSet.contains(((Channel) p0).getCategoryId());
            default:
                Map.Entry entry = (Map.Entry) p0;
                return SportsHubSettings.toLeagueEntry$lambda$15$0(this.channelSet, this.enabled, entry);
        }
    }
}
