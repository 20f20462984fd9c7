/*
 * Gives Media3 a new parallel range data source for each request, all sharing one OkHttp client,
 * user agent and default headers.
 */
package com.nordavex.nerdypopcorn.player

import okhttp3.OkHttpClient

import androidx.media3.datasource.DataSource

class ParallelRangeVodDataSourceFactory(
    private val client: OkHttpClient,
    private val userAgent: String,
    private val defaultHeaders: Map<String, String>,
) : DataSource.Factory {
    override fun createDataSource(): DataSource =
        ParallelRangeVodDataSource(client, userAgent, defaultHeaders)
}
