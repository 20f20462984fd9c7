/*
 * Holds an optional title key and year, plus a required fallback string.
 */
package com.nordavex.nerdypopcorn.data

internal data class VodRelatedCanonicalIdentity(
    val titleKey: String?,
    val year: String?,
    val fallback: String,
)
