/*
 * Binds an m1.y_2 value and an a1_2 state to a no-argument action. It calls restoreFocus for kind
 * 0 and restoreFocusAndSelect for any other kind.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.Function0;

import r0.a1_2;

public final class LiveTvOverlayAction implements Function0 {
   /**
    * Every value except 0, including negatives, takes the focus-and-select path.
    */
   public final int kind;
   public final m1.y_2 selected;
   public final a1_2 state;

   public LiveTvOverlayAction(m1.y_2 selected, a1_2 state, int kind) {
      this.kind = kind;
      this.selected = selected;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch (this.kind) {
         case 0:
            result = LiveTvSelectOverlayKt.restoreFocus(this.selected, this.state);
            break;
         default:
            result = LiveTvSelectOverlayKt.restoreFocusAndSelect(this.selected, this.state);
      }

      return result;
   }
}
