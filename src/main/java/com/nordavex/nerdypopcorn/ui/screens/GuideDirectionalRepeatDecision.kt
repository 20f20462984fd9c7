/*
 * Pairs a row count with a Long timestamp in milliseconds as one value.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideDirectionalRepeatDecision(
    val rowCount: Int,
    val handledAtMillis: Long
)
