/*
 * Channel repository with no data: both observers return a FlowCollectAdapter built around an
 * empty list, and observeChannels ignores its category id.
 */
package com.nordavex.nerdypopcorn.data;

import app.coroutine.FlowCollectAdapter;

import com.nordavex.nerdypopcorn.domain.ChannelRepository;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.Flow;

public final class PlaceholderChannelRepository implements ChannelRepository {
    public static final int $stable = 0;

    @Override
    public Flow observeCategories() {
        return new FlowCollectAdapter(3, CollectionsKt.emptyList());
    }

    @Override
    public Flow observeChannels(String categoryId) {
        return new FlowCollectAdapter(3, CollectionsKt.emptyList());
    }
}
