/*
 * Tallies what one playlist load produced for each catalogue, together with its warnings and the
 * content that was requested.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection

data class PlaylistLoadCounts(
  val liveChannels: Int = 0,
  val movies: Int = 0,
  val tvShows: Int = 0,
  val epgPrograms: Int = 0,
  val warnings: List<PlaylistLoadWarning> = emptyList(),
  val requestedContent: PlaylistContentSelection = PlaylistContentSelection.All,
) {
  /**
   * A load that brought only guide programmes still counts as usable.
   */
  val hasUsableContent: Boolean
    get() = liveChannels > 0 || movies > 0 || tvShows > 0 || epgPrograms > 0

  val hasWarnings: Boolean get() = warnings.isNotEmpty()
}
