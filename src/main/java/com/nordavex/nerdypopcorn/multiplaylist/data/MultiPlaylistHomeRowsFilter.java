/*
 * Callback that checks a HomeRowsCacheKey against a shared LinkedHashSet: selector 0 calls
 * isStaleKey and any other value calls isRetainedKey.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function1;

public final class MultiPlaylistHomeRowsFilter implements Function1 {
    public final int selector;

    public MultiPlaylistHomeRowsFilter(LinkedHashSet linkedHashSet, int i) {
        this.selector = i;
        this.seenKeys = linkedHashSet;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                MultiPlaylistVodRepository.HomeRowsCacheKey key = (MultiPlaylistVodRepository.HomeRowsCacheKey) obj;
                return MultiPlaylistVodRefreshProjectionKt.isStaleKey(this.seenKeys, key);
            default:
                MultiPlaylistVodRepository.HomeRowsCacheKey key2 = (MultiPlaylistVodRepository.HomeRowsCacheKey) obj;
                return MultiPlaylistVodRefreshProjectionKt.isRetainedKey(this.seenKeys, key2);
        }
    }

    /**
     * Although it is declared after invoke, the constructor assigns this field, so it is set
     * before invoke can run; the caller's set is held by reference.
     */
    public final LinkedHashSet seenKeys;
}
