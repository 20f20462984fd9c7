/*
 * Supplies design tokens, a label and one extra value to one of three four-argument composable
 * renderers, which receive a w.s_2 scope, a focused Boolean, a Composer and a changed Integer at
 * call time. The String constructor leaves kind to the caller, 0 for the live TV select option and
 * 1 for the labeled option. The u1.e_2 constructor fixes kind 2 for the icon option.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import jb.Function4;

import r0.Composer;

public final class SelectOverlayContent implements Function4 {
   public final int kind;
   public final NerdyTvDesignTokens tokens;
   public final String label;
   /**
    * Typed Object because it holds a String for kinds 0 and 1 and a u1.e_2 for kind 2; invoke
    * casts it according to kind.
    */
   public final Object extra;

   /**
    * Passing 2 or higher here sends a String extra down the icon path, where the u1.e_2 cast
    * throws ClassCastException.
    */
   public SelectOverlayContent(NerdyTvDesignTokens tokens, String label, String extra, int kind) {
      this.kind = kind;
      this.tokens = tokens;
      this.label = label;
      this.extra = extra;
   }

   public SelectOverlayContent(NerdyTvDesignTokens tokens, u1.e_2 extra, String label) {
      this.kind = 2;
      this.tokens = tokens;
      this.extra = extra;
      this.label = label;
   }

   @Override
   public final Object invoke(Object scope, Object focused, Object composer, Object changed) {
      switch (this.kind) {
         case 0:
            w.s_2 optionScope = (w.s_2)scope;
            // focused and changed are unboxed to boolean and int, so a null for either throws
            // NullPointerException in every branch.
            boolean optionFocused = (Boolean)focused;
            int optionChanged = (Integer)changed;
            return LiveTvSelectOverlayKt.renderSelectOption(this.tokens, this.label, (String)this.extra, optionScope, optionFocused, (Composer)composer, optionChanged);
         case 1:
            w.s_2 labelScope = (w.s_2)scope;
            boolean labelFocused = (Boolean)focused;
            int labelChanged = (Integer)changed;
            return NerdyTvComponentsKt.renderLabeledOption(this.tokens, this.label, (String)this.extra, labelScope, labelFocused, (Composer)composer, labelChanged);
         default:
            w.s_2 iconScope = (w.s_2)scope;
            boolean iconFocused = (Boolean)focused;
            int iconChanged = (Integer)changed;
            return VodPlayerOverlayKt.renderIconOption(this.tokens, (u1.e_2)this.extra, this.label, iconScope, iconFocused, (Composer)composer, iconChanged);
      }
   }
}
