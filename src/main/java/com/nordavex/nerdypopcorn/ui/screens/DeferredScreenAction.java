/*
 * Wraps one of three screen actions in an object whose no-argument invoke passes the stored values
 * to a screen-level function chosen by variant. The three-argument constructor always builds
 * variant 2, the settings action, and the four-argument one takes the variant from the caller.
 * owner and holder are typed Object, so their real types follow from the variant and are checked
 * only by the casts inside invoke.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.player.PlayerViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

public final class DeferredScreenAction implements jb.a_2 {
   // Selects which captured action body runs.
   public final int variant;
   public final Object owner;
   public final Object holder;
   public final boolean flag;

   public DeferredScreenAction(SettingsViewModel viewModel, XtreamSource source, boolean flag) {
      this.variant = 2;
      this.owner = viewModel;
      this.holder = source;
      this.flag = flag;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            GuideUiState uiState = (GuideUiState)this.owner;
            r0.a1_2 guideState = (r0.a1_2)this.holder;
            return GuideScreenKt.toggleGuideState(this.flag, uiState, guideState);
         case 1:
            PlayerViewModel playerViewModel = (PlayerViewModel)this.owner;
            r0.a1_2 playerState = (r0.a1_2)this.holder;
            return PlayerScreenKt.togglePlayerState(this.flag, playerViewModel, playerState);
         case 2:
         // Any variant other than 0 or 1 lands here, so owner and holder must then be a
         // SettingsViewModel and an XtreamSource, or the casts throw ClassCastException when the
         // action runs rather than when it is built.
         default:
            return SettingsSupportDialogsKt.applySourceSettings((SettingsViewModel)this.owner, (XtreamSource)this.holder, this.flag);
      }
   }

   /**
    * Used for variants 0 and 1: a GuideUiState owner goes with 0 and a PlayerViewModel owner with
    * 1, matching the casts in invoke.
    */
   public DeferredScreenAction(boolean flag, Object owner, r0.a1_2 holder, int variant) {
      this.variant = variant;
      this.flag = flag;
      this.owner = owner;
      this.holder = holder;
   }
}
