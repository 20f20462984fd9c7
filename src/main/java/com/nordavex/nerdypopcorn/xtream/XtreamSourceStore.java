package com.nordavex.nerdypopcorn.xtream;

import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * All methods suspend and may return the suspension marker.
 */
public interface XtreamSourceStore {
    Object clear(Continuation continuation);

    Object delete(String sourceId, Continuation continuation);

    Object load(Continuation continuation);

    Object loadActivePlaylistIds(Continuation continuation);

    Object loadActiveSourceId(Continuation continuation);

    Object loadAll(Continuation continuation);

    Object save(XtreamSource xtreamSource, Continuation continuation);

    Object save(XtreamSource xtreamSource, boolean loadBrowseSelection, Continuation continuation);

    Object saveActivePlaylistIds(Set<String> activePlaylistIds, Continuation continuation);

    Object setActiveSourceId(String sourceId, Continuation continuation);

    public final class DefaultImpls {
        @Deprecated
        public static Object save(XtreamSourceStore store, XtreamSource source, boolean loadBrowseSelection, Continuation continuation) {
            Object suspendResult = XtreamSourceStoreDefaults.saveSourceWithFlagAgain(store, source, loadBrowseSelection, continuation);
            // Pass the suspension marker through unchanged so the caller resumes later.
            if (suspendResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return suspendResult;
            }
            return Unit.INSTANCE;
        }
    }
}
