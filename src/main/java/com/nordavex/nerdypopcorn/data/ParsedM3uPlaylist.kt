/*
 * Groups six lists into one data class: live categories and channels, movie categories and movies,
 * and series categories and series, each kind kept as its own pair.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.VodCategory

data class ParsedM3uPlaylist(
    val liveCategories: List<LiveCategory>,
    val liveChannels: List<Channel>,
    val movieCategories: List<VodCategory>,
    val movies: List<MovieDetail>,
    val seriesCategories: List<VodCategory>,
    val series: List<SeriesDetail>,
)
