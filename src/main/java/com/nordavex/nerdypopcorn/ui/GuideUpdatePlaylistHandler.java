/*
 * Adapts a two-argument callback into a playlist load progress handler by casting the first
 * argument to PlaylistLoadStage and the second to PlaylistLoadCounts. Arguments of other types
 * raise ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui;

import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts;
import com.nordavex.nerdypopcorn.data.PlaylistLoadStage;

import functions.IndexedKeyFunction;

public final class GuideUpdatePlaylistHandler implements IndexedKeyFunction {
    @Override // functions.IndexedKeyFunction
    public final Object invoke(Object obj, Object obj2) {
        return NerdyPopcornAppKt$NerdyRoutedContent$onGuideUpdatePlaylist$1$1$1.onPlaylistLoadProgress((PlaylistLoadStage) obj, (PlaylistLoadCounts) obj2);
    }
}
