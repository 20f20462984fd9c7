/*
 * Decides which playlist sources an update should touch, and whether an automatic playlist's
 * catalogue snapshots changed.
 */
package com.nordavex.nerdypopcorn.data

fun automaticPlaylistChanged(
  before: List<AutomaticPlaylistCatalogSnapshot>,
  after: List<AutomaticPlaylistCatalogSnapshot>,
): Boolean = before != after

/**
 * Blank ids are ignored and duplicate ids are dropped; display order is kept.
 */
fun playlistUpdateTargetIds(
  sourceIdsInDisplayOrder: List<String>,
  activeSourceIds: Set<String>,
  scope: PlaylistUpdateScope,
  selectedSourceId: String? = null,
): List<String> {
  val known = sourceIdsInDisplayOrder.asSequence()
    .filter(String::isNotBlank)
    .distinct()
    .toList()
  // With Selected scope, a null or unknown selectedSourceId gives an empty list, while AllActive
  // drops ids missing from activeSourceIds.
  return when (scope) {
    PlaylistUpdateScope.AllActive -> known
      .filter(activeSourceIds::contains)

    PlaylistUpdateScope.Selected -> known
      .filter { it == selectedSourceId }
  }
}
