/*
 * Bundles a canonical identity and a match profile into one value.
 */
package com.nordavex.nerdypopcorn.data

internal data class VodRelatedPreparedItem(
    val identity: VodRelatedCanonicalIdentity,
    val profile: VodRelatedMatchProfile,
)
