/*
 * Holds the values for one of two three-argument composable renderers and forwards them with the
 * scope, Composer and changed Integer given at call time. The constructor taking a List sets kind
 * 0 and draws the sports option list in a w.s_2 scope. The constructor taking a VodCatalogItem
 * sets kind 1 and draws a VOD catalog card in a b_2 scope.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;

import jb.Function2;
import jb.Function3;

import r0.Composer;

import y.b_2;

public final class SportsOverlayContent implements Function3 {
   public final int kind;
   /**
    * Holds NerdyTvDesignTokens for kind 0 and a VodCatalogItem for kind 1; the constructor used
    * decides which, and invoke casts it by kind.
    */
   public final Object item;
   public final boolean enabled;
   public final boolean selected;
   /**
    * Holds a List of options for kind 0 and a Function2 for kind 1, cast back in the matching
    * branch.
    */
   public final Object content;

   public SportsOverlayContent(VodCatalogItem item, boolean enabled, boolean selected, Function2 content) {
      this.kind = 1;
      this.item = item;
      this.enabled = enabled;
      this.selected = selected;
      this.content = content;
   }

   public SportsOverlayContent(boolean enabled, NerdyTvDesignTokens item, List content, boolean selected) {
      this.kind = 0;
      this.enabled = enabled;
      this.item = item;
      this.content = content;
      this.selected = selected;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      Object result;
      switch (this.kind) {
         case 0:
            w.s_2 rowScope = (w.s_2)scope;
            // changed is unboxed to int, so a null throws NullPointerException. A scope that is
            // not the kind's expected type fails its cast.
            int rowChanged = (Integer)changed;
            result = LiveSportsSelectOverlayKt.renderSportsOptionList(this.enabled, (NerdyTvDesignTokens)this.item, (List)this.content, this.selected, rowScope, (Composer)composer, rowChanged);
            break;
         default:
            b_2 itemScope = (b_2)scope;
            int itemChanged = (Integer)changed;
            result = VodLibraryScreenKt.renderCatalogItemCard((VodCatalogItem)this.item, this.enabled, this.selected, (Function2)this.content, itemScope, (Composer)composer, itemChanged);
      }

      return result;
   }
}
