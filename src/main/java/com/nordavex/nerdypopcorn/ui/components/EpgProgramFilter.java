/*
 * Adapts three program-matching checks to one Function1 shape so any of them can be passed where a
 * one-argument function is expected. The constructor fixes the source, the time and the kind, and
 * invoke forwards the program given at call time to the check that kind selects, returning its
 * boolean boxed as an Object.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModelKt;
import com.nordavex.nerdypopcorn.ui.screens.PlayerScreenKt;

import java.util.List;

import jb.Function1;

public final class EpgProgramFilter implements Function1 {
   /**
    * 0 selects the channel browser check, 1 selects the player check, and any other value selects
    * the guide check.
    */
   public final int kind;
   /**
    * Cast to a List for kinds 0 and 1 and to an EpgProgram otherwise, so a source that does not
    * fit its kind throws ClassCastException in invoke.
    */
   public final Object source;
   public final long timeMillis;

   public EpgProgramFilter(Object source, long timeMillis, int kind) {
      this.kind = kind;
      this.source = source;
      this.timeMillis = timeMillis;
   }

   @Override
   public final Object invoke(Object program) {
      boolean matches;
      switch (this.kind) {
         case 0:
            matches = LiveTvChannelBrowserOverlayKt.isCurrentProgramForBrowser((List)this.source, this.timeMillis, (EpgProgram)program);
            break;
         case 1:
            matches = PlayerScreenKt.isCurrentProgramForPlayer((List)this.source, this.timeMillis, (EpgProgram)program);
            break;
         default:
            matches = GuideViewModelKt.matchesGuideProgram((EpgProgram)this.source, this.timeMillis, (EpgProgram)program);
      }

      return matches;
   }
}
