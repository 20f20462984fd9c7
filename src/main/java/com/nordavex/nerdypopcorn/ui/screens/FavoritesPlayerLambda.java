/*
 * Holds the values for two one-argument bodies and replays them when invoke is called: variant 0
 * builds the favorites row content from a y.q_2 argument, and variant 1 updates a PlayerView with
 * the player target, player and settings. Each constructor fixes its own variant and fills the
 * five Object slots with different values, and invoke casts them back by variant, so a slot's type
 * is only known together with variant.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.media3.ui.PlayerView;

import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.util.List;

import r0.p2_2;

public final class FavoritesPlayerLambda implements jb.c_2 {
   // Selects which captured lambda body runs; the Object slots hold different captures per variant.
   public final int variant;
   public final Object source;
   public final Object controller;
   public final Object settings;
   public final Object listener;
   public final Object stateHolder;
   public final long timestamp;

   public FavoritesPlayerLambda(List items, long timestamp, m1.y_2 focusRequester, jb.a_2 onBack, jb.c_2 onSelect, jb.c_2 onRemove) {
      this.variant = 0;
      this.source = items;
      this.timestamp = timestamp;
      this.controller = focusRequester;
      this.settings = onBack;
      this.listener = onSelect;
      this.stateHolder = onRemove;
   }

   public FavoritesPlayerLambda(long timestamp, PlayerTarget target, n4.d1_2 player, AppSettings appSettings, r0.z0_2 visibleState, r0.a1_2 viewState) {
      this.variant = 1;
      this.timestamp = timestamp;
      this.source = target;
      this.controller = player;
      this.settings = appSettings;
      this.listener = visibleState;
      this.stateHolder = viewState;
   }

   @Override
   public final Object invoke(Object arg) {
      switch (this.variant) {
         case 0:
            List items = (List)this.source;
            m1.y_2 focusRequester = (m1.y_2)this.controller;
            jb.a_2 onBack = (jb.a_2)this.settings;
            jb.c_2 onSelect = (jb.c_2)this.listener;
            jb.c_2 onRemove = (jb.c_2)this.stateHolder;
            y.q_2 lazyScope = (y.q_2)arg;
            return FavoritesScreenKt.favoritesRowContent(items, this.timestamp, focusRequester, onBack, onSelect, onRemove, lazyScope);
         case 1:
         // Every variant other than 0 runs the player-view update, so only the choice of
         // constructor decides which branch is reached.
         default:
            PlayerTarget target = (PlayerTarget)this.source;
            n4.d1_2 player = (n4.d1_2)this.controller;
            AppSettings appSettings = (AppSettings)this.settings;
            r0.z0_2 visibleState = (r0.z0_2)this.listener;
            // The value stored from the r0.a1_2 viewState parameter is cast to p2_2 here.
            // PlayerScreenLambda assigns r0.a1_2 values directly to p2_2 fields, so this cast
            // holds for any value the variant 1 constructor accepts.
            p2_2 viewState = (p2_2)this.stateHolder;
            PlayerView view = (PlayerView)arg;
            return PlayerScreenKt.updatePlayerView(this.timestamp, target, player, appSettings, visibleState, viewState, view);
      }
   }
}
