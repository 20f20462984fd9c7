/*
 * Pairs one captured boolean with five single-argument targets covering settings, playback health,
 * search, channel options and navigation focus. invoke passes the flag first and the cast input
 * second to whichever target caseIndex names. Index 4 and any unmatched index go to the focus
 * properties call.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.player.PlaybackAddressHealthStore;
import com.nordavex.nerdypopcorn.search.EntertainmentSearchKt;
import com.nordavex.nerdypopcorn.search.RankedSearchResult;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.LiveTvChannelHint;
import com.nordavex.nerdypopcorn.settings.LiveTvChannelOptionsKt;
import com.nordavex.nerdypopcorn.ui.components.NerdyNavigationDrawerKt;

import m1.r_2;

public final class SettingsSearchLambda implements jb.c_2 {
    public final int caseIndex;
    /**
     * The same flag feeds every case; what it means is up to the chosen target's first parameter.
     */
    public final boolean flag;

    public SettingsSearchLambda(int caseIndex, boolean flag) {
        this.caseIndex = caseIndex;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
                return SettingsUpdatesKt.withGeneralFlag(flag, (AppSettings) input);
            case 1:
                return PlaybackAddressHealthStore.matchesHealthEntry(flag, (wa.g_2) input);
            case 2:
                return EntertainmentSearchKt.includeSearchResult(flag, (RankedSearchResult) input);
            case 3:
                return LiveTvChannelOptionsKt.hintMatches(flag, (LiveTvChannelHint) input);
            default:
                return NerdyNavigationDrawerKt.applyFocusProperties(flag, (r_2) input);
        }
    }
}
