/*
 * Callback that tests its argument against a shared LinkedHashSet. Selector 0 tests an
 * XtreamSource with isActiveSource, and any other value tests a String with containsSourceId.
 */
package com.nordavex.nerdypopcorn.multiepg;

import com.nordavex.nerdypopcorn.multiplaylist.ActivePlaylistPolicyKt;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function1;

public final class MultiEpgSourceFilter implements Function1 {
    public final int selector;
    /**
     * The constructor stores the caller's set without copying it, so later changes to that set
     * affect later invoke results.
     */
    public final LinkedHashSet seenKeys;

    public MultiEpgSourceFilter(LinkedHashSet linkedHashSet, int i) {
        this.selector = i;
        this.seenKeys = linkedHashSet;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                XtreamSource it = (XtreamSource) obj;
                return MultiEpgRefreshPlanKt.isActiveSource(this.seenKeys, it);
            default:
                String it2 = (String) obj;
                return ActivePlaylistPolicyKt.containsSourceId(this.seenKeys, it2);
        }
    }
}
