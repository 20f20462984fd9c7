/*
 * Captures the arguments of one of four panel functions, GuideScreenKt.f6,
 * SportsPreferencesPanelKt.r, vc.d_2.a and vc.d_2.c, and calls it when invoked with two arguments.
 * Because the four need different types, most fields are typed Object and reused: each constructor
 * stores its parameters in its own layout, and invoke casts them back per selector. The first
 * constructor always builds selector 0 and the second selector 1. The third takes the selector,
 * which must then be 2 or a value outside 0 and 1.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.SportsHubSettings;
import com.nordavex.nerdypopcorn.ui.settings.SportsPreferencesPanelKt;

import java.util.Map;

import q.i_2;

import w.t0_2;

import y.w_2;

public final class SportsPanelCallback implements jb.e_2 {

    // Chooses which panel composable invoke dispatches to.
    public final int selector;

    /**
     * Holds a String for selector 0, a SportsHubSettings for 1 and a w_2 for the rest. The map
     * field likewise holds a jb.a_2 for 0, a Map for 1, an h1.e_2 for 2 and an h1.f_2 otherwise.
     */
    public final Object settings;

    public final Object map;

    /**
     * Holds an m1.y_2 for selectors 0 and 1, but a jb.c_2 in the third constructor's layout.
     */
    public final Object state;

    public final boolean enabled;

    public final Object handler;

    public final Object target;

    public final Object callback;

    public final Object secondHandler;

    public final h1.p_2 pageState;

    public final int flags;

    public final int extraFlags;

    /**
     * Parameters follow GuideScreenKt.f6's leading arguments in order, though several land in
     * fields whose names do not match: action3 goes to map, action4 to target and action5 to
     * callback.
     */
    public SportsPanelCallback(String obj, jb.a_2 action, h1.p_2 pageState, boolean enabled, m1.y_2 focusRequester, jb.a_2 action2, jb.a_2 action3, jb.a_2 action4, jb.a_2 action5, int flags, int extraFlags) {
        this.selector = 0;
        this.settings = obj;
        this.handler = action;
        this.pageState = pageState;
        this.enabled = enabled;
        this.state = focusRequester;
        this.secondHandler = action2;
        this.map = action3;
        this.target = action4;
        this.callback = action5;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    /**
     * Parameters follow SportsPreferencesPanelKt.r's argument order, each stored in the field that
     * invoke reads back for selector 1.
     */
    public SportsPanelCallback(SportsHubSettings obj, Map obj2, m1.y_2 focusRequester, boolean enabled, jb.a_2 action, jb.f_2 threeArgFunction, jb.c_2 oneArgCallback, jb.a_2 action2, h1.p_2 pageState, int flags, int extraFlags) {
        this.selector = 1;
        this.settings = obj;
        this.map = obj2;
        this.state = focusRequester;
        this.enabled = enabled;
        this.handler = action;
        this.target = threeArgFunction;
        this.callback = oneArgCallback;
        this.secondHandler = action2;
        this.pageState = pageState;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    /**
     * obj and obj2 are Object because selector 2 needs a w.h_2 and an h1.e_2 there, while the
     * default branch needs a w.e_2 and an h1.f_2. Passing 0 or 1 here makes invoke cast fields to
     * types they do not hold.
     */
    public SportsPanelCallback(h1.p_2 pageState, w_2 sortRule, t0_2 handler, Object obj, Object obj2, s.j_2 target, boolean enabled, i_2 callback, jb.c_2 oneArgCallback, int flags, int extraFlags, int selector) {
        this.selector = selector;
        this.pageState = pageState;
        this.settings = sortRule;
        this.handler = handler;
        this.secondHandler = obj;
        this.map = obj2;
        this.target = target;
        this.enabled = enabled;
        this.callback = callback;
        this.state = oneArgCallback;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    /**
     * Selectors 0 and 1 unbox the second argument, pass it on and return the callee's result.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                String str = (String) this.settings;
                jb.a_2 action = (jb.a_2) this.handler;
                m1.y_2 focusRequester = (m1.y_2) this.state;
                jb.a_2 action2 = (jb.a_2) this.secondHandler;
                jb.a_2 action3 = (jb.a_2) this.map;
                jb.a_2 action4 = (jb.a_2) this.target;
                jb.a_2 action5 = (jb.a_2) this.callback;
                r0.k_2 composer = (r0.k_2) obj;
                int intValue = ((Integer) obj2).intValue();
                return GuideScreenKt.f6(str, action, this.pageState, this.enabled, focusRequester, action2, action3, action4, action5, this.flags, this.extraFlags, composer, intValue);
            case 1:
                SportsHubSettings sportsHubSettings = (SportsHubSettings) this.settings;
                Map map = (Map) this.map;
                m1.y_2 focusRequester2 = (m1.y_2) this.state;
                jb.a_2 action6 = (jb.a_2) this.handler;
                jb.f_2 threeArgFunction = (jb.f_2) this.target;
                jb.c_2 oneArgCallback = (jb.c_2) this.callback;
                jb.a_2 action7 = (jb.a_2) this.secondHandler;
                r0.k_2 composer2 = (r0.k_2) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return SportsPreferencesPanelKt.r(sportsHubSettings, map, focusRequester2, this.enabled, action6, threeArgFunction, oneArgCallback, action7, this.pageState, this.flags, this.extraFlags, composer2, intValue2);
            case 2:
                w_2 sortRule = (w_2) this.settings;
                t0_2 handler = (t0_2) this.handler;
                w.h_2 secondHandler = (w.h_2) this.secondHandler;
                h1.e_2 mapValue = (h1.e_2) this.map;
                s.j_2 target = (s.j_2) this.target;
                i_2 callback = (i_2) this.callback;
                jb.c_2 oneArgCallback2 = (jb.c_2) this.state;
                r0.k_2 composer3 = (r0.k_2) obj;
                ((Integer) obj2).getClass();
                // The second argument is only cast and null-checked, not passed on. Instead, the
                // stored flags with bit 0 forced on go through r0.r_2.O, so flags 6 becomes 7 and
                // 7 stays 7.
                int updatedFlags = r0.r_2.O(this.flags | 1);
                vc.d_2.a(this.pageState, sortRule, handler, secondHandler, mapValue, target, this.enabled, callback, oneArgCallback2, composer3, updatedFlags, this.extraFlags);
                // Returns wa.o_2.a rather than any value from vc.d_2.a.
                return wa.o_2.a;
            default:
                w_2 sortRule2 = (w_2) this.settings;
                t0_2 handler2 = (t0_2) this.handler;
                w.e_2 secondHandler2 = (w.e_2) this.secondHandler;
                h1.f_2 mapValue2 = (h1.f_2) this.map;
                s.j_2 target2 = (s.j_2) this.target;
                i_2 callback2 = (i_2) this.callback;
                jb.c_2 oneArgCallback3 = (jb.c_2) this.state;
                r0.k_2 composer4 = (r0.k_2) obj;
                ((Integer) obj2).getClass();
                // Same adjustment as for selector 2, before calling vc.d_2.c.
                int updatedFlags2 = r0.r_2.O(this.flags | 1);
                vc.d_2.c(this.pageState, sortRule2, handler2, secondHandler2, mapValue2, target2, this.enabled, callback2, oneArgCallback3, composer4, updatedFlags2, this.extraFlags);
                return wa.o_2.a;
        }
    }
}
