/*
 * Adapts five PlaylistCredentialsDialogKt functions to a one-argument invoke. The Boolean it
 * receives is handed on together with the config and the ub.y_2 value stored at construction.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class BooleanDialogLambda implements jb.c_2 {
    // Selects which dialog function this lambda forwards to.
    public final int branch;
    public final b0.a_2 config;
    public BooleanDialogLambda(b0.a_2 config, ub.y_2 coroutineScope, int i) {
        this.branch = i;
        this.config = config;
        this.onChange = coroutineScope;
    }
    public final ub.y_2 onChange;

    @Override
    public final Object invoke(Object obj) {
            // Values 0 to 3 pick O, d0, z0 and J, and any other value, negatives included, falls
            // to x. The argument is cast and unboxed, so a null or non-Boolean argument throws
            // before any dialog function runs.
            switch (this.branch) {
                case 0:
                    return PlaylistCredentialsDialogKt.O(this.config, this.onChange, ((Boolean) obj).booleanValue());
                case 1:
                    return PlaylistCredentialsDialogKt.d0(this.config, this.onChange, ((Boolean) obj).booleanValue());
                case 2:
                    return PlaylistCredentialsDialogKt.z0(this.config, this.onChange, ((Boolean) obj).booleanValue());
                case 3:
                    return PlaylistCredentialsDialogKt.J(this.config, this.onChange, ((Boolean) obj).booleanValue());
                default:
                    return PlaylistCredentialsDialogKt.x(this.config, this.onChange, ((Boolean) obj).booleanValue());
            }
        }
}
