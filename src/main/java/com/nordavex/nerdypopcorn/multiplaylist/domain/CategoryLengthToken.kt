/*
 * Pairs a parsed category-key length with the index after its colon.
 */
package com.nordavex.nerdypopcorn.multiplaylist.domain

internal data class CategoryLengthToken(val length: Int, val nextIndex: Int)
