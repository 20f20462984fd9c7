/*
 * Pairs a GuideCategoryOption with a Long elapsed-time value in milliseconds.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideGroupActionState(
    val option: GuideCategoryOption,
    val openedAtElapsedMillis: Long
)
