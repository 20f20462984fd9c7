/*
 * Stores a text and a changed value and, when invoked with a composer and flags, passes them to
 * one of eleven text functions chosen by variant. These functions belong to the favorites, live
 * TV, settings, sports and VOD screens. One class thus serves every target that takes the same
 * text, changed, composer and flags arguments.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class ScreenContentLambda2 implements jb.e_2 {
   public final String text;
   /**
    * Passed unchanged as the second argument of every target function; invoke itself does not read
    * it.
    */
   public final int changed;
   // Selects which screen body this shared lambda class runs.
   public final int variant;

   public ScreenContentLambda2(String text, int changed, int variant) {
      this.variant = variant;
      this.text = text;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object flagsArg) {
      int variant = this.variant;
      r0.k_2 composer = (r0.k_2)composerArg;
      // Unboxed before the switch, so a null flags argument throws NullPointerException for every
      // variant.
      int flags = (Integer)flagsArg;
      switch (variant) {
         case 0:
            return FavoritesScreenKt.recomposeFavoritesText(this.text, this.changed, composer, flags);
         case 1:
            return LiveTvScreenKt.recomposeLiveTvText(this.text, this.changed, composer, flags);
         case 2:
            return SettingsScreenKt.recomposeSettingsTitle(this.text, this.changed, composer, flags);
         case 3:
            return SettingsScreenKt.recomposeSettingsText(this.text, this.changed, composer, flags);
         case 4:
            return SportsScreenKt.recomposeSportsTitle(this.text, this.changed, composer, flags);
         case 5:
            return SportsScreenKt.recomposeSportsText(this.text, this.changed, composer, flags);
         case 6:
            return SportsScreenKt.recomposeSportsHint(this.text, this.changed, composer, flags);
         case 7:
            return SportsScreenKt.recomposeSportsLabel(this.text, this.changed, composer, flags);
         case 8:
            return VodLibraryScreenKt.recomposeVodTitle(this.text, this.changed, composer, flags);
         case 9:
            return VodLibraryScreenKt.recomposeVodText(this.text, this.changed, composer, flags);
         case 10:
         // Variant 10 and any value outside 0 to 10 render the VOD label.
         default:
            return VodLibraryScreenKt.recomposeVodLabel(this.text, this.changed, composer, flags);
      }
   }
}
