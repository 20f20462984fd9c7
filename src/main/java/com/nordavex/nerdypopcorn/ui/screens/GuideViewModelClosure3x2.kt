package com.nordavex.nerdypopcorn.ui.screens

// Passes the catalog emission through and drops the combined flag.
internal class GuideViewModelClosure3x2 :
    suspend (GuideChannelCatalogEmission, Boolean) -> GuideChannelCatalogEmission {
    /**
     * Used as a combine transform where only the catalog matters; the flag only triggers
     * re-emission.
     */
    override suspend fun invoke(emission: GuideChannelCatalogEmission, flag: Boolean): GuideChannelCatalogEmission =
        emission
}
