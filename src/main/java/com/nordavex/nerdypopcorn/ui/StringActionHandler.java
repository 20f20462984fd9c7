package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;

/**
 * Routes a text value to the group-query input or submit handler, depending on variant.
 */
public final class StringActionHandler implements Function1 {
  // Selects which handler invoke() forwards to.
  public final int variant;
  public final NerdyPopcornAppContainer container;
  public final MutableState groupQueryState;

  /**
   * 0 selects onGroupQueryInput; any other value selects onGroupQuerySubmit.
   */
  public StringActionHandler(NerdyPopcornAppContainer container, MutableState groupQueryState, int variant) {
    this.variant = variant;
    this.container = container;
    this.groupQueryState = groupQueryState;
  }

  @Override
  public final Object invoke(Object value) {
    switch (variant) {
      case 0:
        {
          MutableState queryState = this.groupQueryState;
          // A non-String value fails the cast with ClassCastException.
          String text = (String) value;
          NerdyPopcornAppKt.onGroupQueryInput(container, queryState, text);
          return Unit.INSTANCE;
        }
      default:
        {
          MutableState queryState = this.groupQueryState;
          String text = (String) value;
          NerdyPopcornAppKt.onGroupQuerySubmit(container, queryState, text);
          return Unit.INSTANCE;
        }
    }
  }
}
