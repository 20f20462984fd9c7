/*
 * Holds the values for two bodies that take a composer and flags: variant 0 draws a search
 * favorite action through SearchScreenKt, and variant 1 draws a recording job row through
 * RecordingsScreenKt. Each constructor fixes its variant and stores its values in shared slots.
 * tokens, subject, detail, secondaryArgument and trailingArgument are typed Object and hold
 * different kinds per variant, so invoke casts them back by variant before passing the composer
 * and flags on.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.recording.RecordingJob;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.text.SimpleDateFormat;

public final class SearchRecordingsLambda implements jb.e_2 {
   /**
    * Variant 0 keeps AppearanceTokens, the favorite state and the action target in tokens, subject
    * and detail. Variant 1 keeps NerdyTvDesignTokens, the RecordingJob and the SimpleDateFormat
    * there.
    */
   public final Object tokens;
   public final Object subject;
   public final Object detail;
   public final String title;
   public final jb.a_2 onClick;
   public final m1.y_2 focusRequester;
   public final jb.a_2 onSecondaryClick;
   /**
    * Variant 0 uses this slot and trailingArgument for a String and an m1.y_2 value, while variant
    * 1 uses them for two more jb.a_2 actions.
    */
   public final Object secondaryArgument;
   public final Object trailingArgument;
   // Selects which captured lambda body runs; the Object slots hold different captures per variant.
   public final int variant;

   /**
    * Builds variant 0. onClick comes first here but fifth in the other constructor, so the two
    * parameter lists do not line up by position.
    */
   public SearchRecordingsLambda(jb.a_2 onClick, AppearanceTokens appearanceTokens, r0.a1_2 favoriteState, SearchFavoriteActionTarget actionTarget, String title, String secondaryText, jb.a_2 onSecondaryClick, m1.y_2 focusRequester, m1.y_2 trailingFocus) {
      this.variant = 0;
      this.onClick = onClick;
      this.tokens = appearanceTokens;
      this.subject = favoriteState;
      this.detail = actionTarget;
      this.title = title;
      this.secondaryArgument = secondaryText;
      this.onSecondaryClick = onSecondaryClick;
      this.focusRequester = focusRequester;
      this.trailingArgument = trailingFocus;
   }

   /**
    * Builds variant 1. onSecondaryAction and onTrailingAction go into Object slots and are cast
    * back to jb.a_2 in invoke.
    */
   public SearchRecordingsLambda(NerdyTvDesignTokens designTokens, RecordingJob job, SimpleDateFormat dateFormat, String title, jb.a_2 onClick, m1.y_2 focusRequester, jb.a_2 onSecondaryClick, jb.a_2 onSecondaryAction, jb.a_2 onTrailingAction) {
      this.variant = 1;
      this.tokens = designTokens;
      this.subject = job;
      this.detail = dateFormat;
      this.title = title;
      this.onClick = onClick;
      this.focusRequester = focusRequester;
      this.onSecondaryClick = onSecondaryClick;
      this.secondaryArgument = onSecondaryAction;
      this.trailingArgument = onTrailingAction;
   }

   @Override
   public final Object invoke(Object composerArg, Object flagsArg) {
      switch (this.variant) {
         case 0:
            AppearanceTokens appearanceTokens = (AppearanceTokens)this.tokens;
            r0.a1_2 favoriteState = (r0.a1_2)this.subject;
            SearchFavoriteActionTarget actionTarget = (SearchFavoriteActionTarget)this.detail;
            String secondaryText = (String)this.secondaryArgument;
            m1.y_2 trailingFocus = (m1.y_2)this.trailingArgument;
            r0.k_2 searchComposer = (r0.k_2)composerArg;
            int searchFlags = (Integer)flagsArg;
            return SearchScreenKt.searchFavoriteActionContent(this.onClick, appearanceTokens, favoriteState, actionTarget, this.title, secondaryText, this.onSecondaryClick, this.focusRequester, trailingFocus, searchComposer, searchFlags);
         case 1:
         // Any variant other than 0 renders the recording job row.
         default:
            NerdyTvDesignTokens designTokens = (NerdyTvDesignTokens)this.tokens;
            RecordingJob job = (RecordingJob)this.subject;
            SimpleDateFormat dateFormat = (SimpleDateFormat)this.detail;
            jb.a_2 onSecondaryAction = (jb.a_2)this.secondaryArgument;
            jb.a_2 onTrailingAction = (jb.a_2)this.trailingArgument;
            r0.k_2 recordingComposer = (r0.k_2)composerArg;
            int recordingFlags = (Integer)flagsArg;
            return RecordingsScreenKt.recordingJobRowContent(designTokens, job, dateFormat, this.title, this.onClick, this.focusRequester, this.onSecondaryClick, onSecondaryAction, onTrailingAction, recordingComposer, recordingFlags);
      }
   }
}
