/*
 * Declares one suspend operation that clears a source's stored data, optionally using Xtream
 * credentials.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamCredentials

interface SourceDataCleanupRepository {
    suspend fun clearSourceData(sourceId: String, credentials: XtreamCredentials? = null): SourceDataCleanupResult
}
