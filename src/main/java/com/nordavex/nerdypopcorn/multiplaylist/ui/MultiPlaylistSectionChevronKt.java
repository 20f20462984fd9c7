/*
 * Draws the chevron for a collapsible playlist section: a down arrow labelled "Collapse playlist"
 * when expanded, otherwise a right arrow labelled "Expand playlist". The tint passes through
 * chevronTint before drawing. It follows the Compose restart-group protocol: it records
 * per-parameter change state in a dirty bitmask, skips drawing when nothing changed, and registers
 * a lambda that calls itself again on recomposition.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui;

import androidx.compose.foundation.ImageKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRightKt;
import androidx.compose.material.icons.rounded.KeyboardArrowDownKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.ContentScale;

import kotlin.Unit;

public final class MultiPlaylistSectionChevronKt {
    public static final void MultiPlaylistSectionChevron_3IgeMak(boolean expanded, long tint, Modifier modifier, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer composerImpl = composer.startRestartGroup(708675969);
        // Bits masked by 6 hold expanded's state; if the caller left them unset, the composer is
        // asked, and 4 means changed while 2 means unchanged.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changed(expanded) ? 4 : 2) | changed;
        }
        // Tint uses the bits masked by 48: 32 means changed and 16 means unchanged.
        if ((changed & 48) == 0) {
            dirty |= composerImpl.changed(tint) ? 32 : 16;
        }
        int modifierDefault = defaults & 4;
        Modifier currentModifier;
        // Bit 4 of defaults means the caller omitted the modifier, so its slot is marked static
        // (384) and Modifier.Companion is substituted once the body runs.
        if (modifierDefault != 0) {
            dirty |= 384;
            currentModifier = modifier;
        } else if ((changed & 384) == 0) {
            currentModifier = modifier;
            dirty |= composerImpl.changed(modifier) ? 256 : 128;
        } else {
            currentModifier = modifier;
        }
        // Mask 147 covers bit 0 and the three "unchanged" bits; for example 2|16|128 = 146 means
        // nothing changed, so the body is skipped unless the composer forces it.
        if (composerImpl.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            if (modifierDefault != 0) {
                currentModifier = Modifier.Companion;
            }
            // Both chevrons come from the material icon set, which builds each vector once and
            // caches it.
            ImageVector icon;
            if (expanded) {
                icon = KeyboardArrowDownKt.getKeyboardArrowDown(Icons.Rounded.INSTANCE);
            } else {
                // The auto-mirrored arrow flips in right-to-left layouts.
                icon = KeyboardArrowRightKt.getKeyboardArrowRight(Icons.AutoMirrored.Rounded.INSTANCE);
            }
            // Passing dirty & 896 forwards only the modifier's change bits into Image's third
            // parameter slot.
            ImageKt.Image(icon, expanded ? "Collapse playlist" : "Expand playlist", currentModifier, Alignment.Companion.getCenter(),
                    ContentScale.Companion.getFit(), 1.0f, MultiPlaylistVodCategorySidePanelKt.chevronTint(tint), composerImpl, dirty & 896, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            scope.updateScope((nextComposer, nextChanged) -> {
                // Or-ing 1 into changed forces the restarted call to execute, and defaults is
                // passed unchanged so an omitted modifier stays defaulted.
                MultiPlaylistSectionChevron_3IgeMak(expanded, tint, finalModifier, nextComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                return Unit.INSTANCE;
            });
        }
    }
}
