/*
 * Carries the full argument set for the live playback status UI and replays it into one of two
 * composable renderers when called with a Composer and a changed Integer. Kind 0 draws the overlay
 * and every other kind draws the panel. Both renderers receive the same values in the same order,
 * so a single set of fields serves both kinds.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.player.PlaybackUiState;

import jb.Function0;
import jb.Function2;

import r0.Composer;

public final class PlaybackStatusOverlayContent implements Function2 {
   public final int kind;
   public final boolean enabled;
   public final m1.y_2 focusRequester;
   public final Function0 secondaryAction;
   public final int height;
   public final boolean compact;
   public final h1.p_2 modifier;
   public final boolean visible;
   public final PlaybackUiState state;
   /**
    * Stored and passed to the renderer without being called here. Likewise secondaryAction is only
    * handed on.
    */
   public final Function0 stateHolder;
   public final int width;

   /**
    * kind comes last and is fixed for the life of the instance, so every invoke of one instance
    * draws the same variant.
    */
   public PlaybackStatusOverlayContent(PlaybackUiState state, boolean enabled, m1.y_2 focusRequester, Function0 stateHolder, Function0 secondaryAction, boolean visible, boolean compact, h1.p_2 modifier, int width, int height, int kind) {
      this.kind = kind;
      this.state = state;
      this.enabled = enabled;
      this.focusRequester = focusRequester;
      this.stateHolder = stateHolder;
      this.secondaryAction = secondaryAction;
      this.visible = visible;
      this.compact = compact;
      this.modifier = modifier;
      this.width = width;
      this.height = height;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      switch (this.kind) {
         case 0:
            // changed is cast to Integer, so any other type throws ClassCastException. The
            // renderer's result is returned directly, with no break or shared result variable.
            return LivePlaybackStatusOverlayKt.renderStatusOverlay(this.state, this.enabled, this.focusRequester, this.stateHolder, this.secondaryAction, this.visible, this.compact, this.modifier, this.width, this.height, (Composer)composer, (Integer)changed);
         default:
            return LivePlaybackStatusOverlayKt.renderStatusPanel(this.state, this.enabled, this.focusRequester, this.stateHolder, this.secondaryAction, this.visible, this.compact, this.modifier, this.width, this.height, (Composer)composer, (Integer)changed);
      }
   }
}
