/*
 * Records whether a given PlaylistCatalogStage succeeded, keeping the stage itself alongside the
 * flag.
 */
package com.nordavex.nerdypopcorn.data

data class PlaylistCatalogStageResult(
    val stage: PlaylistCatalogStage,
    val succeeded: Boolean,
)
