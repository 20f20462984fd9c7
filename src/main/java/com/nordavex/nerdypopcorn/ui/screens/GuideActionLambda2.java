/*
 * Bundles seventeen guide values (the UI state, several r0.a1_2 values, the list state, the
 * channel list, the channel and current channel, start and end times, a playback request, title,
 * subtitle and a visibility value) so that a program click or long click can run later through a
 * no-argument invoke. Variants 0 and 1 call the click and long-click handlers in
 * GuideScreenKt$GuideContent$28$1$1. Variant 2 calls the click handler in GuideScreenKt, and any
 * other value calls its long-click handler. All four handlers receive the same seventeen values in
 * the same order, so the class only chooses the target.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import y.w_2;

public final class GuideActionLambda2 implements jb.a_2 {
   // Selects which captured action body runs.
   public final int variant;
   public final r0.a1_2 programState;
   public final r0.a1_2 dialogState;
   public final r0.a1_2 menuState;
   public final GuideUiState uiState;
   public final w_2 listState;
   public final List channels;
   public final Channel channel;
   public final Channel currentChannel;
   public final long startMillis;
   public final PlaybackRequest playbackRequest;
   public final String title;
   public final long endMillis;
   public final String subtitle;
   public final r0.z0_2 visibleState;
   public final r0.a1_2 focusState;
   public final r0.a1_2 errorState;
   public final r0.a1_2 messageState;

   /**
    * Always builds variant 2. Its parameters start with uiState and put menuState fourth, unlike
    * the other constructor, so arguments must be matched by position with care when switching
    * between the two.
    */
   public GuideActionLambda2(GuideUiState uiState, r0.a1_2 programState, r0.a1_2 dialogState, r0.a1_2 menuState, w_2 listState, List channels, Channel channel, Channel currentChannel, long startMillis, PlaybackRequest playbackRequest, String title, long endMillis, String subtitle, r0.z0_2 visibleState, r0.a1_2 focusState, r0.a1_2 errorState, r0.a1_2 messageState) {
      this.variant = 2;
      this.programState = programState;
      this.dialogState = dialogState;
      this.menuState = menuState;
      this.uiState = uiState;
      this.listState = listState;
      this.channels = channels;
      this.channel = channel;
      this.currentChannel = currentChannel;
      this.startMillis = startMillis;
      this.playbackRequest = playbackRequest;
      this.title = title;
      this.endMillis = endMillis;
      this.subtitle = subtitle;
      this.visibleState = visibleState;
      this.focusState = focusState;
      this.errorState = errorState;
      this.messageState = messageState;
   }

   /**
    * Takes the variant from the caller. Values 0 to 2 each pick a specific handler, and any other
    * value picks onGuideProgramLongClick. Here uiState is third and menuState comes after
    * visibleState.
    */
   public GuideActionLambda2(r0.a1_2 programState, r0.a1_2 dialogState, GuideUiState uiState, w_2 listState, List channels, Channel channel, Channel currentChannel, long startMillis, PlaybackRequest playbackRequest, String title, long endMillis, String subtitle, r0.z0_2 visibleState, r0.a1_2 menuState, r0.a1_2 focusState, r0.a1_2 errorState, r0.a1_2 messageState, int variant) {
      this.variant = variant;
      this.programState = programState;
      this.dialogState = dialogState;
      this.uiState = uiState;
      this.listState = listState;
      this.channels = channels;
      this.channel = channel;
      this.currentChannel = currentChannel;
      this.startMillis = startMillis;
      this.playbackRequest = playbackRequest;
      this.title = title;
      this.endMillis = endMillis;
      this.subtitle = subtitle;
      this.visibleState = visibleState;
      this.menuState = menuState;
      this.focusState = focusState;
      this.errorState = errorState;
      this.messageState = messageState;
   }

   @Override
   public final Object invoke() {
      // Every branch passes the fields in one fixed order with uiState first, which differs from
      // both constructors' parameter order. Adding a value therefore means changing the field
      // list, both constructors and all four calls.
      switch (this.variant) {
         case 0:
            return GuideScreenKt$GuideContent$28$1$1.onProgramClick(this.uiState, this.programState, this.dialogState, this.menuState, this.listState, this.channels, this.channel, this.currentChannel, this.startMillis, this.playbackRequest, this.title, this.endMillis, this.subtitle, this.visibleState, this.focusState, this.errorState, this.messageState);
         case 1:
            return GuideScreenKt$GuideContent$28$1$1.onProgramLongClick(this.uiState, this.programState, this.dialogState, this.menuState, this.listState, this.channels, this.channel, this.currentChannel, this.startMillis, this.playbackRequest, this.title, this.endMillis, this.subtitle, this.visibleState, this.focusState, this.errorState, this.messageState);
         case 2:
            return GuideScreenKt.onGuideProgramClick(this.uiState, this.programState, this.dialogState, this.menuState, this.listState, this.channels, this.channel, this.currentChannel, this.startMillis, this.playbackRequest, this.title, this.endMillis, this.subtitle, this.visibleState, this.focusState, this.errorState, this.messageState);
         // Reached for 3 and for every value outside 0 to 2, including negative ones.
         default:
            return GuideScreenKt.onGuideProgramLongClick(this.uiState, this.programState, this.dialogState, this.menuState, this.listState, this.channels, this.channel, this.currentChannel, this.startMillis, this.playbackRequest, this.title, this.endMillis, this.subtitle, this.visibleState, this.focusState, this.errorState, this.messageState);
      }
   }
}
