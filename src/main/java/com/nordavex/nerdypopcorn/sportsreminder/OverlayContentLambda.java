/*
 * Carries a kind, a payload and an int slot and, as a Function2 of a Composer and a changed-flags
 * Integer, runs one of nine composable bodies. Kinds 0 to 6 pass the cast payload, the slot, the
 * Composer and the flags to a named function. Kinds 7 and 8 either run one item's content or skip
 * its group, depending on the flags.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

import com.nordavex.nerdypopcorn.data.ManagedPlaylistUpdateUiState;
import com.nordavex.nerdypopcorn.player.PlaybackUiState;
import com.nordavex.nerdypopcorn.ui.components.ManagedPlaylistUpdateOverlayKt;
import com.nordavex.nerdypopcorn.ui.components.PlayerOverlayKt;
import com.nordavex.nerdypopcorn.ui.settings.CustomThemeSettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.ui.theme.NerdyPopcornThemeKt;

import androidx.compose.ui.Modifier;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import z.g_2;

public final class OverlayContentLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    /**
     * Its type depends on kind: for example, a SportsReminderNotice for 0, a Long for 4 and a
     * Modifier for 5. A mismatch throws ClassCastException in invoke.
     */
    public final Object payload;
    /**
     * The extra int argument for kinds 0 to 6, and the item index for kinds 7 and 8.
     */
    public final int slot;

    public OverlayContentLambda(int slot, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.slot = slot;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        switch (this.kind) {
            case 0:
                return SportsReminderOverlaysKt.recomposeNoticeOverlay((SportsReminderNotice)this.payload, this.slot, (Composer)obj, (int)(Integer)obj2);
            case 1:
                return ManagedPlaylistUpdateOverlayKt.recomposeApplyingContent((ManagedPlaylistUpdateUiState.Applying)this.payload, this.slot, (Composer)obj, (int)(Integer)obj2);
            case 2:
                return PlayerOverlayKt.playerInfoRowContent((PlaybackUiState)this.payload, this.slot, (Composer)obj, (int)(Integer)obj2);
            case 3:
                return CustomThemeSettingsPopupKt.recomposeAppearancePreview((AppearanceTokens)this.payload, this.slot, (Composer)obj, (int)(Integer)obj2);
            case 4:
                return CustomThemeSettingsPopupKt.recomposeColorSwatch((Long)this.payload, this.slot, (Composer)obj, (int)(Integer)obj2);
            case 5:
                // Kind 5 ignores obj2 and always passes RecomposeScopeImplKt.updateChangedFlags(1) as its flags.
                d0.c_2.b((Modifier)this.payload, (Composer)obj, RecomposeScopeImplKt.updateChangedFlags(1), this.slot);
                return Unit.INSTANCE;
            case 6:
                return NerdyPopcornThemeKt.recomposeThemeContent((kotlin.jvm.functions.Function2)this.payload, this.slot, (Composer)obj, (int)(Integer)obj2);
            case 7:
                // For changed = 2, (2 & 3) != 2 is false and the low bit is 0, while changed = 3
                // gives true and 1. Both values go to shouldExecute, and a false result skips the
                // whole group.
                final int changed = (int)obj2;
                final Composer composer = (Composer)obj;
                final boolean shouldCompose = (changed & 0x3) != 0x2;
                final y.i_2 itemScope = (y.i_2)this.payload;
                final int itemIndex = this.slot;
                if (((ComposerImpl)composer).shouldExecute(changed & 0x1, shouldCompose)) {
                    // Looks up the entry for this index, then calls its content with the index
                    // made relative by subtracting the entry's a field; slot 12 with a = 10 passes
                    // 2.
                    final a0.k_2 interval = itemScope.b.b.k(itemIndex);
                    ((y.f_2)interval.c).c.invoke(itemScope.c, itemIndex - interval.a, composer, 0);
                }
                else {
                    ((ComposerImpl)composer).skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                // Same skip test as kind 7, but the lookup goes through gridScope.b.c, the content
                // receives the z.k_2.a value instead of a scope field, and the last argument is 6
                // instead of 0.
                final int gridChanged = (int)obj2;
                final Composer gridComposer = (Composer)obj;
                final boolean shouldComposeGrid = (gridChanged & 0x3) != 0x2;
                final z.i_2 gridScope = (z.i_2)this.payload;
                final int gridIndex = this.slot;
                if (((ComposerImpl)gridComposer).shouldExecute(gridChanged & 0x1, shouldComposeGrid)) {
                    final a0.k_2 gridInterval = gridScope.b.c.k(gridIndex);
                    final int localIndex = gridIndex - gridInterval.a;
                    ((g_2)gridInterval.c).d.invoke(z.k_2.a, localIndex, gridComposer, 6);
                }
                else {
                    ((ComposerImpl)gridComposer).skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Always builds kind 5, so payload must be a Modifier; slot becomes the last argument of that
     * call.
     */
    public OverlayContentLambda(Modifier payload, int flags, int slot) {
        this.kind = 5;
        this.payload = payload;
        this.slot = slot;
    }
}
