/*
 * Sends a string to NerdyPopcornAppKt.onGroupQueryInput when variant is 0, and to
 * onGroupQuerySubmit for any other variant, with the same container and query state in both cases.
 */
package com.nordavex.nerdypopcorn.ui;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;

public final class StringActionHandler implements jb.Function1 {
  // Selects which handler invoke() forwards to.
  public final int variant;
  public final NerdyPopcornAppContainer container;
  public final r0.a1_2 groupQueryState;

  /**
   * variant is stored as given, so values such as 1, -1 or 7 all select submit.
   */
  public StringActionHandler(NerdyPopcornAppContainer container, r0.a1_2 groupQueryState, int variant) {
    this.variant = variant;
    this.container = container;
    this.groupQueryState = groupQueryState;
  }

  @Override
  public final Object invoke(Object value) {
    switch (variant) {
      case 0:
        {
          r0.a1_2 queryState = this.groupQueryState;
          // A non-String argument throws ClassCastException here, while null passes the cast.
          String text = (String) value;
          return NerdyPopcornAppKt.onGroupQueryInput(container, queryState, text);
        }
      default:
        {
          r0.a1_2 queryState = this.groupQueryState;
          String text = (String) value;
          return NerdyPopcornAppKt.onGroupQuerySubmit(container, queryState, text);
        }
    }
  }
}
