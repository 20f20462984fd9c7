/*
 * Wraps eight no-argument queries and factories on a NerdyPopcornAppContainer as Function0 values.
 * Each invoke calls the member chosen by caseIndex afresh, so results reflect container state at
 * call time rather than at construction. Index 7 and any unmatched value return the crash report
 * identity.
 */
package com.nordavex.nerdypopcorn.data;

public final class NerdyPopcornAppContainerThunk implements kotlin.jvm.functions.Function0 {
    public final int caseIndex;
    public final NerdyPopcornAppContainer container;

    public NerdyPopcornAppContainerThunk(NerdyPopcornAppContainer container, int caseIndex) {
        this.caseIndex = caseIndex;
        this.container = container;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached in this class; every call runs the container method again.
        switch (caseIndex) {
            case 0:
                return NerdyPopcornAppContainer.shouldPauseCatalogForPlayback(container);
            case 1:
                return NerdyPopcornAppContainer.checkCatalogDownloadCapacity(container);
            case 2:
                return NerdyPopcornAppContainer.getActivePlaylistLiveSourceIds(container);
            case 3:
                return NerdyPopcornAppContainer.isMultiPlaylistEnabled(container);
            case 4:
                return NerdyPopcornAppContainer.checkImportStorageCapacity(container);
            case 5:
                return NerdyPopcornAppContainer.createPlaylistCatalogUpdater(container);
            case 6:
                return NerdyPopcornAppContainer.getAppUsageIdentity(container);
            default:
                return NerdyPopcornAppContainer.getCrashReportIdentity(container);
        }
    }
}
