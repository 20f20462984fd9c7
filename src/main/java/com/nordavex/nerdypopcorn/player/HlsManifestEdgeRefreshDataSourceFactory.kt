package com.nordavex.nerdypopcorn.player

import s4.g_2
import s4.h_2

internal class HlsManifestEdgeRefreshDataSourceFactory(
    private val manifestUpstreamFactory: g_2,
    private val standardUpstreamFactory: g_2,
) : g_2 {
    /**
     * One registry is shared by every data source this factory creates, so redirects learned by
     * one request are visible to later ones.
     */
    private val redirects = HlsManifestEdgeRefreshRegistry()

    override fun createDataSource(): h_2 =
        HlsManifestEdgeRefreshDataSource(
            manifestUpstream = manifestUpstreamFactory.createDataSource(),
            standardUpstream = standardUpstreamFactory.createDataSource(),
            redirects = redirects,
        )
}
