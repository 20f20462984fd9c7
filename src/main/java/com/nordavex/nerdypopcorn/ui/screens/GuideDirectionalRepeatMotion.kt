/*
 * Pairs a row count with an interval stored as Long milliseconds.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideDirectionalRepeatMotion(
    val rowCount: Int,
    val intervalMillis: Long
)
