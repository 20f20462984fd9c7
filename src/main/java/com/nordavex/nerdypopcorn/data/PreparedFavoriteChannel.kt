/*
 * Bundles a channel with its precomputed stream id, normalized name and tvg id, and category
 * fingerprint.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel

internal data class PreparedFavoriteChannel(
  val channel: Channel,
  val streamId: String,
  val normalizedName: String,
  val normalizedTvgId: String,
  val categoryFingerprint: String,
)
