/*
 * Comparison callback that casts both arguments to AggregatePageHead and delegates to
 * compareAggregatePageHeads with the VodCatalogSort captured at construction.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data;

import com.nordavex.nerdypopcorn.domain.VodCatalogSort;

import kotlin.jvm.functions.Function2;

public final class MultiPlaylistVodHeadComparator implements Function2 {
    public final VodCatalogSort sort;

    public MultiPlaylistVodHeadComparator(VodCatalogSort vodCatalogSort) {
        this.sort = vodCatalogSort;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        MultiPlaylistVodRepository.AggregatePageHead left = (MultiPlaylistVodRepository.AggregatePageHead) obj;
        MultiPlaylistVodRepository.AggregatePageHead right = (MultiPlaylistVodRepository.AggregatePageHead) obj2;
        // Every comparison made by one instance uses the same sort, which keeps ordering within a
        // sort pass consistent.
        return MultiPlaylistVodRepository.compareAggregatePageHeads(this.sort,
                left, right);
    }
}
