/*
 * Binds two a1_2 states to one of five one-argument change callbacks. It casts the incoming value
 * to the type its callback expects: Boolean for kind 0, AppearanceSettings for kind 1, and String
 * for every other kind.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.ui.settings.CustomThemeSettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupKt;

import jb.Function1;

import r0.a1_2;

public final class SettingsChangeHandler implements Function1 {
   public final int kind;
   public final a1_2 value;
   public final a1_2 onChange;

   public SettingsChangeHandler(a1_2 value, a1_2 onChange, int kind) {
      this.kind = kind;
      this.value = value;
      this.onChange = onChange;
   }

   @Override
   public final Object invoke(Object arg) {
      switch (this.kind) {
         case 0:
            // The value is unboxed to boolean, so a null argument throws NullPointerException
            // before the toggle handler runs.
            boolean enabled = (Boolean)arg;
            return LiveTvSelectOverlayKt.onToggleChanged(this.value, this.onChange, enabled);
         case 1:
            AppearanceSettings settings = (AppearanceSettings)arg;
            return CustomThemeSettingsPopupKt.onAppearanceChanged(this.value, this.onChange, settings);
         case 2:
            // Kinds 2, 3 and everything else all take a String and differ only in which
            // SettingsPopupKt handler receives it.
            String text = (String)arg;
            return SettingsPopupKt.onTextValueChanged(this.value, this.onChange, text);
         case 3:
            String input = (String)arg;
            return SettingsPopupKt.onTextInputChanged(this.value, this.onChange, input);
         default:
            // Any kind outside 0 to 3 lands here and is treated as a selection change.
            return SettingsPopupKt.onTextSelectionChanged(this.value, this.onChange, (String)arg);
      }
   }
}
