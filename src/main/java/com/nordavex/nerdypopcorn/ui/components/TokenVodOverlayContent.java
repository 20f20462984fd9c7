/*
 * Captures only the design tokens. When the three-argument invoke runs, it passes them, with the
 * call arguments cast to b_2, k_2 and Integer, to VodPlayerOverlayKt: subtitleMenuHeader for kind
 * 0 and composeAudioTrackMenu for any other kind.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import jb.f_2;

import r0.k_2;

import y.b_2;

public final class TokenVodOverlayContent implements f_2 {
    // Selects which composable invoke restarts
    public final int kind;
    public final NerdyTvDesignTokens tokens;
    
    public TokenVodOverlayContent(final NerdyTvDesignTokens tokens, final int kind) {
        this.kind = kind;
        this.tokens = tokens;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        switch (this.kind) {
            case 0: {
                return VodPlayerOverlayKt.subtitleMenuHeader(this.tokens, (b_2) o, (k_2) o2, (Integer) o3);
            }
            default: {
                return VodPlayerOverlayKt.composeAudioTrackMenu(this.tokens, (b_2) o, (k_2) o2, (Integer) o3);
            }
        }
    }
}
