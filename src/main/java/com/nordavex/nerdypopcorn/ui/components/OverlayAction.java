/*
 * Pairs a text value with an a1_2 state. When run without arguments, it applies the text through
 * the VOD player text option handler for kind 0, or through the sports preference handler for any
 * other kind.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.settings.SportsPreferencesPanelKt;

import jb.Function0;

import r0.a1_2;

public final class OverlayAction implements Function0 {
   public final int kind;
   public final String text;
   public final a1_2 state;

   /**
    * kind is not range-checked; any value other than 0 takes the sports preference path.
    */
   public OverlayAction(String text, a1_2 state, int kind) {
      this.kind = kind;
      this.text = text;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch (this.kind) {
         case 0:
            result = VodPlayerOverlayKt.applyTextOption(this.text, this.state);
            break;
         default:
            result = SportsPreferencesPanelKt.applySportsPreference(this.text, this.state);
      }

      return result;
   }
}
