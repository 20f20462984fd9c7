package com.nordavex.nerdypopcorn.externalplayback;

import android.content.pm.ResolveInfo;

import jb.c_2;

import wa.g_2;

/**
 * Selector 0 resolves activities for a g_2 input; any other value maps a ResolveInfo to a player
 * entry using the same registry.
 */
public final class ExternalPlayerRegistryCallback implements c_2 {
    public final int selector;
    public final ExternalPlayerRegistry playerRegistry;

    public ExternalPlayerRegistryCallback(ExternalPlayerRegistry externalPlayerRegistry, int i) {
        this.selector = i;
        this.playerRegistry = externalPlayerRegistry;
    }

    @Override // jb.c_2
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return ExternalPlayerRegistry.queryActivitiesFor(this.playerRegistry,
                        (g_2) obj);
            default:
                return ExternalPlayerRegistry.mapToPlayerApp(this.playerRegistry,
                        (ResolveInfo) obj);
        }
    }
}
