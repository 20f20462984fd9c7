/*
 * Pairs a focus target type with an optionIndex that defaults to -1 when it is omitted.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class VodSortMenuFocusTarget(
    val type: VodSortMenuFocusTargetType,
    val optionIndex: Int = -1
)
