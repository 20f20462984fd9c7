/*
 * Records usage figures for each emitted list of playlist sources: it flags the multi-playlist
 * feature when there are several, and reports the total and per-type counts to the usage recorder.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.appusage.AppUsageFeature
import com.nordavex.nerdypopcorn.appusage.AppUsagePlaylistSnapshot
import com.nordavex.nerdypopcorn.appusage.AppUsageSignals
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.flow.FlowCollector

internal class PlaylistSnapshotRecorder(
    private val container: NerdyPopcornAppContainer,
) : FlowCollector<List<XtreamSource>> {
    override suspend fun emit(value: List<XtreamSource>) {
        // An empty or single-source list still gets a snapshot, just no multi-playlist signal.
        if (value.size > 1) {
            AppUsageSignals.feature(AppUsageFeature.MultiPlaylist)
        }
        // Example: two Xtream Codes sources and one M3U give total 3, xtream 2, m3u 1.
        container.appUsageRecorder.onPlaylistSnapshot(
            AppUsagePlaylistSnapshot(
                total = value.size,
                xtream = value.count { source ->
                    source.sourceType == PlaylistSourceType.XtreamCodes
                },
                m3u = value.count { source ->
                    source.sourceType == PlaylistSourceType.M3u
                },
            ),
        )
    }
}
