/*
 * Holds three captured values and forwards them, plus the invoke argument, to one of three
 * four-argument functions chosen by caseIndex. These are a provider listing comparison for
 * catchup, a keyed VOD job release, and a sports team-side match. The captured fields are untyped,
 * so each case casts them. A mismatch between constructor arguments and index shows up only when
 * invoke runs.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.xtream.XtreamEpgListing;

import java.util.ArrayList;
import java.util.List;

public final class MultiDispatchLambda implements kotlin.jvm.functions.Function1 {
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiDispatchLambda(Object first, Object second, Object third, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
                return DefaultLiveTvRepository.bestProviderListingPair((DefaultLiveTvRepository) first, (DefaultLiveTvRepository.CatchupComparableTitle) this.second, (EpgProgram) third, (XtreamEpgListing) input);
            case 1:
                return DefaultVodRepository.releaseKeyedJob((DefaultVodRepository) first, (String) this.second, (kotlinx.coroutines.Job) third, (Throwable) input);
            // Any index above 1 lands here, so first must then be a String and second an
            // ArrayList.
            default:
                return SportsChannelMatchGuardKt.sportsTeamSideMatches((String) first, (ArrayList) this.second, (List) third, (String) input);
        }
    }
}
