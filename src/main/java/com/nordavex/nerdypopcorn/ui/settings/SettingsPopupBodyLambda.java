/*
 * Merges three composable three-argument callbacks of the settings popup. Case 0 draws the action
 * list cancel row, case 1 builds a modifier from the captured text field values and returns it,
 * and case 2 composes a labelled row from a label provider, content and click callback. The four
 * Object fields hold different types per case, so callers of the generic constructor must pass
 * them in the positions that case casts them from.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import com.nordavex.nerdypopcorn.externalplayback.ModifierEventLambda;

import i2.n1_2;
import i2.t2_2;

import java.util.List;
import java.util.Map;

import m0.g_2;

public final class SettingsPopupBodyLambda implements Function3 {
    // Selects which of the merged lambda bodies runs.
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public SettingsPopupBodyLambda(Object first, Object second, Object third, Object fourth, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object receiver, Object composer, Object changed) {
        switch (this.caseIndex) {
            case 0:
                // Case 0 only forwards the captured values, followed by the receiver, composer and
                // changed mask, to the action list cancel row.
                SettingsPopupKt.actionListCancelRow((FocusRequester) this.first, (Function0) this.second, (List) this.third, (Map) this.fourth,
                        (Composer) composer, 0);
                return Unit.INSTANCE;
            case 1:
                {
                    // Case 1 treats the receiver as the incoming modifier and returns a modifier
                    // object rather than Unit.
                    o1.q0 mode = (o1.q0) this.first;
                    d0.z0_2 fieldState = (d0.z0_2) this.second;
                    x2.x_2 value = (x2.x_2) this.third;
                    long selection = value.b;
                    x2.q_2 mapping = (x2.q_2) this.fourth;
                    h1.p_2 modifier = (h1.p_2) receiver;
                    r0.g0_2 composerImpl = (r0.g0_2) composer;
                    // The numeric arguments of g0 are Compose group keys.
                    composerImpl.g0(-84507373);
                    boolean localFlag = (Boolean) composerImpl.a(n1_2.x);
                    boolean flagChanged = composerImpl.h(localFlag);
                    Object holderValue = composerImpl.S();
                    r0.c_2 empty = r0.j_2.a;
                    // A new g_2 is built from localFlag only when flagChanged is true or S
                    // returned the same object as empty; otherwise the earlier holder is reused.
                    if (flagChanged || holderValue == empty) {
                        holderValue = new g_2(localFlag);
                        composerImpl.r0(holderValue);
                    }
                    g_2 holder = (g_2) holderValue;
                    // mode.a equal to 16 gives 0, and any other value gives 1; a 0 sends control
                    // to the plain else branch.
                    int notDefaultMode = mode.a == 16L ? 0 : 1;
                    h1.p_2 result;
                    // All four must hold to attach the callback: the value read through n1_2.u is
                    // true, fieldState.b() is true, s2.m0_2.c accepts the selection, and mode.a is
                    // not 16.
                    if ((Boolean) ((i2.x1_2) (t2_2) composerImpl.a(n1_2.u)).a.getValue() && fieldState.b()
                            && s2.m0_2.c(selection) && notDefaultMode != 0) {
                        composerImpl.g0(-707487962);
                        s2.g_2 text = value.a;
                        s2.m0_2 range = new s2.m0_2(selection);
                        boolean holderChanged = composerImpl.i(holder);
                        Object effect = composerImpl.S();
                        if (holderChanged || effect == empty) {
                            effect = new a0.a1_2(holder, null, 2);
                            composerImpl.r0(effect);
                        }
                        r0.r_2.h(text, range, (Function2) effect, composerImpl);
                        // A single | rather than || evaluates every check, so each of holder,
                        // mapping, value, fieldState and mode is passed to the composer on every
                        // pass before the callback is reused or rebuilt.
                        boolean anyChanged = composerImpl.i(holder) | composerImpl.i(mapping) | composerImpl.g(value)
                                | composerImpl.i(fieldState) | composerImpl.g(mode);
                        Object callback = composerImpl.S();
                        if (anyChanged || callback == empty) {
                            callback = new ModifierEventLambda(holder, mapping, value, fieldState, mode, 4);
                            composerImpl.r0(callback);
                        }
                        result = l1.g_2.f(modifier, (Function1) callback);
                        composerImpl.q(false);
                    } else {
                        composerImpl.g0(-705473241);
                        composerImpl.q(false);
                        result = h1.m_2.a;
                    }
                    // Pairs with the g0 call made before localFlag was read; each branch above
                    // already made its own g0 and q(false) pair.
                    composerImpl.q(false);
                    return result;
                }
            default:
                {
                    Function2 labelProvider = (Function2) this.first;
                    r.e_2 scopeHolder = (r.e_2) this.third;
                    Function3 content = (Function3) this.fourth;
                    Function0 onClick = (Function0) this.second;
                    r.d_2 scope = (r.d_2) receiver;
                    Composer composerArg = (Composer) composer;
                    int changedMask = (Integer) changed;
                    // When neither bit 1 nor bit 2 of changedMask is set, one is added from
                    // g(scope): 4 when it returns true, 2 otherwise. For example, a changed value
                    // of 0 becomes 2 or 4.
                    if ((changedMask & 6) == 0) {
                        changedMask |= ((r0.g0_2) composerArg).g(scope) ? 4 : 2;
                    }
                    // False only when bits 0, 1 and 4 together equal 18, meaning bits 1 and 4 are
                    // set and bit 0 is clear. For example, a mask of 2 gives 2 & 0x13 = 2, so the
                    // body is composed.
                    boolean shouldCompose = (changedMask & 0x13) != 18;
                    int forceFlag = changedMask & 1;
                    r0.g0_2 composerImpl = (r0.g0_2) composerArg;
                    if (composerImpl.X(forceFlag, shouldCompose)) {
                        String label = (String) labelProvider.invoke(composerArg, 0);
                        if (sb.k_2.s0(label)) {
                            v.b_2.c("Label must not be blank");
                        }
                        // getClass dereferences scopeHolder, so a null scopeHolder fails here with
                        // NullPointerException before the row call.
                        scopeHolder.getClass();
                        Boolean enabled = Boolean.TRUE;
                        // Shifting left by 9 and masking with 0x1c00 moves bits 1 to 3 of
                        // changedMask into bits 10 to 12. A mask of 4 gives 0x800, and a mask of
                        // 18 gives 0x400.
                        Integer flags = changedMask << 9 & 0x1c00;
                        r.c_2.a.b(label, enabled, scope, content, onClick, composerArg, flags);
                    } else {
                        composerImpl.a0();
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Case 2 constructor: onClick goes into second and content into fourth, matching the casts in
     * the default branch.
     */
    public SettingsPopupBodyLambda(Function2 labelProvider, r.e_2 scopeHolder, Function3 content, Function0 onClick) {
        this.caseIndex = 2;
        this.first = labelProvider;
        this.third = scopeHolder;
        this.fourth = content;
        this.second = onClick;
    }
}
