package com.nordavex.nerdypopcorn.player

import nc.y_2

import s4.g_2
import s4.h_2

/**
 * Each created source owns its own thread pool and queue, so one instance serves a single stream
 * at a time.
 */
class ParallelRangeVodDataSourceFactory(
    private val client: y_2,
    private val userAgent: String,
    private val defaultHeaders: Map<String, String>,
) : g_2 {
    override fun createDataSource(): h_2 =
        ParallelRangeVodDataSource(client, userAgent, defaultHeaders)
}
