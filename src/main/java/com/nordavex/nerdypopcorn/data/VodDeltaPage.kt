/*
 * One page of catalog changes: added and updated items, removed ids (which may be null),
 * categories, and a cursor for the next page.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

data class VodDeltaPage<T>(
    val total: Int,
    val refreshedAtEpochSeconds: Long,
    val added: List<T>,
    val updated: List<T>,
    val removedIds: List<Int>?,
    val categories: List<VodCategory>,
    val nextCursor: String?
)
