/*
 * Holds the state of XtreamRepository.deleteAllSources$suspendImpl between its suspension points:
 * label records where to resume, and the saved int and reference fields keep values alive across a
 * suspend. On resume, invokeSuspend stores the incoming result, flags label and calls the same
 * method again with this object.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.nordavex.nerdypopcorn.xtream.XtreamRepository", f = "XtreamRepository.kt", l = {69, 71}, m = "deleteAllSources$suspendImpl")
final class XtreamRepository$deleteAllSources$1 extends ContinuationImpl {
    Object result;
    int savedInt0;
    int savedInt1;
    Object savedRef0;
    Object savedRef1;
    Object savedRef2;
    Object savedRef3;
    Object savedRef4;
    Object savedRef5;
    final XtreamRepository repository;
    int label;

    public XtreamRepository$deleteAllSources$1(XtreamRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit and leaves the low bits of label
        // unchanged, so the resume point survives alongside the flag.
        this.label |= Integer.MIN_VALUE;
        return XtreamRepository.deleteAllSources$suspendImpl(repository, this);
    }
}
