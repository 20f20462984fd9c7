/*
 * Two responses to dismissing the exit confirmation, ConsumeOpeningRelease or Dismiss, listed in
 * declaration order by getEntries.
 */
package com.nordavex.nerdypopcorn.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ExitConfirmationDismissAction {
  ConsumeOpeningRelease,
  Dismiss;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }
}
