/*
 * Wraps a catalog item of any VodCatalogItem subtype together with its canonical identity, its
 * match profile and an index.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal data class VodRelatedRankCandidate<T : VodCatalogItem>(
    val item: T,
    val identity: VodRelatedCanonicalIdentity,
    val profile: VodRelatedMatchProfile,
    val index: Int,
)
