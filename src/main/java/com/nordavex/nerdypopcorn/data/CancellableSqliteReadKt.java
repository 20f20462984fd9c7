/*
 * Runs a blocking read as a suspend call tied to a CancellationSignal. The block receives the
 * signal, cancelling the coroutine cancels that signal, and the block's result or exception
 * completes the continuation. The block runs synchronously on the caller's thread before getResult
 * is read.
 */
package com.nordavex.nerdypopcorn.data;

import android.os.CancellationSignal;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class CancellableSqliteReadKt
{
  public static final <T> Object cancellableSqliteRead(final Function1 block, Continuation continuation)
  {
    CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
    // Sets up the link to the parent job before the cancellation handler is attached, as
    // suspendCancellableCoroutine does.
    cancellable.initCancellability();
    final CancellationSignal localCancellationSignal = new CancellationSignal();
    // Cancelling the coroutine cancels the running read.
    cancellable.invokeOnCancellation(new Function1()
    {
      @Override
      public Object invoke(Object cause)
      {
        invoke((Throwable)cause);
        return kotlin.Unit.INSTANCE;
      }
      
      public final void invoke(Throwable cause)
      {
        localCancellationSignal.cancel();
      }
    });
    try
    {
      // Throws OperationCanceledException if the signal is already cancelled; the catch below
      // turns that into a failed result without running the block.
      localCancellationSignal.throwIfCanceled();
      cancellable.resumeWith(block.invoke(localCancellationSignal));
    }
    catch (Exception localException)
    {
      // Any Exception from the block, including a cancellation exception, resumes the continuation
      // as a failure. Errors are not caught and propagate to the caller.
      cancellable.resumeWith(kotlin.ResultKt.createFailure(localException));
    }
    Object localObject = cancellable.getResult();
    CoroutineSingletons localCoroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
    return localObject;
  }
}
