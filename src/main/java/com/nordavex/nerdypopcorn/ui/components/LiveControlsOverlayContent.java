/*
 * Captures design tokens, an enabled flag, a u1.e_2 state and a title, and passes them, followed
 * by the four invoke arguments, to one of two functions. Kind 0 goes to
 * LiveTimeshiftControlsOverlayKt.timeshiftActionCardContent and any other kind to
 * LiveTvSelectOverlayKt.actionCardPreview. Both targets take the same argument list, so only kind
 * differs between uses.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import r0.k_2;

public final class LiveControlsOverlayContent implements jb.g_2 {
    // Selects which composable invoke restarts
    public final int kind;
    public final NerdyTvDesignTokens tokens;
    public final boolean enabled;
    public final u1.e_2 state;
    public final String title;
    
    /**
     * Putting tokens before the boolean selects kind 0. The overload below swaps those two
     * parameters to get kind 1, so the choice of overload picks the target.
     */
    public LiveControlsOverlayContent(final NerdyTvDesignTokens tokens, final boolean enabled, final u1.e_2 state, final String title) {
        this.kind = 0;
        this.tokens = tokens;
        this.enabled = enabled;
        this.state = state;
        this.title = title;
    }
    
    public LiveControlsOverlayContent(final boolean enabled, final NerdyTvDesignTokens tokens, final u1.e_2 state, final String title) {
        this.kind = 1;
        this.enabled = enabled;
        this.tokens = tokens;
        this.state = state;
        this.title = title;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3, final Object o4) {
        // The call arguments are cast in order to w.s_2, Boolean, k_2 and Integer. A wrong runtime
        // type throws ClassCastException before either target runs.
        switch (this.kind) {
            case 0: {
                return LiveTimeshiftControlsOverlayKt.timeshiftActionCardContent(this.tokens, this.enabled, this.state, this.title, (w.s_2) o, (Boolean) o2, (k_2) o3, (Integer) o4);
            }
            default: {
                return LiveTvSelectOverlayKt.actionCardPreview(this.tokens, this.enabled, this.state, this.title, (w.s_2) o, (Boolean) o2, (k_2) o3, (Integer) o4);
            }
        }
    }
}
