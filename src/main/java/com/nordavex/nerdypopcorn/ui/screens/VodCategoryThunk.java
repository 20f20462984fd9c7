/*
 * Keeps four state values and an inner action and, on invoke, passes them in constructor order to
 * a VOD library helper. Selector 0 picks the confirm helper and any other value the cancel helper.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class VodCategoryThunk implements jb.a_2 {
    public final int selector;
    public final r0.a1_2 state;
    public final r0.z0_2 stateZ;
    public final jb.a_2 inner;
    public final r0.z0_2 stateQ;
    public final r0.a1_2 stateR;

    /**
     * Two parameters are r0.a1_2 and two are r0.z0_2, so swapping a pair at the construction site
     * still compiles. First to fifth map to state, stateZ, inner, stateQ and stateR.
     */
    public VodCategoryThunk(
            r0.a1_2 firstState,
            r0.z0_2 secondState,
            jb.a_2 thirdInner,
            r0.z0_2 fourthState,
            r0.a1_2 fifthState,
            int selector) {
        this.selector = selector;
        this.state = firstState;
        this.stateZ = secondState;
        this.inner = thirdInner;
        this.stateQ = fourthState;
        this.stateR = fifthState;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return VodLibraryScreenKt.confirmVodSelection(state, stateZ, inner, stateQ, stateR);
            default:
                return VodLibraryScreenKt.cancelVodSelection(state, stateZ, inner, stateQ, stateR);
        }
    }
}
