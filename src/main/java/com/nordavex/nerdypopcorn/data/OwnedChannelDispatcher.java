/*
 * Defers recording a watched live channel in SharedPreferencesChannelLibraryRepository. Kind 0
 * remembers the channel as the return target for live playback, and any other kind adds it to
 * recents. Both paths receive the same channel, timestamp, repository, key and guide context, so
 * the two operations differ only in which locked method runs.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.LiveGuideContext;
import com.nordavex.nerdypopcorn.multiplaylist.data.OwnedChannel;

import kotlin.jvm.functions.Function0;

public final class OwnedChannelDispatcher implements Function0 {
    public final int kind;
    public final OwnedChannel channel;
    public final long timestamp;
    public final SharedPreferencesChannelLibraryRepository repository;
    public final String key;
    public final LiveGuideContext guideContext;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The fields are read into locals once and passed in the same order to either method,
        // which takes the channel and timestamp before the repository.
        int kind = this.kind;
        String key = this.key;
        LiveGuideContext guideContext = this.guideContext;
        OwnedChannel channel = this.channel;
        long timestamp = this.timestamp;
        SharedPreferencesChannelLibraryRepository repository = this.repository;
        switch (kind) {
            case 0:
                return SharedPreferencesChannelLibraryRepository.rememberLivePlaybackReturnLocked(channel, timestamp, repository, key, guideContext);
            default:
                return SharedPreferencesChannelLibraryRepository.addRecentLocked(channel, timestamp, repository, key, guideContext);
        }
    }

    public OwnedChannelDispatcher(OwnedChannel channel, long timestamp, SharedPreferencesChannelLibraryRepository repository, String key, LiveGuideContext guideContext, int kind) {
        this.kind = kind;
        this.channel = channel;
        this.timestamp = timestamp;
        this.repository = repository;
        this.key = key;
        this.guideContext = guideContext;
    }
}
