/*
 * Package-private IllegalStateException with a fixed message, so only code in this package can
 * throw it or catch it by type.
 */
package com.nordavex.nerdypopcorn.xtream;

final class LiveCatalogParsingDeferredException extends IllegalStateException {
    public LiveCatalogParsingDeferredException() {
        super("Live channel refresh deferred while playback is active.");
    }
}
