/*
 * Default save path for XtreamSourceStore. Both wrapper methods end in saveSourceDirect, which
 * calls store.save with the source only and never reads loadBrowseSelection.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class XtreamSourceStoreDefaults {
    public static Object saveSourceWithFlag(XtreamSourceStore store, XtreamSource source, boolean loadBrowseSelection, Continuation continuation) {
        return saveSourceDirect(store, source, loadBrowseSelection, continuation);
    }

    public static Object saveSourceWithFlagAgain(XtreamSourceStore store, XtreamSource source, boolean loadBrowseSelection, Continuation continuation) {
        return saveSourceWithFlag(store, source, loadBrowseSelection, continuation);
    }

    public static Object saveSourceDirect(XtreamSourceStore store, XtreamSource source, boolean loadBrowseSelection, Continuation continuation) {
        Object suspendResult = store.save(source, continuation);
        // If save suspends, COROUTINE_SUSPENDED is passed up so the caller waits; otherwise the
        // save's own return value is dropped and Unit is returned.
        if (suspendResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return suspendResult;
        }
        return Unit.INSTANCE;
    }
}
