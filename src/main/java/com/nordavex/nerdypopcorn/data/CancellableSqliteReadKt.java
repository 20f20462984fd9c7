package com.nordavex.nerdypopcorn.data;

import android.os.CancellationSignal;

import kotlin.coroutines.Continuation;

import vc.l_2;

public final class CancellableSqliteReadKt
{
  /**
   * Runs block on the calling thread and completes with its result, or with the exception it
   * throws.
   */
  public static final <T> Object cancellableSqliteRead(final jb.Function1 block, Continuation continuation)
  {
    ub.k_2 cancellable = new ub.k_2(1, l_2.x(continuation));
    cancellable.t();
    final CancellationSignal localCancellationSignal = new CancellationSignal();
    // Cancelling the coroutine cancels the running read.
    cancellable.v(new jb.Function1()
    {
      @Override
      public Object invoke(Object cause)
      {
        invoke((Throwable)cause);
        return wa.Unit.INSTANCE;
      }
      
      public final void invoke(Throwable cause)
      {
        localCancellationSignal.cancel();
      }
    });
    try
    {
      // Stops early if cancellation already happened before the read starts.
      localCancellationSignal.throwIfCanceled();
      cancellable.resumeWith(block.invoke(localCancellationSignal));
    }
    catch (Exception localException)
    {
      // Exceptions are delivered through the continuation as a failure instead of being thrown
      // from here.
      cancellable.resumeWith(w7.a_2.j(localException));
    }
    Object localObject = cancellable.r();
    bb.CoroutineSingletons localCoroutineSingletons = bb.CoroutineSingletons.COROUTINE_SUSPENDED;
    return localObject;
  }
}
