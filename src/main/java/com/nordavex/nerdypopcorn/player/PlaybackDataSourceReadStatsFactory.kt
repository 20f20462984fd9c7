/*
 * A Media3 DataSource.Factory that wraps each upstream-created source in a read-stats wrapper,
 * passing the same stream context, label and callback to each one.
 */
package com.nordavex.nerdypopcorn.player

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource

@OptIn(UnstableApi::class)
class PlaybackDataSourceReadStatsFactory(
    private val upstream: DataSource.Factory,
    private val streamContext: PlaybackStreamContext,
    private val sourceLabel: String,
    private val onSample: ((PlaybackSourceReadSample) -> Unit)? = null,
) : DataSource.Factory {
    /**
     * Each call builds a new wrapper, so every source keeps its own byte counters and clock.
     */
    override fun createDataSource(): DataSource {
        return PlaybackDataSourceReadStatsDataSource(
            upstream = upstream.createDataSource(),
            streamContext = streamContext,
            sourceLabel = sourceLabel,
            onSample = onSample,
        )
    }
}
