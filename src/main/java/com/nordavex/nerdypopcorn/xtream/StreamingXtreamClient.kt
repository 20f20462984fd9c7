package com.nordavex.nerdypopcorn.xtream

interface StreamingXtreamClient {
    suspend fun streamMovieCatalog(
        credentials: XtreamCredentials,
        batchSize: Int,
        categoryId: String? = null,
        onItem: suspend (XtreamMovie) -> Unit,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): Result<Unit>

    suspend fun streamSeriesCatalog(
        credentials: XtreamCredentials,
        batchSize: Int,
        categoryId: String? = null,
        onItem: suspend (XtreamSeries) -> Unit,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): Result<Unit>

    suspend fun streamMovieCategory(
        credentials: XtreamCredentials,
        categoryId: String?,
        batchSize: Int,
        onItem: suspend (XtreamMovie) -> Unit,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): Result<Unit>

    suspend fun streamSeriesCategory(
        credentials: XtreamCredentials,
        categoryId: String?,
        batchSize: Int,
        onItem: suspend (XtreamSeries) -> Unit,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): Result<Unit>
}
