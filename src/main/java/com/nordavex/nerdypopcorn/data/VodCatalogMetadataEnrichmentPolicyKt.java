/*
 * Returns why automatic VOD catalog metadata enrichment is skipped, or null when it may run;
 * checks go in order, so a disabled sweep wins over every other reason.
 */
package com.nordavex.nerdypopcorn.data;

public final class VodCatalogMetadataEnrichmentPolicyKt {
    public static final String automaticVodCatalogMetadataEnrichmentSkipReason(boolean catalogSweepEnabled, boolean isM3u, boolean middlewareAvailable) {
        if (!catalogSweepEnabled) {
            return "automatic_catalog_sweep_disabled";
        }
        if (isM3u) {
            return "m3u";
        }
        if (!middlewareAvailable) {
            return "middleware_unavailable";
        }
        return null;
    }
}
