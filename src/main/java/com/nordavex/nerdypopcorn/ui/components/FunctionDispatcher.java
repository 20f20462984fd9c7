/*
 * Wraps one Function1 and, depending on kind, hands it to a helper along with the argument, calls
 * it directly, or calls it and then folds part of its result into shared state under a lock.
 */
package com.nordavex.nerdypopcorn.ui.components;

import f1.g_2;
import f1.m_2;
import f1.o_2;

import h2.c2_2;

import jb.Function1;

import q.o0_2;

import r0.a0_2;

public final class FunctionDispatcher implements Function1 {
   public final int kind;
   public final Function1 delegate;

   public FunctionDispatcher(Function1 function, int kind) {
      this.kind = kind;
      this.delegate = function;
   }

   @Override
   public final Object invoke(Object arg) {
      Object result;
      switch (this.kind) {
         case 0:
            result = NerdyNavigationDrawerKt.disposeEffectOf(this.delegate, (a0_2)arg);
            break;
         case 1:
            String pin = (String)arg;
            result = PinUnlockOverlayKt.onPinEntered(pin, this.delegate);
            break;
         case 2:
            // Kind 2 runs the delegate before taking the lock on o_2.c. It then replaces o_2.d
            // with o_2.d.f of the result's g(), so the delegate itself runs outside the lock, and
            // the result is returned unchanged.
            g_2 snapshot = (g_2)this.delegate.invoke((m_2)arg);
            synchronized(o_2.c) {
               o_2.d = o_2.d.f(snapshot.g());
            }

            result = snapshot;
            break;
         case 3:
            // The Long cast is the only check kind 3 makes; a null passes it and reaches the
            // delegate.
            Long value = (Long)arg;
            result = this.delegate.invoke(value);
            break;
         default:
            c2_2 node = (c2_2)arg;
            // A null or any c2_2 that is not an o0_2 throws here. Otherwise its A field goes to
            // the delegate, whose result must be a Boolean.
            if (!(node instanceof o0_2)) {
               throw new IllegalStateException("Node is not a GestureNode instance");
            }

            result = (Boolean)this.delegate.invoke(((o0_2)node).A);
      }

      return result;
   }
}
