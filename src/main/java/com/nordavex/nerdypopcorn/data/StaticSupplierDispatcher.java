/*
 * Supplies one of ten fixed values with no captured state beyond the kind. The values include a
 * no-op unit result, the VOD library navigation keys, empty source ids, default sports activity
 * checks and ISO language prefix codes. Each call re-invokes the static method, so any caching is
 * left to that method.
 */
package com.nordavex.nerdypopcorn.data;

import jb.a_2;

public final class StaticSupplierDispatcher implements a_2 {
    public final int kind;

    @Override // jb.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BoundedSportsResponseKt.unit();
            case 1:
                return BrowseDescriptionCache.unit();
            case 2:
                return DataStoreSettingsRepository.createVodLibraryNavigationKeys();
            case 3:
                return MemoryPressureMonitor.noOpUnit();
            case 4:
                return MiddlewareSportsRepository.ensureMemoryHeadroomDefault();
            case 5:
                return SharedPreferencesChannelLibraryRepository.emptySourceIds();
            case 6:
                return SportsEventEnvelopeKt.defaultCheckActive();
            case 7:
                return SportsEventEnvelopeKt.defaultCheckActiveTokens();
            case 8:
                return StreamingEpgParser.unitSupplier();
            // Kind 9 and every unlisted kind return the language prefix codes.
            default:
                return VodMiddlewareClientKt.isoLanguagePrefixCodes();
        }
    }

    public StaticSupplierDispatcher(int kind) {
        this.kind = kind;
    }
}
