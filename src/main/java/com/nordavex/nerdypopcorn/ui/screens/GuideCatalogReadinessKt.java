package com.nordavex.nerdypopcorn.ui.screens;

/**
 * Every condition must hold. Any loading or error state suppresses the prompt even when channels
 * and guide data exist.
 */
public final class GuideCatalogReadinessKt {
    public static final boolean shouldShowGuideEmptyCatalogPrompt(boolean hasChannels, boolean hasGuideData, boolean isLoading, boolean hasError) {
        return hasChannels && hasGuideData && !isLoading && !hasError;
    }
}
