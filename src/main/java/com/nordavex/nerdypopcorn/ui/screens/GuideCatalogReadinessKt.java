package com.nordavex.nerdypopcorn.ui.screens;

/**
 * The prompt shows once loading has finished without an error and the catalog lacks channels or
 * guide data. Any loading or error state suppresses it.
 */
public final class GuideCatalogReadinessKt {
    public static final boolean shouldShowGuideEmptyCatalogPrompt(boolean hasChannels, boolean hasGuideData, boolean isLoading, boolean hasError) {
        return (!hasChannels || !hasGuideData) && !isLoading && !hasError;
    }
}
