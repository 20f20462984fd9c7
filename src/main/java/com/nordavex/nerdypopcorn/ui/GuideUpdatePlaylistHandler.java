package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts;
import com.nordavex.nerdypopcorn.data.PlaylistLoadStage;

/**
 * Adapts a two-argument callback to playlist load progress. The first argument must be a
 * PlaylistLoadStage and the second a PlaylistLoadCounts.
 */
public final class GuideUpdatePlaylistHandler implements Function2 {
    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        NerdyPopcornAppKt.onPlaylistLoadProgress((PlaylistLoadStage) obj, (PlaylistLoadCounts) obj2);
        return Unit.INSTANCE;
    }
}
