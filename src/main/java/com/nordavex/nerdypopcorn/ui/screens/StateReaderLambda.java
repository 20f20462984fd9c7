/*
 * Defers a call that passes the stored jb.c_2 to one of five functions through a no-argument
 * invoke. The branch picks GuideScreenKt.B5 for 0, PlayerScreenKt.e for 1, VodLibraryScreenKt.c5
 * for 2 and VodLibraryScreenKt.c2 for 3. Any other value picks VodLibraryScreenKt.H1.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class StateReaderLambda implements jb.a_2 {
    // Selects which screen function this lambda forwards to.
    public final int branch;
    public final jb.c_2 state;
    public StateReaderLambda(jb.c_2 oneArgCallback, int i) {
        this.branch = i;
        this.state = oneArgCallback;
    }

    @Override
    public final Object invoke() {
            switch (this.branch) {
                case 0:
                    return GuideScreenKt.B5(this.state);
                case 1:
                    return PlayerScreenKt.e(this.state);
                case 2:
                    return VodLibraryScreenKt.c5(this.state);
                case 3:
                    return VodLibraryScreenKt.c2(this.state);
                default:
                    return VodLibraryScreenKt.H1(this.state);
            }
        }
}
