package com.nordavex.nerdypopcorn.data;

import java.util.Collection;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Two-way mapping between a managed source id and a local source id, with lookups in either
 * direction.
 */
public interface ManagedPlaylistSourceBindingRepository {
    public static final Companion COMPANION = Companion.$$INSTANCE;

    public static final class Companion {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Returns a fresh repository each call, so bindings are never shared between instances.
         */
        public final ManagedPlaylistSourceBindingRepository inMemory() {
            return new InMemoryManagedPlaylistSourceBindingRepository();
        }
    }

    Object bind(String managedSourceId, String localSourceId, Continuation<? super Unit> continuation);

    Object localSourceIdFor(String managedSourceId, Continuation<? super String> continuation);

    Object managedSourceIdFor(String localSourceId, Continuation<? super String> continuation);

    /**
     * Removes bindings by local id, so a deleted local source no longer resolves from its managed
     * id.
     */
    Object removeLocalSourceIds(Collection<String> localSourceIds, Continuation<? super Unit> continuation);
}
