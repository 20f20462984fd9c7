/*
 * Pairs a selector with a target object; when invoked, it calls one of four static initializers
 * with the target cast to the type that branch expects. The target's runtime type must match the
 * selector, or the cast throws ClassCastException only at invocation time, not at construction.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.jvm.functions.Function0;

public final class DeferredFactory implements Function0 {
    public final int selector;
    public final Object target;
    public DeferredFactory(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return HttpXtreamClient.CatalogDownloadInputStream.computeLazyValue((HttpXtreamClient.CatalogDownloadInputStream) target);
            case 1:
                return AndroidKeyStoreXtreamCredentialStore.initStorage((AndroidKeyStoreXtreamCredentialStore) target);
            case 2:
                return SharedPreferencesXtreamSourceStore.createPrefs((SharedPreferencesXtreamSourceStore) target);
            // Any selector other than 0, 1 or 2 lands here, so the target must then be an
            // XtreamConnectionFactory.
            default:
                return XtreamConnectionFactory.sslSocketFactoryFor((XtreamConnectionFactory) target);
        }
    }
}
