/*
 * Turns a selector into a no-argument supplier of one of four defaults. Selector 0 gives
 * CatalogDownloadInputStream.initialValue, 1 gives BrowseDescriptionInputStream.noOp, 2 gives
 * HttpXtreamClient.provideDefault, and any other value gives provideFallback.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.jvm.functions.Function0;

public final class DefaultFactorySupplier implements Function0 {
    public final int selector;
    public DefaultFactorySupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return HttpXtreamClient.CatalogDownloadInputStream.initialValue();
            case 1:
                return BrowseDescriptionInputStream.noOp();
            case 2:
                return HttpXtreamClient.provideDefault();
            default:
                return HttpXtreamClient.provideFallback();
        }
    }
}
