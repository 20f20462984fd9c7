/*
 * Turns one m1.y_2 value and a kind code into a no-argument action that calls one of thirty focus
 * request helpers. Kinds 0 to 3 go to PlayerOverlayKt's dismiss, cancel, remove and confirm
 * helpers. Kinds 4 to 28 go to VodPlayerOverlayKt control helpers, and every other value goes to
 * the lock helper. Call sites share this one class and differ only in the code they pass.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.Function0;

public final class PlayerOverlayAction implements Function0 {
   /**
    * Codes are positional. For example, 0 is dismiss, 4 is play/pause, 7 is the seek bar and 28 is
    * close menu. Renumbering or inserting a case changes which control every existing caller
    * focuses.
    */
   public final int kind;
   /**
    * The same value is passed to whichever helper kind selects; this class never reads it.
    */
   public final m1.y_2 state;

   public PlayerOverlayAction(m1.y_2 state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch (this.kind) {
         // Kinds 0 to 3 are the only ones that call PlayerOverlayKt; all later cases call
         // VodPlayerOverlayKt.
         case 0:
            result = PlayerOverlayKt.requestFocusOnDismissAction(this.state);
            break;
         case 1:
            result = PlayerOverlayKt.requestFocusOnCancelAction(this.state);
            break;
         case 2:
            result = PlayerOverlayKt.requestFocusOnRemoveAction(this.state);
            break;
         case 3:
            result = PlayerOverlayKt.requestFocusOnConfirmAction(this.state);
            break;
         // From here up to 28, each code maps to exactly one VOD player control; for example, 13
         // focuses next episode and 14 focuses previous episode.
         case 4:
            result = VodPlayerOverlayKt.requestFocusOnPlayPause(this.state);
            break;
         case 5:
            result = VodPlayerOverlayKt.requestFocusOnRewind(this.state);
            break;
         case 6:
            result = VodPlayerOverlayKt.requestFocusOnFastForward(this.state);
            break;
         case 7:
            result = VodPlayerOverlayKt.requestFocusOnSeekBar(this.state);
            break;
         case 8:
            result = VodPlayerOverlayKt.requestFocusOnSubtitles(this.state);
            break;
         case 9:
            result = VodPlayerOverlayKt.requestFocusOnAudioTrack(this.state);
            break;
         case 10:
            result = VodPlayerOverlayKt.requestFocusOnQuality(this.state);
            break;
         case 11:
            result = VodPlayerOverlayKt.requestFocusOnSpeed(this.state);
            break;
         case 12:
            result = VodPlayerOverlayKt.requestFocusOnAspectRatio(this.state);
            break;
         case 13:
            result = VodPlayerOverlayKt.requestFocusOnNextEpisode(this.state);
            break;
         case 14:
            result = VodPlayerOverlayKt.requestFocusOnPreviousEpisode(this.state);
            break;
         case 15:
            result = VodPlayerOverlayKt.requestFocusOnEpisodeList(this.state);
            break;
         case 16:
            result = VodPlayerOverlayKt.requestFocusOnInfo(this.state);
            break;
         case 17:
            result = VodPlayerOverlayKt.requestFocusOnSettings(this.state);
            break;
         case 18:
            result = VodPlayerOverlayKt.requestFocusOnBack(this.state);
            break;
         case 19:
            result = VodPlayerOverlayKt.requestFocusOnRestart(this.state);
            break;
         // Kinds 20 to 22 cover skip intro, resume and start over, which sit next to each other in
         // the numbering.
         case 20:
            result = VodPlayerOverlayKt.requestFocusOnSkipIntro(this.state);
            break;
         case 21:
            result = VodPlayerOverlayKt.requestFocusOnResume(this.state);
            break;
         case 22:
            result = VodPlayerOverlayKt.requestFocusOnStartOver(this.state);
            break;
         case 23:
            result = VodPlayerOverlayKt.requestFocusOnFavorite(this.state);
            break;
         case 24:
            result = VodPlayerOverlayKt.requestFocusOnSubtitleDelay(this.state);
            break;
         case 25:
            result = VodPlayerOverlayKt.requestFocusOnAudioDelay(this.state);
            break;
         case 26:
            result = VodPlayerOverlayKt.requestFocusOnSleepTimer(this.state);
            break;
         case 27:
            result = VodPlayerOverlayKt.requestFocusOnTrackMenu(this.state);
            break;
         case 28:
            result = VodPlayerOverlayKt.requestFocusOnCloseMenu(this.state);
            break;
         // Catches 29 and every value outside 0 to 28, including negatives. An out-of-range code
         // therefore focuses the lock control instead of failing.
         default:
            result = VodPlayerOverlayKt.requestFocusOnLock(this.state);
      }

      // The helper's result is returned as it is; this class adds no value of its own.
      return result;
   }
}
