/*
 * Holds the outcome of a live-quality update: a nullable badge, a changed flag and an optional
 * reason.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge

data class LiveQualityUpdateResult(
    val badge: LearnedLiveQualityBadge?,
    val changed: Boolean,
    val reason: String? = null,
)
