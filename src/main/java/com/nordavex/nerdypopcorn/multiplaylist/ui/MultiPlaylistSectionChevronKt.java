package com.nordavex.nerdypopcorn.multiplaylist.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import h1.m_2;

import kotlin.Unit;

import o1.q0;
import o1.t;

import pd.h_2;

import q.n_2;

import r0.r_2;
import r0.t1_2;

import vc.l_2;

public final class MultiPlaylistSectionChevronKt {
    /**
     * Draws the down chevron when expanded and the right chevron otherwise. Bit 4 of defaults
     * means the caller left modifier unset.
     */
    public static final void MultiPlaylistSectionChevron_3IgeMak(boolean expanded, long tint, Modifier modifier, Composer composer, int changed, int defaults) {
        int dirty = changed;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // The group key must stay the same between recompositions or this call's stored state no
        // longer matches.
        composerImpl.i0(708675969);
        // Each parameter gets two bits in changed; when both are 0 the argument is compared here.
        // 4 marks a change and 2 marks no change.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.h(expanded) ? 4 : 2) | changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.f(tint) ? 32 : 16;
        }
        int modifierDefault = defaults & 4;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            // A defaulted modifier is treated as unchanged, so its two bits become 384.
            dirty |= 384;
            currentModifier = modifier;
        } else if ((changed & 384) == 0) {
            currentModifier = modifier;
            dirty |= composerImpl.g(modifier) ? 256 : 128;
        } else {
            currentModifier = modifier;
        }
        // Rendering is skipped only when all three parameter slots (mask 146) report no change and
        // the skip bit is clear.
        if (composerImpl.X(dirty & 1, (dirty & 147) != 146)) {
            if (modifierDefault != 0) {
                // Fallback for a defaulted modifier.
                currentModifier = m_2.a;
            }
            // Each chevron vector is built once and cached in a static field.
            u1.e_2 icon;
            // The cached vectors are read and written without locking, so two first calls can each
            // build one; the last write wins.
            if (expanded) {
                icon = l_2.c;
                if (icon == null) {
                    u1.d_2 builder = new u1.d_2("Rounded.KeyboardArrowDown", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int defaultFillType = u1.g0_2.a;
                    q0 fill = new q0(t.b);
                    f8.m_2 pathBuilder = new f8.m_2(5, false);
                    pathBuilder.s(8.12f, 9.29f);
                    pathBuilder.q(12.0f, 13.17f);
                    pathBuilder.r(3.88f, -3.88f);
                    pathBuilder.m(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f);
                    pathBuilder.m(0.39f, 0.39f, 0.39f, 1.02f, 0.0f, 1.41f);
                    pathBuilder.r(-4.59f, 4.59f);
                    pathBuilder.m(-0.39f, 0.39f, -1.02f, 0.39f, -1.41f, 0.0f);
                    pathBuilder.q(6.7f, 10.7f);
                    pathBuilder.m(-0.39f, -0.39f, -0.39f, -1.02f, 0.0f, -1.41f);
                    pathBuilder.m(0.39f, -0.38f, 1.03f, -0.39f, 1.42f, 0.0f);
                    pathBuilder.k();
                    u1.d_2.a(builder, pathBuilder.a_3, 0, fill, 1.0f, 2, 1.0f);
                    icon = builder.b();
                    l_2.c = icon;
                }
            } else {
                icon = h_2.c;
                if (icon == null) {
                    // The true argument turns on auto-mirroring, so this arrow flips in
                    // right-to-left layouts.
                    u1.d_2 builder = new u1.d_2("AutoMirrored.Rounded.KeyboardArrowRight", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                    int defaultFillType = u1.g0_2.a;
                    q0 fill = new q0(t.b);
                    f8.m_2 pathBuilder = new f8.m_2(5, false);
                    pathBuilder.s(9.29f, 15.88f);
                    pathBuilder.q(13.17f, 12.0f);
                    pathBuilder.q(9.29f, 8.12f);
                    pathBuilder.m(-0.39f, -0.39f, -0.39f, -1.02f, 0.0f, -1.41f);
                    pathBuilder.m(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f);
                    pathBuilder.r(4.59f, 4.59f);
                    pathBuilder.m(0.39f, 0.39f, 0.39f, 1.02f, 0.0f, 1.41f);
                    pathBuilder.q(10.7f, 17.3f);
                    pathBuilder.m(-0.39f, 0.39f, -1.02f, 0.39f, -1.41f, 0.0f);
                    pathBuilder.m(-0.38f, -0.39f, -0.39f, -1.03f, 0.0f, -1.42f);
                    pathBuilder.k();
                    u1.d_2.a(builder, pathBuilder.a_3, 0, fill, 1.0f, 2, 1.0f);
                    icon = builder.b();
                    h_2.c = icon;
                }
            }
            // The content description tells what activating does, so the expanded state reads
            // "Collapse". Only the modifier bits (896) go to the child call.
            n_2.c(icon, expanded ? "Collapse playlist" : "Expand playlist", currentModifier, new o1.l_2(tint, 5), composerImpl, dirty & 896);
        } else {
            // Skipped: nothing is emitted and the previous output is kept.
            composerImpl.a0();
        }
        t1_2 scope = composerImpl.u();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            // Recompose lambda. changed | 1 forces the skip bit so the rerun cannot skip itself.
            scope.d = (nextComposer, nextChanged) -> {
                MultiPlaylistSectionChevron_3IgeMak(expanded, tint, finalModifier, (Composer) nextComposer, r_2.O(changed | 1), defaults);
                return Unit.INSTANCE;
            };
        }
    }
}
