package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.diagnosticCodeLines
import com.nordavex.nerdypopcorn.ui.TextJoiner
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.icons.NerdyIcons
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens

// Content of the error overlay: title, diagnostics and the retry / back buttons.
private fun composeErrorPanelContent(
    tokens: com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens,
    state: com.nordavex.nerdypopcorn.player.PlaybackUiState,
    onRetry: Function0<Unit>,
    retryFocusRequester: androidx.compose.ui.focus.FocusRequester,
    onBack: Function0<Unit>,
    backFocusRequester: androidx.compose.ui.focus.FocusRequester,
    `$this$NerdyOverlayPanel`: w.s_2,
    composerArg: Composer?,
    changed: Int,
): Unit {
    val shouldCompose = (changed and 0x11) != 16
    val lowBit = changed and 1
    val composer = composerArg as ComposerImpl
    val holder = composer.a_3
    if (composer.X(lowBit, shouldCompose)) {
        val defaultArrangement = w.i_2.a
        val measurePolicy =
            w.w_2.a(w.i_2.g(tokens.spacing.sm), h1.b_2.y, composerArg, 0)
        val keyHash = composer.T
        // The 64-bit composite key is folded into an Int by XORing its high half into its low
        // half.
        val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
        val localMap = composer.l()
        val emptyModifier = Modifier
        val materialized = h1.a_2.c(emptyModifier, composerArg)
        val nodeFactory = h2.f_2.b
        // Either a new column node is created or the existing one is reused; both branches then
        // set the same policy, locals, key hash and modifier.
        composer.k0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.u0()
        }
        val setMeasurePolicy = h2.f_2.e
        r0.r_2.M(measurePolicy, setMeasurePolicy, composerArg)
        val setLocalMap = h2.f_2.d
        r0.r_2.M(localMap, setLocalMap, composerArg)
        val keyHashValue = compositeKeyHash
        val setKeyHash = h2.f_2.f
        r0.r_2.M(keyHashValue, setKeyHash, composerArg)
        val applyKeyHash = h2.f_2.g
        r0.r_2.I(composerArg, applyKeyHash)
        val setModifier = h2.f_2.c
        r0.r_2.M(materialized, setModifier, composerArg)
        val error = state.error
        // Shows a fixed title when no error is present or the error has no title.
        val title: String = error?.title ?: "Video failed"
        val primaryText = tokens.colors.primaryText
        val sectionTitle = tokens.typography.sectionTitle
        val fontWeight = w2.l_2.q_3
        LocalizedText(
            title,
            null,
            primaryText,
            sectionTitle,
            null,
            fontWeight,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            1,
            0,
            null,
            null,
            composerArg,
            196608,
            3072,
            122834
        )
        val playbackError = state.error
        // Balanced groups with distinct keys keep slots aligned whether or not the diagnostics are
        // shown.
        if (playbackError == null) {
            composer.g0(1841775438)
            composer.q(false)
        } else {
            composer.g0(1841775439)
            LocalizedText(
                diagnosticCodeLines(playbackError).joinToString("\n"),
                null,
                tokens.colors.error,
                tokens.typography.metadata,
                null,
                fontWeight,
                null,
                0L,
                null,
                null,
                0L,
                2,
                false,
                2,
                0,
                null,
                null,
                composerArg,
                196608,
                3120,
                120786
            )
            LocalizedText(
                TextJoiner.concat(
                    playbackError.message,
                    "\nAction: ",
                    playbackError.action
                ),
                null,
                tokens.colors.secondaryText,
                tokens.typography.body,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                2,
                false,
                3,
                0,
                null,
                null,
                composerArg,
                0,
                3120,
                120818
            )
            composer.q(false)
        }
        val rowPolicy =
            w.z0_2.a(w.i_2.g(tokens.spacing.sm), h1.b_2.v, composerArg, 0)
        val rowKeyHash = composer.T
        val rowCompositeKeyHash = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
        val rowLocalMap = composer.l()
        val rowModifier = h1.a_2.c(emptyModifier, composerArg)
        composer.k0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.u0()
        }
        r0.r_2.M(rowPolicy, setMeasurePolicy, composerArg)
        r0.r_2.M(rowLocalMap, setLocalMap, composerArg)
        DataUtils.applyCompositeKeyHash(rowCompositeKeyHash, composerArg, setKeyHash, composerArg, applyKeyHash)
        r0.r_2.M(rowModifier, setModifier, composerArg)
        val icons = NerdyIcons
        val retry = icons.retry
        // Fixed widths keep both buttons the same size whatever the label length; Try Again is
        // wider for its longer label.
        val retryWidth = 150f
        var focusBackAction = composer.S()
        val emptySlot = r0.j_2.a
        if (focusBackAction == emptySlot) {
            // Cached in a composition slot so the same action object is reused on recomposition;
            // this one is built once and never rebuilt, even if backFocusRequester changes.
            focusBackAction = PlayerOverlayAction(backFocusRequester, 18)
            composer.r0(focusBackAction)
        }
        VodIconTextButton(
            "Try Again",
            retry,
            onRetry,
            retryFocusRequester,
            retryWidth,
            null,
            focusBackAction as Function0<Unit>,
            composerArg,
            1597494,
            32
        )
        val exit = icons.exit
        val backWidth = 132f
        val retryFocusChanged = composer.g(retryFocusRequester)
        var focusRetryAction = composer.S()
        // Unlike the Try Again action, this one is rebuilt whenever retryFocusRequester differs
        // from the last composition, so it never points at a stale requester.
        if (retryFocusChanged || focusRetryAction == emptySlot) {
            focusRetryAction = PlayerOverlayAction(retryFocusRequester, 19)
            composer.r0(focusRetryAction)
        }
        VodIconTextButton(
            "Back",
            exit,
            onBack,
            backFocusRequester,
            backWidth,
            focusRetryAction as Function0<Unit>,
            null,
            composerArg,
            27702,
            64
        )
        // Closes the row node first, then the enclosing column node.
        composer.q(true)
        composer.q(true)
    } else {
        composer.a0()
    }
    return kotlin.Unit
}

private fun requestFocusForErrorButton(focusRequester: androidx.compose.ui.focus.FocusRequester): Unit {
    requestFocusSafely(focusRequester)
    return kotlin.Unit
}

private fun requestFocusForErrorBackButton(focusRequester: androidx.compose.ui.focus.FocusRequester): Unit {
    requestFocusSafely(focusRequester)
    return kotlin.Unit
}

private fun composeErrorPanelWrapper(
    state: com.nordavex.nerdypopcorn.player.PlaybackUiState,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    onRetry: Function0<Unit>,
    onBack: Function0<Unit>,
    modifier: androidx.compose.ui.Modifier,
    changed: Int,
    defaults: Int,
    composerArg: Composer?,
    updateChanged: Int,
): Unit {
    // Marks the call as forced so the panel recomposes even if none of its arguments changed.
    VodErrorPanel(state, focusRequester, onRetry, onBack, modifier, composerArg, r0.r_2.O(changed or 1), defaults)
    return kotlin.Unit
}

private fun VodIconControlButton(
    label: String,
    icon: u1.e_2,
    onClick: Function0<Unit>,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    modifier: androidx.compose.ui.Modifier,
    enabled: Boolean,
    selected: Boolean,
    width: Float,
    iconSize: Float,
    onMoveLeft: Function0<Unit>?,
    onMoveRight: Function0<Unit>?,
    onMoveUp: Function0<Unit>?,
    onMoveDown: Function0<Unit>?,
    composerArg: Composer?,
    changed: Int,
    changed1: Int,
    defaults: Int,
) {
    var dirty = changed
    var dirty1 = changed1
    var resolvedEnabled = enabled
    var resolvedSelected = selected
    var resolvedWidth = width
    var resolvedIconSize = iconSize
    val composer = composerArg as ComposerImpl
    composer.i0(1923601651)
    // Record which arguments changed and which ones fall back to their defaults.
    if ((changed and 6) == 0) dirty = dirty or if (composer.g(label)) 4 else 2
    if ((changed and 0x30) == 0) dirty = dirty or if (composer.g(icon)) 32 else 16
    if ((changed and 0x180) == 0) dirty = dirty or if (composer.i(onClick)) 256 else 128
    if ((changed and 0xc00) == 0) dirty = dirty or if (composer.g(focusRequester)) 2048 else 1024
    val modifierDefault = defaults and 0x10
    if (modifierDefault != 0) dirty = dirty or 0x6000
    else if ((changed and 0x6000) == 0) dirty = dirty or if (composer.g(modifier)) 16384 else 8192
    val enabledDefault = defaults and 0x20
    if (enabledDefault != 0) dirty = dirty or 0x30000
    else if ((changed and 0x30000) == 0) dirty = dirty or if (composer.h(resolvedEnabled)) 131072 else 65536
    val selectedDefault = defaults and 0x40
    if (selectedDefault != 0) dirty = dirty or 0x180000
    else if ((changed and 0x180000) == 0) dirty = dirty or if (composer.h(resolvedSelected)) 1048576 else 524288
    val widthDefault = defaults and 0x80
    if (widthDefault != 0) dirty = dirty or 0xc00000
    else if ((changed and 0xc00000) == 0) dirty = dirty or if (composer.d(resolvedWidth)) 8388608 else 4194304
    val iconSizeDefault = defaults and 0x100
    if (iconSizeDefault != 0) dirty = dirty or 0x6000000
    else if ((changed and 0x6000000) == 0) dirty = dirty or if (composer.d(resolvedIconSize)) 67108864 else 33554432
    val onMoveLeftDefault = defaults and 0x200
    if (onMoveLeftDefault != 0) dirty = dirty or 0x30000000
    else if ((changed and 0x30000000) == 0) dirty = dirty or if (composer.i(onMoveLeft)) 536870912 else 268435456
    val onMoveRightDefault = defaults and 0x400
    // Move-right is the first slot of the second dirty word, so it starts from changed1 rather
    // than from dirty.
    if (onMoveRightDefault != 0) dirty1 = changed1 or 6
    else if ((changed1 and 6) == 0) dirty1 = changed1 or if (composer.i(onMoveRight)) 4 else 2
    val onMoveUpDefault = defaults and 0x800
    if (onMoveUpDefault != 0) dirty1 = dirty1 or 0x30
    else if ((changed1 and 0x30) == 0) dirty1 = dirty1 or if (composer.i(onMoveUp)) 32 else 16
    val onMoveDownDefault = defaults and 0x1000
    if (onMoveDownDefault != 0) dirty1 = dirty1 or 0x180
    else if ((changed1 and 0x180) == 0) dirty1 = dirty1 or if (composer.i(onMoveDown)) 256 else 128
    val resolvedModifier: androidx.compose.ui.Modifier
    val resolvedOnMoveLeft: Function0<Unit>?
    val resolvedOnMoveRight: Function0<Unit>?
    val resolvedOnMoveUp: Function0<Unit>?
    val resolvedOnMoveDown: Function0<Unit>?
    if (composer.X(dirty and 1, (dirty and 0x12492493) != 306783378 || (dirty1 and 0x93) != 146)) {
        // Defaults used when the caller leaves an argument out: no modifier, enabled, not
        // selected, a 104-wide card with a 25 icon, and no move handlers.
        resolvedModifier = if (modifierDefault != 0) Modifier else modifier
        if (enabledDefault != 0) resolvedEnabled = true
        if (selectedDefault != 0) resolvedSelected = false
        if (widthDefault != 0) resolvedWidth = 104f
        if (iconSizeDefault != 0) resolvedIconSize = 25f
        resolvedOnMoveLeft = if (onMoveLeftDefault != 0) null else onMoveLeft
        resolvedOnMoveRight = if (onMoveRightDefault != 0) null else onMoveRight
        resolvedOnMoveUp = if (onMoveUpDefault != 0) null else onMoveUp
        resolvedOnMoveDown = if (onMoveDownDefault != 0) null else onMoveDown
        val tokens =
            composer.a(LocalNerdyTvDesign) as NerdyTvDesignTokens
        val cardModifier =
            w.f1_2.f(w.f1_2.l(resolvedModifier, resolvedWidth), 66f)
        // The card is marked highlighted only when the button is both selected and enabled, so a
        // disabled selected button looks plain.
        val highlighted = resolvedSelected && resolvedEnabled
        val style = NerdyTvSurfaceStyle.Overlay
        val horizontalPadding = 8f
        val verticalPadding = 7f
        val padding = w.v0_2(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        val contentAlignment = h1.b_2.q
        val capturedEnabled = resolvedEnabled
        val capturedSelected = resolvedSelected
        val capturedIconSize = resolvedIconSize
        val content = { receiver: w.s_2, focused: Boolean, innerComposer: Composer?, innerChanged: Int ->
            renderIconControlButtonCard(
                capturedEnabled, tokens, capturedSelected, capturedIconSize, icon, label,
                receiver, focused, innerComposer, innerChanged
            )
        }
        resolvedEnabled = capturedEnabled
        val composableContent = b1.j_2.e(-1071221215, content, composer)
        // Shifted by 3 so move-right/up/down dirty bits line up with the card's second changed
        // word, next to onMoveLeft, which comes from the first word.
        val shiftedDirty1 = dirty1 shl 3
        NerdyTvCard(
            cardModifier, resolvedEnabled, highlighted, resolvedEnabled, focusRequester, style, false, padding, contentAlignment,
            onClick, resolvedOnMoveLeft, resolvedOnMoveRight, resolvedOnMoveUp,
            resolvedOnMoveDown, null, composableContent, composer,
            (dirty shr 12 and 0x70) or 0x6c30000 or (dirty shr 6 and 0x1c00) or (dirty shl 3 and 0xe000) or (dirty shl 21 and 0x70000000),
            (dirty shr 27 and 0xe) or 0x30000 or (shiftedDirty1 and 0x70) or (shiftedDirty1 and 0x380) or (shiftedDirty1 and 0x1c00),
            16448
        )
    } else {
        composer.a0()
        // When skipped, the arguments pass through unchanged for the restart lambda below.
        resolvedModifier = modifier
        resolvedOnMoveRight = onMoveRight
        resolvedOnMoveUp = onMoveUp
        resolvedOnMoveDown = onMoveDown
        resolvedOnMoveLeft = onMoveLeft
    }
    // Re-run this button with the same arguments when its scope recomposes.
    val scope = composer.u()
    if (scope != null) {
        val finalModifier = resolvedModifier
        val finalEnabled = resolvedEnabled
        val finalSelected = resolvedSelected
        val finalWidth = resolvedWidth
        val finalIconSize = resolvedIconSize
        val finalOnMoveLeft = resolvedOnMoveLeft
        val finalOnMoveRight = resolvedOnMoveRight
        val finalOnMoveUp = resolvedOnMoveUp
        val finalOnMoveDown = resolvedOnMoveDown
        // Keeps the original changed/defaults and the resolved values, so a restart uses the same
        // defaults (width 104, icon 25, enabled, not selected) and skips nothing.
        scope.d = { restartComposer: Composer?, restartChanged: Int ->
            restartIconControlButton(
                label,
                icon,
                onClick,
                focusRequester,
                finalModifier,
                finalEnabled,
                finalSelected,
                finalWidth,
                finalIconSize,
                finalOnMoveLeft,
                finalOnMoveRight,
                finalOnMoveUp,
                finalOnMoveDown,
                changed,
                changed1,
                defaults,
                restartComposer,
                restartChanged
            )
        }
    }
}

private fun vodIconControlButtonContent(
    enabled: Boolean,
    tokens: com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens,
    selected: Boolean,
    iconSize: Float,
    icon: u1.e_2,
    label: String,
    `$this$NerdyTvCard`: w.s_2,
    focused: Boolean,
    composerArg: Composer?,
    changed: Int,
): Unit {
    var dirty = changed
    if ((changed and 0x30) == 0) {
        // Only the focused flag is checked; the other captured values come from the enclosing
        // button, which recomposes when they change.
        dirty = dirty or if ((composerArg as ComposerImpl).h(focused)) 32 else 16
    }
    val shouldCompose = (dirty and 0x91) != 144
    val lowBit = dirty and 1
    val composer = composerArg as ComposerImpl
    if (composer.X(lowBit, shouldCompose)) {
        // Disabled text wins over focus and selection; focused or selected buttons use the focused
        // colour, all others the primary colour.
        val contentColor =
            if (!enabled) tokens.colors.disabledText else if (!focused && !selected) tokens.colors.primaryText else tokens.colors.focusedText
        val horizontalAlignment = h1.b_2.z
        val measurePolicy = w.w_2
            .a(w.i_2.c, horizontalAlignment, composerArg, 48)
        val keyHash = composer.T
        // Folds the 64-bit key hash into an Int, e.g. high and low halves XORed, to store on the
        // new layout node.
        val compositeKeyHash = (keyHash ushr 32 xor keyHash).toInt()
        val localMap = composer.l()
        val emptyModifier = Modifier
        val materialized = h1.a_2.c(emptyModifier, composerArg)
        val nodeFactory = h2.f_2.b
        composer.k0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.u0()
        }
        r0.r_2.M(measurePolicy, h2.f_2.e, composerArg)
        r0.r_2.M(localMap, h2.f_2.d, composerArg)
        r0.r_2.M(compositeKeyHash, h2.f_2.f, composerArg)
        r0.r_2.I(composerArg, h2.f_2.g)
        r0.r_2.M(materialized, h2.f_2.c, composerArg)
        // The tint copies the content colour so the icon always matches the label colour.
        val tint = o1.l_2(contentColor, 5)
        q.n_2.c(
            icon, label, w.f1_2.i(emptyModifier, iconSize), tint,
            composerArg, 0
        )
        // A 4-unit spacer separates the icon from its label.
        w.c_2.d(w.f1_2.f(emptyModifier, 4f), composerArg)
        LocalizedText(
            label,
            null,
            contentColor,
            tokens.typography.metadata,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            1,
            0,
            null,
            null,
            composerArg,
            0,
            3072,
            122866
        )
        composer.q(true)
    } else {
        composer.a0()
    }
    return kotlin.Unit
}

private fun vodIconControlButtonWrapper(
    label: String,
    icon: u1.e_2,
    onClick: Function0<Unit>,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    modifier: androidx.compose.ui.Modifier,
    enabled: Boolean,
    selected: Boolean,
    width: Float,
    iconSize: Float,
    onMoveLeft: Function0<Unit>?,
    onMoveRight: Function0<Unit>?,
    onMoveUp: Function0<Unit>?,
    onMoveDown: Function0<Unit>?,
    changed: Int,
    changed1: Int,
    defaults: Int,
    composerArg: Composer?,
    updateChanged: Int,
): Unit {
    VodIconControlButton(
        label, icon, onClick, focusRequester, modifier, enabled, selected, width, iconSize, onMoveLeft, onMoveRight, onMoveUp,
        onMoveDown, composerArg, r0.r_2.O(changed or 1), r0.r_2.O(changed1), defaults
    )
    return kotlin.Unit
}

private fun VodIconTextButton(
    label: String,
    icon: u1.e_2,
    onClick: Function0<Unit>,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
    width: Float,
    onMoveLeft: Function0<Unit>?,
    onMoveRight: Function0<Unit>?,
    composerArg: Composer?,
    changed: Int,
    defaults: Int,
): Unit {
    val composer = composerArg as ComposerImpl
    composer.i0(181276394)
    var dirty =
        if ((changed and 6) == 0) (if (composer.g(label)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) dirty = dirty or if (composer.g(icon)) 32 else 16
    if ((changed and 0x180) == 0) dirty = dirty or if (composer.i(onClick)) 256 else 128
    if ((changed and 0xc00) == 0) dirty = dirty or if (composer.g(focusRequester)) 2048 else 1024
    if ((changed and 0x6000) == 0) dirty = dirty or if (composer.d(width)) 16384 else 8192
    val onMoveLeftDefault = defaults and 0x20
    var resolvedOnMoveLeft: Function0<Unit>? = onMoveLeft
    if (onMoveLeftDefault != 0) dirty = dirty or 0x30000
    else if ((changed and 0x30000) == 0) dirty = dirty or if (composer.i(onMoveLeft)) 131072 else 65536
    val onMoveRightDefault = defaults and 0x40
    var resolvedOnMoveRight: Function0<Unit>? = onMoveRight
    if (onMoveRightDefault != 0) dirty = dirty or 0x180000
    else if ((0x180000 and changed) == 0) dirty = dirty or if (composer.i(onMoveRight)) 1048576 else 524288
    // Skips the body only when every argument is known unchanged and the composer allows skipping.
    if (composer.X(dirty and 1, (0x92493 and dirty) != 599186)) {
        // Omitted move handlers become null, so the card keeps its default focus movement for that
        // side.
        if (onMoveLeftDefault != 0) resolvedOnMoveLeft = null
        if (onMoveRightDefault != 0) resolvedOnMoveRight = null
        val tokens =
            composer.a(LocalNerdyTvDesign) as NerdyTvDesignTokens
        // Text buttons are fixed at 52 high, while icon control buttons are 66 high.
        val cardModifier = w.f1_2.f(
            w.f1_2.l(
                Modifier,
                width
            ), 52f
        )
        val style = NerdyTvSurfaceStyle.Elevated
        val horizontalPadding = tokens.spacing.sm
        val verticalPadding = 0f
        val padding = w.v0_2(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        val contentAlignment = h1.b_2.q
        // Key of the grouped lambda content, so the label and icon content keep their slot across
        // recompositions.
        val composableContent = b1.j_2.e(
            1867307132,
            SelectOverlayContent(tokens, icon, label), composer
        )
        val shiftedDirty = dirty shr 15
        NerdyTvCard(
            cardModifier, false, false, true, focusRequester, style, false, padding, contentAlignment,
            onClick, resolvedOnMoveLeft, resolvedOnMoveRight, null, null, null, composableContent,
            composer,
            (dirty shl 3 and 0xe000) or 0x6030c00 or (dirty shl 21 and 0x70000000),
            (shiftedDirty and 0xe) or 0x30000 or (shiftedDirty and 0x70), 28742
        )
    } else {
        composer.a0()
    }
    val scope = composer.u()
    if (scope != null) {
        // Passes the resolved move handlers with the original defaults; with the same defaults
        // mask they become null again on restart.
        scope.d = VodPlayerLambda(label, icon, onClick, focusRequester, width, resolvedOnMoveLeft, resolvedOnMoveRight, changed, defaults)
    }
}
