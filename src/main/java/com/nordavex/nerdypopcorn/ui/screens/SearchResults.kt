/*
 * Groups search hits into up to five categories and presents them as a grid of focus keys for
 * navigation. Only non-empty categories become rows, and the row order is always movies, series,
 * channels, catch-up programs, live programs, which differs from the constructor order.
 * resultRowFocusKeys, rowIndexOf, focusPositionOfFocusKey and firstResultFocusKey each repeat that
 * order, so their row indices agree; changing the order in one of them means changing it in all.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal data class SearchResults(
    val channels: List<ChannelSearchResult> = emptyList(),
    val movies: List<MovieSummary> = emptyList(),
    val series: List<SeriesSummary> = emptyList(),
    val livePrograms: List<LiveProgramSearchResult> = emptyList(),
    val catchupPrograms: List<CatchupProgramSearchResult> = emptyList(),
) {
    /**
     * True only when all five lists are empty; a single hit in any category makes it false.
     */
    fun isEmpty(): Boolean =
        channels.isEmpty() && movies.isEmpty() && series.isEmpty() &&
            livePrograms.isEmpty() && catchupPrograms.isEmpty()

    /**
     * Counts only the non-empty categories, so it matches the number of rows in the focus grid.
     */
    val rowCount: Int
        get() = listOf(channels, movies, series, livePrograms, catchupPrograms).count { it.isNotEmpty() }

    /**
     * Rebuilt as a fresh list on every access: one row per non-empty category, in grid order, each
     * holding that category's focus keys in list order.
     */
    private val resultRowFocusKeys: List<List<String>>
        get() = buildList {
            movies.takeIf { it.isNotEmpty() }?.let { add(it.map { result -> getMovieSearchFocusKey(result) }) }
            series.takeIf { it.isNotEmpty() }?.let { add(it.map { result -> getSeriesSearchFocusKey(result) }) }
            channels.takeIf { it.isNotEmpty() }?.let { add(it.map { result -> result.searchFocusKey }) }
            catchupPrograms.takeIf { it.isNotEmpty() }?.let { add(it.map { result -> result.searchFocusKey }) }
            livePrograms.takeIf { it.isNotEmpty() }?.let { add(it.map { result -> result.searchFocusKey }) }
        }

    /**
     * Returns null when row or column falls outside the grid, including when there are no results
     * at all.
     */
    fun focusKeyAt(
        row: Int,
        column: Int,
    ): String? = resultRowFocusKeys.getOrNull(row)?.getOrNull(column)

    /**
     * Checks rows in grid order and returns the first match, so a key present in two categories
     * resolves to the earlier row. Returns null when no item carries this key.
     */
    fun focusPositionOfFocusKey(focusKey: String): SearchResultFocusPosition? {
        rowIndexOf(SearchResultType.Movie)?.let { rowIndex ->
            movies.indexOfFirst { getMovieSearchFocusKey(it) == focusKey }
                .takeIf { it >= 0 }
                ?.let { return SearchResultFocusPosition(rowIndex, it) }
        }
        rowIndexOf(SearchResultType.Series)?.let { rowIndex ->
            series.indexOfFirst { getSeriesSearchFocusKey(it) == focusKey }
                .takeIf { it >= 0 }
                ?.let { return SearchResultFocusPosition(rowIndex, it) }
        }
        rowIndexOf(SearchResultType.Channel)?.let { rowIndex ->
            channels.indexOfFirst { it.searchFocusKey == focusKey }
                .takeIf { it >= 0 }
                ?.let { return SearchResultFocusPosition(rowIndex, it) }
        }
        rowIndexOf(SearchResultType.CatchupProgram)?.let { rowIndex ->
            catchupPrograms.indexOfFirst { it.searchFocusKey == focusKey }
                .takeIf { it >= 0 }
                ?.let { return SearchResultFocusPosition(rowIndex, it) }
        }
        rowIndexOf(SearchResultType.LiveProgram)?.let { rowIndex ->
            livePrograms.indexOfFirst { it.searchFocusKey == focusKey }
                .takeIf { it >= 0 }
                ?.let { return SearchResultFocusPosition(rowIndex, it) }
        }
        return null
    }

    /**
     * Each non-empty category is one item of the lazy list, so only the row index is returned and
     * the column is dropped.
     */
    fun lazyListIndexOfFocusKey(focusKey: String): Int? = focusPositionOfFocusKey(focusKey)?.rowIndex

    /**
     * Walks the categories in grid order and advances the index only past non-empty ones. Example:
     * with no movies but some series and channels, Series is row 0 and Channel is row 1. Returns
     * null when the requested category is empty.
     */
    fun rowIndexOf(type: SearchResultType): Int? {
        var rowIndex = 0
        if (movies.isNotEmpty()) {
            if (type == SearchResultType.Movie) return rowIndex
            rowIndex++
        }
        if (series.isNotEmpty()) {
            if (type == SearchResultType.Series) return rowIndex
            rowIndex++
        }
        if (channels.isNotEmpty()) {
            if (type == SearchResultType.Channel) return rowIndex
            rowIndex++
        }
        if (catchupPrograms.isNotEmpty()) {
            if (type == SearchResultType.CatchupProgram) return rowIndex
            rowIndex++
        }
        // Live programs are the last row, so no increment follows.
        if (livePrograms.isNotEmpty() && type == SearchResultType.LiveProgram) return rowIndex
        return null
    }

    /**
     * Hands the current grid of keys, the position and the offset to
     * resolveSearchResultVerticalFocus.
     */
    fun adjacentFocusKey(
        row: Int,
        column: Int,
        offset: Int,
    ): String? = resolveSearchResultVerticalFocus(
        resultRowFocusKeys,
        row,
        column,
        offset,
    )

    /**
     * Key of the first item in the first non-empty row, or null when there are no results.
     */
    val firstResultFocusKey: String?
        get() = movies.firstOrNull()?.let(::getMovieSearchFocusKey)
            ?: series.firstOrNull()?.let(::getSeriesSearchFocusKey)
            ?: channels.firstOrNull()?.searchFocusKey
            ?: catchupPrograms.firstOrNull()?.searchFocusKey
            ?: livePrograms.firstOrNull()?.searchFocusKey
}
