/*
 * Stores the arguments for one of two composable renderers and supplies them later, when it is
 * called with a Composer and a changed Integer, so a fixed render call fits a two-argument
 * function type. The constructor used sets kind. The metadata-and-status constructor selects the
 * focused VOD metadata renderer, and the String-and-m1.y_2 constructor selects the sports select
 * row renderer. The two Object fields are cast back in invoke according to kind.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.FocusedMetadataDetailStatus;
import com.nordavex.nerdypopcorn.ui.screens.FocusedVodMetadata;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;

import jb.Function2;

import r0.Composer;

public final class LiveSportsOverlayContent implements Function2 {
   /**
    * Only the constructors set this, to 0 or 1. invoke treats any nonzero value as the metadata
    * case.
    */
   public final int kind;
   public final Object metadata;
   public final Object status;
   public final boolean focused;
   public final h1.p_2 modifier;
   public final int width;
   public final int height;

   /**
    * Kind 1: metadata and status are stored so that invoke can cast them back to
    * FocusedVodMetadata and FocusedMetadataDetailStatus.
    */
   public LiveSportsOverlayContent(FocusedVodMetadata metadata, FocusedMetadataDetailStatus status, boolean focused, h1.p_2 modifier, int width, int height) {
      this.kind = 1;
      this.metadata = metadata;
      this.status = status;
      this.focused = focused;
      this.modifier = modifier;
      this.width = width;
      this.height = height;
   }

   /**
    * Kind 0 reuses the same Object fields: metadata holds the row's String and status holds the
    * m1.y_2 value.
    */
   public LiveSportsOverlayContent(String metadata, boolean focused, m1.y_2 status, h1.p_2 modifier, int width, int height) {
      this.kind = 0;
      this.metadata = metadata;
      this.focused = focused;
      this.status = status;
      this.modifier = modifier;
      this.width = width;
      this.height = height;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Object result;
      switch (this.kind) {
         case 0:
            result = LiveSportsSelectOverlayKt.renderSportsSelectRow((String)this.metadata, this.focused, (m1.y_2)this.status, this.modifier, this.width, this.height, (Composer)composer, (Integer)changed);
            break;
         default:
            result = VodLibraryScreenKt.renderFocusedMetadata((FocusedVodMetadata)this.metadata, (FocusedMetadataDetailStatus)this.status, this.focused, this.modifier, this.width, this.height, (Composer)composer, (Integer)changed);
      }

      return result;
   }
}
