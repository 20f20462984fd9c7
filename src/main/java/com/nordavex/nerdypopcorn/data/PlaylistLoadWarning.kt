/*
 * Pairs a warning message with the load stage that raised it.
 */
package com.nordavex.nerdypopcorn.data

data class PlaylistLoadWarning(
  val stage: PlaylistLoadStage,
  val message: String,
)
