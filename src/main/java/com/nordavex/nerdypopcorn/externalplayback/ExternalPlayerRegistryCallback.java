package com.nordavex.nerdypopcorn.externalplayback;

import android.content.pm.ResolveInfo;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Selector 0 resolves activities for a Pair input; any other value maps a ResolveInfo to a player
 * entry using the same registry.
 */
public final class ExternalPlayerRegistryCallback implements Function1 {
    public final int selector;
    public final ExternalPlayerRegistry playerRegistry;

    public ExternalPlayerRegistryCallback(ExternalPlayerRegistry externalPlayerRegistry, int i) {
        this.selector = i;
        this.playerRegistry = externalPlayerRegistry;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return ExternalPlayerRegistry.queryActivitiesFor(this.playerRegistry,
                        (Pair) obj);
            default:
                return ExternalPlayerRegistry.mapToPlayerApp(this.playerRegistry,
                        (ResolveInfo) obj);
        }
    }
}
