/*
 * Carries one XMLTV fallback choice: whether to run the pipeline, the stage, and two display
 * flags.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgRefreshStage

data class LocalXmlTvFallbackDecision(
    val shouldRunXmlTvPipeline: Boolean,
    val stage: EpgRefreshStage,
    val showErrorMessage: Boolean,
    val usingCachedData: Boolean,
)
