/*
 * Stores a program, a channel name and three m1.y_2 values. A no-argument call forwards them to
 * onProgramSelected for kind 0, or to onProgramOpened for any other kind.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.EpgProgram;

import jb.Function0;

public final class LiveTvSelectAction implements Function0 {
   public final int kind;
   public final String channelName;
   public final m1.y_2 onSelect;
   public final m1.y_2 onClick;
   public final EpgProgram program;
   public final m1.y_2 selected;

   /**
    * The parameter order here differs from the order invoke passes on (program, channelName,
    * selected, onSelect, onClick). Swapping the three m1.y_2 arguments at a call site silently
    * changes which one each helper receives.
    */
   public LiveTvSelectAction(EpgProgram program, String channelName, m1.y_2 selected, m1.y_2 onSelect, m1.y_2 onClick, int kind) {
      this.kind = kind;
      this.program = program;
      this.channelName = channelName;
      this.selected = selected;
      this.onSelect = onSelect;
      this.onClick = onClick;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return LiveTvSelectOverlayKt.onProgramSelected(this.program, this.channelName, this.selected, this.onSelect, this.onClick);
         default:
            return LiveTvSelectOverlayKt.onProgramOpened(this.program, this.channelName, this.selected, this.onSelect, this.onClick);
      }
   }
}
