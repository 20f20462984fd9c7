/*
 * Defers one of two five-value calls as a Function0: recording a live channel playback in the
 * channel library, or running a VOD detail request from the library screen. Each constructor fixes
 * the selector, so the branch taken in invoke always matches the types stored in the slots.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.LiveGuideContext;
import com.nordavex.nerdypopcorn.ui.screens.VodDetailRequestGate;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;

import kotlin.jvm.functions.Function0;

public final class ThunkDispatcher implements Function0 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final Object first;
   public final Object second;
   public final Object third;
   /**
    * The only primitive field, filled by both constructors; the other four slots are Object and
    * are cast back in invoke.
    */
   public final long timestamp;
   public final Object fourth;

   /**
    * Sets selector 0 and stores the values in parameter order, with the guide context in fourth.
    */
   public ThunkDispatcher(SharedPreferencesChannelLibraryRepository repository, String sourceId, Channel channel, long timestamp, LiveGuideContext context) {
      this.selector = 0;
      this.first = repository;
      this.second = sourceId;
      this.third = channel;
      this.timestamp = timestamp;
      this.fourth = context;
   }

   /**
    * Sets selector 1 and fills the slots in a different order from the first constructor:
    * firstState goes to second, flagState to third and secondState to fourth.
    */
   public ThunkDispatcher(VodDetailRequestGate gate, long timestamp, r0.a1_2 firstState, r0.z0_2 flagState, r0.a1_2 secondState) {
      this.selector = 1;
      this.first = gate;
      this.timestamp = timestamp;
      this.second = firstState;
      this.third = flagState;
      this.fourth = secondState;
   }

   @Override
   public final Object invoke() {
      switch(this.selector) {
      case 0:
         SharedPreferencesChannelLibraryRepository repository = (SharedPreferencesChannelLibraryRepository)this.first;
         String sourceId = (String)this.second;
         Channel channel = (Channel)this.third;
         long playbackTimestamp = this.timestamp;
         LiveGuideContext context = (LiveGuideContext)this.fourth;
         return SharedPreferencesChannelLibraryRepository.recordLivePlaybackLocked(repository, sourceId, channel, playbackTimestamp, context);
      // Only selector 1 reaches here, because no constructor sets any value other than 0 or 1.
      default:
         VodDetailRequestGate gate = (VodDetailRequestGate)this.first;
         long requestTimestamp = this.timestamp;
         r0.a1_2 firstState = (r0.a1_2)this.second;
         r0.z0_2 flagState = (r0.z0_2)this.third;
         r0.a1_2 secondState = (r0.a1_2)this.fourth;
         return VodLibraryScreenKt.runVodDetailRequest(gate, requestTimestamp, firstState, flagState, secondState);
      }
   }
}
