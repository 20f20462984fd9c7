/*
 * Two focus-return choices for when the exit confirmation closes, None or MainMenu, listed in
 * declaration order by getEntries.
 */
package com.nordavex.nerdypopcorn.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ExitConfirmationFocusReturn {
  None,
  MainMenu;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }
}
