/*
 * Runs one of three sections of the playlist credentials dialog (header, form or actions), all
 * with the same eleven stored values, chosen by the variant passed to the constructor. invoke
 * receives a y.b_2 argument, a composer and a flags Integer. Every branch passes the stored values
 * in one order, followed by those three.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import y.b_2;

public final class PlaylistCredentialsLambda implements jb.f_2 {
   // Selects which dialog section body runs.
   public final int variant;
   public final XtreamLoginUiState uiState;
   public final XtreamLoginViewModel viewModel;
   public final b0.a_2 fieldOptions;
   public final m1.y_2 usernameFocus;
   public final ub.y_2 scope;
   public final i2.j2 keyboard;
   public final jb.a_2 onDismiss;
   public final r0.z0_2 passwordVisible;
   public final m1.y_2 passwordFocus;
   public final r0.a1_2 serverUrlState;
   public final m1.y_2 submitFocus;

   /**
    * The only constructor. The caller picks 0 for the header, 1 for the form and any other value
    * for the actions section, matching the switch in invoke.
    */
   public PlaylistCredentialsLambda(XtreamLoginUiState uiState, XtreamLoginViewModel viewModel, b0.a_2 fieldOptions, m1.y_2 usernameFocus, ub.y_2 scope, i2.j2 keyboard, jb.a_2 onDismiss, r0.z0_2 passwordVisible, m1.y_2 passwordFocus, r0.a1_2 serverUrlState, m1.y_2 submitFocus, int variant) {
      this.variant = variant;
      this.uiState = uiState;
      this.viewModel = viewModel;
      this.fieldOptions = fieldOptions;
      this.usernameFocus = usernameFocus;
      this.scope = scope;
      this.keyboard = keyboard;
      this.onDismiss = onDismiss;
      this.passwordVisible = passwordVisible;
      this.passwordFocus = passwordFocus;
      this.serverUrlState = serverUrlState;
      this.submitFocus = submitFocus;
   }

   @Override
   public final Object invoke(Object scopeArg, Object composerArg, Object flagsArg) {
      int variant = this.variant;
      // Scope and composer are cast before the switch, so a wrong argument type fails for every
      // variant. The flags are unboxed inside each branch.
      b_2 contentScope = (b_2)scopeArg;
      r0.k_2 composer = (r0.k_2)composerArg;
      switch (variant) {
         case 0:
            int headerFlags = (Integer)flagsArg;
            return PlaylistCredentialsDialogKt.credentialsHeaderContent(this.uiState, this.viewModel, this.fieldOptions, this.usernameFocus, this.scope, this.keyboard, this.onDismiss, this.passwordVisible, this.passwordFocus, this.serverUrlState, this.submitFocus, contentScope, composer, headerFlags);
         case 1:
            int formFlags = (Integer)flagsArg;
            return PlaylistCredentialsDialogKt.credentialsFormContent(this.uiState, this.viewModel, this.fieldOptions, this.usernameFocus, this.scope, this.keyboard, this.onDismiss, this.passwordVisible, this.passwordFocus, this.serverUrlState, this.submitFocus, contentScope, composer, formFlags);
         case 2:
         // Any value other than 0 and 1, including out-of-range ones, renders the actions section.
         default:
            int actionFlags = (Integer)flagsArg;
            return PlaylistCredentialsDialogKt.credentialsActionsContent(this.uiState, this.viewModel, this.fieldOptions, this.usernameFocus, this.scope, this.keyboard, this.onDismiss, this.passwordVisible, this.passwordFocus, this.serverUrlState, this.submitFocus, contentScope, composer, actionFlags);
      }
   }
}
