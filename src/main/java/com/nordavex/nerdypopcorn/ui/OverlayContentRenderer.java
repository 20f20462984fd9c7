/*
 * Puts one of three content renderers behind a single four-argument callback. Each constructor
 * fixes variant and fills the five shared Object fields with that variant's own arguments. invoke
 * casts the fields back to the types that constructor stored, calls the matching content function
 * with the four call-time arguments after the stored ones, and returns its result.
 */
package com.nordavex.nerdypopcorn.ui;

import com.nordavex.nerdypopcorn.data.ChannelPresentationState;
import com.nordavex.nerdypopcorn.data.SportsEvent;
import com.nordavex.nerdypopcorn.ui.components.LiveSportsSelectOverlayKt;
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectChannelTileInfo;
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectOverlayKt;
import com.nordavex.nerdypopcorn.ui.screens.SportsChannelDisplayInfo;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import r0.Composer;

public final class OverlayContentRenderer implements jb.Function4 {
  // Selects which content function invoke() forwards to; set by the constructor used.
  public final int variant;
  /**
   * Shared slots: variants 0 and 1 store AppearanceTokens here, variant 2 stores a
   * ChannelPresentationState. The other four slots likewise change type with the variant, so each
   * cast in invoke must follow the constructor that filled it.
   */
  public final Object tokensOrState;
  public final Object item;
  public final Object labelOrAction;
  public final Object tokensOrFocus;
  public final Object extra;

  public OverlayContentRenderer(ChannelPresentationState presentationState, LiveTvSelectChannelTileInfo tileInfo, String label, NerdyTvDesignTokens designTokens, Float zoomLevel) {
    variant = 2;
    this.tokensOrState = presentationState;
    this.item = tileInfo;
    this.labelOrAction = label;
    this.tokensOrFocus = designTokens;
    this.extra = zoomLevel;
  }

  @Override
  public final Object invoke(Object scope, Object selected, Object composer, Object changed) {
    switch (variant) {
      case 0:
        return NerdyPopcornAppKt.appearanceActionsContent((AppearanceTokens) tokensOrState, (jb.Function0) this.item, (m1.y_2) tokensOrFocus, (jb.Function0) labelOrAction, (m1.y_2) extra, (w.s_2) scope, (Boolean) selected, (Composer) composer, (Integer) changed);
      case 1:
        return LiveSportsSelectOverlayKt.sportsEventTileContent((SportsEvent) this.item, (String) labelOrAction, (NerdyTvDesignTokens) tokensOrFocus, (AppearanceTokens) tokensOrState, (SportsChannelDisplayInfo) extra, (w.s_2) scope, (Boolean) selected, (Composer) composer, (Integer) changed);
      // Reached for variant 2, and for any other value. Only the three constructors set variant,
      // and they set it to 0, 1 or 2.
      default:
        return LiveTvSelectOverlayKt.channelTileContent((ChannelPresentationState) tokensOrState, (LiveTvSelectChannelTileInfo) this.item, (String) labelOrAction, (NerdyTvDesignTokens) tokensOrFocus, (Float) extra, (w.s_2) scope, (Boolean) selected, (Composer) composer, (Integer) changed);
    }
  }

  public OverlayContentRenderer(SportsEvent event, String label, NerdyTvDesignTokens designTokens, AppearanceTokens appearanceTokens, SportsChannelDisplayInfo channelInfo) {
    variant = 1;
    this.item = event;
    this.labelOrAction = label;
    this.tokensOrFocus = designTokens;
    this.tokensOrState = appearanceTokens;
    this.extra = channelInfo;
  }

  /**
   * primaryAction goes into item and secondaryAction into labelOrAction, while their focus objects
   * go to tokensOrFocus and extra. Case 0 reads them back in that same pairing.
   */
  public OverlayContentRenderer(AppearanceTokens appearanceTokens, jb.Function0 primaryAction, m1.y_2 primaryFocus, jb.Function0 secondaryAction, m1.y_2 secondaryFocus) {
    variant = 0;
    this.tokensOrState = appearanceTokens;
    this.item = primaryAction;
    this.tokensOrFocus = primaryFocus;
    this.labelOrAction = secondaryAction;
    this.extra = secondaryFocus;
  }
}
