/*
 * Creates a new HlsManifestEdgeRefreshDataSource on each call, with fresh upstreams from the two
 * factories. Every source it creates shares this factory's single registry instance, so redirects
 * recorded by one source sit in the same registry that the others query.
 */
package com.nordavex.nerdypopcorn.player

import androidx.media3.datasource.DataSource

internal class HlsManifestEdgeRefreshDataSourceFactory(
    private val manifestUpstreamFactory: DataSource.Factory,
    private val standardUpstreamFactory: DataSource.Factory,
) : DataSource.Factory {
    private val redirects = HlsManifestEdgeRefreshRegistry()

    override fun createDataSource(): DataSource =
        HlsManifestEdgeRefreshDataSource(
            manifestUpstream = manifestUpstreamFactory.createDataSource(),
            standardUpstream = standardUpstreamFactory.createDataSource(),
            redirects = redirects,
        )
}
