/*
 * Captures a title, two a1_2 states and a target. On a no-argument call it applies the title
 * through applyStateSelection when the target is an a1_2, or through applyCallbackSelection when
 * the target is a Function1.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.Function0;
import jb.Function1;

import r0.a1_2;

public final class VodPlayerAction implements Function0 {
   public final int kind;
   public final String title;
   public final a1_2 firstState;
   public final a1_2 secondState;
   // Either a state holder (kind 0) or a callback (kind 1)
   public final Object target;

   /**
    * Kind 0: the target is a third a1_2 and is passed last to the helper.
    */
   public VodPlayerAction(String title, a1_2 firstState, a1_2 secondState, a1_2 target) {
      this.kind = 0;
      this.title = title;
      this.firstState = firstState;
      this.secondState = secondState;
      this.target = target;
   }

   /**
    * Kind 1: the target is passed second, between the title and the two states, so the argument
    * order differs from kind 0.
    */
   public VodPlayerAction(String title, Function1 target, a1_2 firstState, a1_2 secondState) {
      this.kind = 1;
      this.title = title;
      this.target = target;
      this.firstState = firstState;
      this.secondState = secondState;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return VodPlayerOverlayKt.applyStateSelection(this.title, this.firstState, this.secondState, (a1_2)this.target);
         default:
            // The Function1 cast is only correct because this constructor is the one that sets
            // kind 1.
            return VodPlayerOverlayKt.applyCallbackSelection(this.title, (Function1)this.target, this.firstState, this.secondState);
      }
   }
}
