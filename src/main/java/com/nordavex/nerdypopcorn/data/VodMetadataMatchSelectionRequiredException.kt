/*
 * Carries the match candidates that one must be chosen from before metadata can be applied.
 */
package com.nordavex.nerdypopcorn.data

class VodMetadataMatchSelectionRequiredException(
    val candidates: List<VodMetadataMatchCandidate>,
) : IllegalStateException("Choose the matching title before applying metadata.")
