/*
 * Captures the channel browser's list inputs once. When invoked with a q_2 scope, it passes them
 * together with that scope to populateChannelItems and returns that call's result, so the
 * list-building lambda stays a plain Function1.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings;

import java.util.List;
import java.util.Map;
import java.util.Set;

import jb.Function1;

import r0.a1_2;
import r0.p2_2;
import r0.y0_2;

import y.q_2;

public final class LiveTvBrowserContent implements Function1 {
   public final List channels;
   /**
    * Passed on unchanged; this class does no time arithmetic of its own.
    */
   public final long timeMillis;
   public final boolean showProgress;
   public final ChannelNameCleanupSettings cleanupSettings;
   public final String query;
   public final Set favorites;
   public final Map logos;
   public final p2_2 onSelect;
   public final y0_2 listState;

   /**
    * onSelect arrives as a1_2 but is stored in a p2_2 field. This only compiles because a1_2 is
    * assignable to p2_2, and it means the field's type is wider than the argument's.
    */
   public LiveTvBrowserContent(List channels, long timeMillis, boolean showProgress, ChannelNameCleanupSettings cleanupSettings, String query, Set favorites, Map logos, a1_2 onSelect, y0_2 listState) {
      this.channels = channels;
      this.timeMillis = timeMillis;
      this.showProgress = showProgress;
      this.cleanupSettings = cleanupSettings;
      this.query = query;
      this.favorites = favorites;
      this.logos = logos;
      this.onSelect = onSelect;
      this.listState = listState;
   }

   @Override
   public final Object invoke(Object arg) {
      // Any argument that is not a q_2 throws ClassCastException before any channel items are
      // populated.
      q_2 scope = (q_2)arg;
      return LiveTvChannelBrowserOverlayKt.populateChannelItems(this.channels, this.timeMillis, this.showProgress, this.cleanupSettings, this.query, this.favorites, this.logos, this.onSelect, this.listState, scope);
   }
}
