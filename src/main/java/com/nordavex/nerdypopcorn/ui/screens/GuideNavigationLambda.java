/*
 * Routes a single m1.c0_2 argument, together with a stored jb.a_2 and r0.a1_2, to one of six
 * functions spread over GuideScreenKt, SportsScreenKt and VodLibraryScreenKt. The branch given at
 * construction picks the function and never changes afterwards.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class GuideNavigationLambda implements jb.c_2 {
    // Selects which screen function this lambda forwards to.
    public final int branch;
    public final jb.a_2 onNavigate;
    public final r0.a1_2 navState;
    public GuideNavigationLambda(jb.a_2 action, r0.a1_2 mutableObjectState, int i) {
        this.branch = i;
        this.onNavigate = action;
        this.navState = mutableObjectState;
    }

    @Override
    public final Object invoke(Object obj) {
            // Branches 0 and 1 go to GuideScreenKt (W2, A1), 2 and 3 go to SportsScreenKt (B0,
            // p0), 4 goes to VodLibraryScreenKt.U4, and any other value goes to
            // VodLibraryScreenKt.B. Every path casts the argument to m1.c0_2 first, so any other
            // type throws a ClassCastException.
            switch (this.branch) {
                case 0:
                    r0.a1_2 mutableObjectState = this.navState;
                    m1.c0_2 event = (m1.c0_2) obj;
                    return GuideScreenKt.W2(this.onNavigate, mutableObjectState, event);
                case 1:
                    r0.a1_2 mutableObjectState2 = this.navState;
                    m1.c0_2 event2 = (m1.c0_2) obj;
                    return GuideScreenKt.A1(this.onNavigate, mutableObjectState2, event2);
                case 2:
                    r0.a1_2 mutableObjectState3 = this.navState;
                    m1.c0_2 event3 = (m1.c0_2) obj;
                    return SportsScreenKt.B0(this.onNavigate, mutableObjectState3, event3);
                case 3:
                    r0.a1_2 mutableObjectState4 = this.navState;
                    m1.c0_2 event4 = (m1.c0_2) obj;
                    return SportsScreenKt.p0(this.onNavigate, mutableObjectState4, event4);
                case 4:
                    r0.a1_2 mutableObjectState5 = this.navState;
                    m1.c0_2 event5 = (m1.c0_2) obj;
                    return VodLibraryScreenKt.U4(this.onNavigate, mutableObjectState5, event5);
                default:
                    r0.a1_2 mutableObjectState6 = this.navState;
                    m1.c0_2 event6 = (m1.c0_2) obj;
                    return VodLibraryScreenKt.B(this.onNavigate, mutableObjectState6, event6);
            }
        }
}
