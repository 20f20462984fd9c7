/*
 * Pairs the resulting organization settings with a flag saying whether the grouping was applied.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.LiveTvOrganizationSettings

data class GuideChannelGroupingApplyResult(
    val organization: LiveTvOrganizationSettings,
    val applied: Boolean
)
