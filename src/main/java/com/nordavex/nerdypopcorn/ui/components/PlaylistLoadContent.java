/*
 * Holds a playlist load state, a retry callback, a visibility flag, a modifier and two ints. When
 * called with a Composer and a changed Integer, it passes them to one of four playlist load dialog
 * renderers. Kinds 0, 1 and 2 select content, header and body, and every other value selects the
 * actions renderer. All four receive identical arguments, so one instance shape serves each part
 * of the dialog.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.xtream.PlaylistLoadUiState;

import jb.Function0;
import jb.Function2;

import r0.Composer;

public final class PlaylistLoadContent implements Function2 {
   public final int kind;
   public final PlaylistLoadUiState loadState;
   /**
    * Handed to every renderer whatever the kind; this class never calls it itself.
    */
   public final Function0 onRetry;
   public final boolean visible;
   public final h1.p_2 modifier;
   public final int width;
   public final int height;

   public PlaylistLoadContent(PlaylistLoadUiState loadState, Function0 onRetry, boolean visible, h1.p_2 modifier, int width, int height, int kind) {
      this.kind = kind;
      this.loadState = loadState;
      this.onRetry = onRetry;
      this.visible = visible;
      this.modifier = modifier;
      this.width = width;
      this.height = height;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Object result;
      switch (this.kind) {
         case 0:
            // changed must be an Integer, or the cast throws ClassCastException before any
            // renderer runs.
            result = PlaylistLoadDialogKt.renderDialogContent(this.loadState, this.onRetry, this.visible, this.modifier, this.width, this.height, (Composer)composer, (Integer)changed);
            break;
         case 1:
            result = PlaylistLoadDialogKt.renderDialogHeader(this.loadState, this.onRetry, this.visible, this.modifier, this.width, this.height, (Composer)composer, (Integer)changed);
            break;
         case 2:
            result = PlaylistLoadDialogKt.renderDialogBody(this.loadState, this.onRetry, this.visible, this.modifier, this.width, this.height, (Composer)composer, (Integer)changed);
            break;
         // Catches 3 and any out-of-range kind, both of which draw the actions part.
         default:
            result = PlaylistLoadDialogKt.renderDialogActions(this.loadState, this.onRetry, this.visible, this.modifier, this.width, this.height, (Composer)composer, (Integer)changed);
      }

      return result;
   }
}
