/*
 * Two-argument callback serving two overlays, where the constructor used fixes the selector and so
 * what the untyped fields hold. Selector 0 stores AppearanceTokens, a String icon, an a_2 and a
 * y_2, and calls ExternalPlayerPickerOverlayKt.overlayContent. Selector 1 stores
 * NerdyTvDesignTokens, a List icon, a ub.y_2 and an a1_2, and calls
 * VodPlayerOverlayKt.composeAudioTrackList. invoke casts its first argument to k_2, unboxes the
 * second to int, and forwards both with every captured value.
 */
package com.nordavex.nerdypopcorn.externalplayback;

import com.nordavex.nerdypopcorn.ui.components.VodPlayerOverlayKt;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;

import jb.a_2;
import jb.c_2;
import jb.e_2;

import m1.y_2;

import r0.a1_2;
import r0.k_2;

import y.w_2;

public final class PlayerPickerOverlayLambda implements e_2 {
    public final int selector;
    /**
     * tokens, icon, onSelect and layout are typed Object because each selector stores a different
     * type in them; invoke casts them back per branch, so a value of the wrong type throws
     * ClassCastException.
     */
    public final Object tokens;
    public final String label;
    public final Object icon;
    public final List items;
    public final w_2 pickerState;
    public final Object onSelect;
    public final List players;
    public final c_2 onDismiss;
    public final Object layout;

    public PlayerPickerOverlayLambda(final AppearanceTokens tokens, final String label,
                                     final String icon, final List items, final w_2
                                             pickerState, final a_2 onSelect, final List players,
                                     final c_2 onDismiss, final y_2 layout) {
        this.selector = 0;
        this.tokens = tokens;
        this.label = label;
        this.icon = icon;
        this.items = items;
        this.pickerState = pickerState;
        this.onSelect = onSelect;
        this.players = players;
        this.onDismiss = onDismiss;
        this.layout = layout;
    }

    @Override // jb.e_2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0: {
                AppearanceTokens tokens = (AppearanceTokens) this.tokens;
                String icon = (String) this.icon;
                a_2 onSelect = (a_2) this.onSelect;
                y_2 layout = (y_2) this.layout;
                k_2 composer = (k_2) obj;
                // Unboxing throws NullPointerException if obj2 is null.
                int intValue = (Integer) obj2;
                return ExternalPlayerPickerOverlayKt.overlayContent(tokens, label, icon, items
                        , pickerState, onSelect,
                        players, onDismiss, layout, composer, intValue);
            }
            default: {
                NerdyTvDesignTokens tokens = (NerdyTvDesignTokens) this.tokens;
                List icon = (List) this.icon;
                ub.y_2 onSelect = (ub.y_2) this.onSelect;
                a1_2 layout = (a1_2) this.layout;
                k_2 composer = (k_2) obj;
                int intValue = (Integer) obj2;
                // The field names follow the picker branch, so they don't describe these
                // arguments; this order must match composeAudioTrackList's parameter list, not the
                // field order.
                return VodPlayerOverlayKt.composeAudioTrackList(pickerState, items,
                        tokens, label, players, onDismiss, icon, onSelect, layout, composer, intValue);
            }
        }
    }

    public PlayerPickerOverlayLambda(final NerdyTvDesignTokens tokens, final String label,
                                     final List items, final List players, final List
                                             icon, final c_2 onDismiss, final
                                     a1_2 layout, final ub.y_2 onSelect, final
                                     w_2 pickerState) {
        // The parameter order differs from the selector-0 constructor, and items, players and icon
        // are all Lists, so swapping them at a call site would compile without error.
        this.selector = 1;
        this.pickerState = pickerState;
        this.items = items;
        this.tokens = tokens;
        this.label = label;
        this.players = players;
        this.onDismiss = onDismiss;
        this.icon = icon;
        this.onSelect = onSelect;
        this.layout = layout;
    }
}
