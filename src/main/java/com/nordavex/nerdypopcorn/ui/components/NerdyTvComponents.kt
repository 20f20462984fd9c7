/*
 * Provides the D-pad-driven building blocks for TV screens: a focusable card, an action button
 * built on it, badges, a spinner, section headers, overlay panels and loading, error and
 * poster-title overlays. NerdyTvCard is the core: it tracks its own focus, picks background,
 * border and scale from enabled, focused, selected, style and transparent, and turns arrow and
 * select key events into the caller's move, click and long-click callbacks. Most other composables
 * either wrap NerdyTvCard or read the same design tokens from LocalNerdyTvDesign or
 * LocalAppearanceTokens. LocalNerdyTvCardFocusEnabled lets a surrounding tree switch off focus and
 * key handling for every card below it.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.icons.NerdyBadgeStyle
import com.nordavex.nerdypopcorn.ui.icons.backgroundColor
import com.nordavex.nerdypopcorn.ui.scrimColor
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.focusedTileBrush
import com.nordavex.nerdypopcorn.ui.theme.selectedTileBrush
import com.nordavex.nerdypopcorn.ui.theme.solidBrush
import com.nordavex.nerdypopcorn.ui.theme.strongSurfaceTileBrush
import com.nordavex.nerdypopcorn.ui.theme.surfaceTileBrush
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A single-line text button on top of NerdyTvCard. minWidth and minHeight are applied as the exact
 * width and height, so longer text is cut with an ellipsis. forceFocusable keeps the button
 * focusable whenever focus is enabled and the button is enabled.
 */
@Composable
fun NerdyTvActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    minWidth: Dp = 156.dp,
    minHeight: Dp = 46.dp,
    focusRequester: FocusRequester? = null,
    onMoveLeft: (() -> Unit)? = null,
    onMoveRight: (() -> Unit)? = null,
    onMoveUp: (() -> Unit)? = null,
    onMoveDown: (() -> Unit)? = null,
    fontSize: TextUnit? = null,
    padding: PaddingValues? = null,
    onLongClick: (() -> Unit)? = null,
) {
    // Without an explicit padding, the button gets only horizontal padding of spacing.md, so
    // vertical centring of the text comes from contentAlignment.
    val tokens = LocalNerdyTvDesign.current
    NerdyTvCard(
        modifier = modifier
            .width(minWidth)
            .height(minHeight),
        enabled = enabled,
        selected = selected,
        forceFocusable = true,
        focusRequester = focusRequester,
        padding = padding ?: PaddingValues(horizontal = tokens.spacing.md),
        contentAlignment = Alignment.Center,
        onClick = onClick,
        onMoveLeft = onMoveLeft,
        onMoveRight = onMoveRight,
        onMoveUp = onMoveUp,
        onMoveDown = onMoveDown,
        onLongClick = onLongClick,
    ) { focused ->
        LocalizedText(
            text = text,
            color = when {
                // Text colour precedence: disabled wins over focused. For example, a disabled
                // button that still reports focused shows disabledText.
                !enabled -> tokens.colors.disabledText
                focused -> tokens.colors.focusedText
                else -> tokens.colors.primaryText
            },
            fontSize = fontSize ?: tokens.typography.action,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * A small rounded label whose colour comes from the style through backgroundColor(tokens). The
 * label defaults to style.label but can be overridden. It reads LocalAppearanceTokens, not
 * LocalNerdyTvDesign.
 */
@Composable
fun NerdyBadge(
    style: NerdyBadgeStyle,
    modifier: Modifier = Modifier,
    label: String = style.label,
) {
    // The same 5.dp rounded shape is used for both clip and background, so the fill never spills
    // past the corners.
    val tokens = LocalAppearanceTokens.current

    LocalizedText(
        text = label,
        modifier = modifier
            .clip(RoundedCornerShape(5.dp))
            .background(
                color = style.backgroundColor(tokens),
                shape = RoundedCornerShape(5.dp),
            )
            .padding(horizontal = 7.dp, vertical = 3.dp),
        color = tokens.colors.focusedText,
        fontSize = tokens.typography.sp(11),
        fontWeight = FontWeight.ExtraBold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

// How long the select key must be held before a long click fires.
private const val TV_LONG_PRESS_MILLIS = 300L

/**
 * Defaults to true. A subtree that provides false makes every NerdyTvCard inside it unfocusable,
 * makes its key handler return false for every key, and disables its clickable.
 */
val LocalNerdyTvCardFocusEnabled = staticCompositionLocalOf { true }

/**
 * Focusable, clickable surface for TV. The content lambda receives the current focus flag so
 * children can restyle themselves. Arrow keys go to the matching onMove callback when one is
 * given; otherwise they fall through to normal focus movement. Select keys click on release, or,
 * when onLongClick is set, long-click after TV_LONG_PRESS_MILLIS of holding.
 */
@Composable
fun NerdyTvCard(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    forceFocusable: Boolean = false,
    focusRequester: FocusRequester? = null,
    style: NerdyTvSurfaceStyle = NerdyTvSurfaceStyle.Standard,
    transparent: Boolean = false,
    padding: PaddingValues = PaddingValues(LocalNerdyTvDesign.current.spacing.md),
    contentAlignment: Alignment = Alignment.CenterStart,
    onClick: (() -> Unit)? = null,
    onMoveLeft: (() -> Unit)? = null,
    onMoveRight: (() -> Unit)? = null,
    onMoveUp: (() -> Unit)? = null,
    onMoveDown: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    content: @Composable BoxScope.(focused: Boolean) -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    val focusEnabled = LocalNerdyTvCardFocusEnabled.current
    // Scope for the delayed long-press job. It is tied to this composition, so the job is
    // cancelled if the card leaves the tree.
    val scope = rememberCoroutineScope()
    var focused by remember { mutableStateOf(false) }
    val press = remember { TvSelectLongPress() }
    var longPressJob by remember { mutableStateOf<Job?>(null) }
    val shape = RoundedCornerShape(tokens.shapes.radius)
    // A card takes focus only if focus is enabled, the card is enabled, and it either has onClick
    // or is forced focusable. For example, NerdyLoadingState passes no onClick, so its card never
    // takes focus.
    val canFocus = focusEnabled && enabled && (forceFocusable || onClick != null)
    // Only transparent cards grow on focus, by 5.5% over 120 ms. All other cards keep scale 1.0
    // and show focus through brush and border instead.
    val scale by animateFloatAsState(
        targetValue = if (transparent && focused) 1.055f else 1.0f,
        animationSpec = tween(durationMillis = 120),
        label = "nerdyTvCardFocusScale",
    )
    // First match wins, so a transparent card stays transparent even when disabled or focused, and
    // a focused, selected card shows the focused brush, not the selected one.
    val background = when {
        transparent -> solidBrush(Color.Transparent)
        !enabled -> solidBrush(tokens.colors.disabledSurface)
        focused -> tokens.colors.focusedTileBrush()
        selected -> tokens.colors.selectedTileBrush()
        style == NerdyTvSurfaceStyle.Elevated -> tokens.colors.strongSurfaceTileBrush(0.94f, 0.82f)
        style == NerdyTvSurfaceStyle.Overlay -> tokens.colors.strongSurfaceTileBrush(0.88f, 0.76f)
        else -> tokens.colors.surfaceTileBrush(0.92f, 0.82f)
    }
    // Disabled does not appear here, so a disabled, selected card still gets the selected border
    // colour while its background uses disabledSurface.
    val borderColor = when {
        transparent -> Color.Transparent
        focused -> tokens.colors.focusBorder
        selected -> tokens.colors.focusBorder.copy(alpha = 0.66f)
        style == NerdyTvSurfaceStyle.Overlay -> tokens.colors.focusBorder.copy(alpha = 0.28f)
        else -> tokens.colors.border
    }
    // Modifier order matters. graphicsLayer comes before clip and border, so scaling covers the
    // outline too. focusRequester, onPreviewKeyEvent and onFocusChanged sit before focusable, so
    // they attach to its focus target and see its key events.
    Box(
        modifier = modifier
            .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(shape)
            .background(background, shape)
            .then(
                if (transparent) {
                    Modifier
                } else {
                    // Border width follows the same focused-then-selected precedence as the
                    // colour; an idle card uses 1.dp.
                    val borderWidth = when {
                        focused -> tokens.focus.borderWidth
                        selected -> tokens.focus.selectedBorderWidth
                        else -> 1.dp
                    }
                    Modifier.border(borderWidth, borderColor, shape)
                },
            )
            .onPreviewKeyEvent { event ->
                // D-pad handling: directional callbacks and a long press on the select key.
                if (!focusEnabled || !enabled) {
                    // Returning false leaves the event unconsumed, so parents and the default
                    // focus search still get it.
                    return@onPreviewKeyEvent false
                }
                val move = when (event.key) {
                    Key.DirectionLeft -> onMoveLeft
                    Key.DirectionRight -> onMoveRight
                    Key.DirectionUp -> onMoveUp
                    Key.DirectionDown -> onMoveDown
                    else -> null
                }
                // Both KeyDown and KeyUp of a handled arrow are consumed, but the callback runs
                // only on KeyDown. This keeps the KeyUp from also moving focus by default. Arrows
                // with no callback were mapped to null and pass through.
                if (move != null) {
                    if (event.type == KeyEventType.KeyDown) {
                        move()
                    }
                    return@onPreviewKeyEvent true
                }
                val longClick = onLongClick
                // Centre, Enter and NumPadEnter all count as select. Select is handled here, not
                // by clickable: a card focused through its focusRequester has its own focusable
                // focused, which clickable's key handling never sees.
                val isSelect = event.key == Key.DirectionCenter ||
                    event.key == Key.Enter ||
                    event.key == Key.NumPadEnter
                // Non-select keys, and select on a card with neither handler, fall through so
                // other handlers can use them.
                if (!isSelect || (longClick == null && onClick == null)) {
                    return@onPreviewKeyEvent false
                }
                if (longClick == null) {
                    // Without onLongClick, a press clicks on its release, and only a release whose
                    // KeyDown reached this card: the rest of a press that opened the card's screen
                    // does nothing.
                    when (event.type) {
                        // The second argument is true for auto-repeated KeyDowns, which arrive
                        // while the key is held. The raw repeat count is passed along as well.
                        KeyEventType.KeyDown -> press.onDown(false, event.nativeKeyEvent.repeatCount > 0, event.nativeKeyEvent.repeatCount)
                        KeyEventType.KeyUp -> if (press.onUp()) onClick?.invoke()
                    }
                    return@onPreviewKeyEvent true
                }
                // Long-click path. The first KeyDown starts a 300 ms timer, and auto-repeat
                // KeyDowns are ignored because the job already exists. If the key is released at
                // 200 ms, the job is still active, so it is cancelled and onClick runs. If it is
                // released at 450 ms, longClick has already run, the job is no longer active, and
                // no click follows.
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        if (longPressJob == null) {
                            longPressJob = scope.launch {
                                delay(TV_LONG_PRESS_MILLIS)
                                longClick()
                            }
                        }
                        true
                    }
                    KeyEventType.KeyUp -> {
                        val job = longPressJob
                        // Cleared on every KeyUp, so the next press starts a fresh timer even if
                        // the previous job already finished.
                        longPressJob = null
                        press.reset()
                        if (job != null && job.isActive) {
                            job.cancel()
                            onClick?.invoke()
                        }
                        true
                    }
                    else -> false
                }
            }
            .onFocusChanged { state ->
                focused = state.isFocused
                // Losing focus drops a pending long press and the press state. Otherwise the timer
                // could fire longClick for a card that is no longer focused, or a later KeyUp
                // could click it.
                if (!state.isFocused) {
                    longPressJob?.cancel()
                    longPressJob = null
                    press.reset()
                }
            }
            .focusable(enabled = canFocus)
            .then(
                if (onClick != null) {
                    // Handles pointer and touch clicks. indication is null because the focused and
                    // selected styling above is the only visual feedback. Its enabled flag mirrors
                    // the key handler's focusEnabled and enabled check.
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = focusEnabled && enabled,
                        role = Role.Button,
                        onClick = onClick,
                    )
                } else {
                    Modifier
                },
            )
            .padding(padding),
        contentAlignment = contentAlignment,
    ) {
        // The focused flag comes from onFocusChanged, so content recomposes whenever focus enters
        // or leaves the card.
        content(focused)
    }
}

/**
 * Centred, non-interactive card with a spinner, a one-line title and an optional two-line
 * subtitle. The card gets no onClick, so it neither takes focus nor reacts to keys.
 */
@Composable
fun NerdyLoadingState(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    val tokens = LocalNerdyTvDesign.current
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        NerdyTvCard(
            modifier = Modifier.width(430.dp),
            style = NerdyTvSurfaceStyle.Overlay,
            padding = PaddingValues(tokens.spacing.lg),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The spinner is 34.dp here, larger than its 28.dp default.
                NerdySpinner(size = 34.dp)
                LocalizedText(
                    text = title,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sectionTitle,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                if (subtitle != null) {
                    LocalizedText(
                        text = subtitle,
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.body,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
        }
    }
}

/**
 * Centred error card with a title, optional details in the error colour, a message of up to three
 * lines and up to two action buttons. The card itself is not focusable; only the buttons are.
 */
@Composable
fun NerdyErrorState(
    title: String,
    message: String,
    modifier: Modifier = Modifier,
    details: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    secondaryActionLabel: String? = null,
    onSecondaryAction: (() -> Unit)? = null,
) {
    val tokens = LocalNerdyTvDesign.current
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        NerdyTvCard(
            modifier = Modifier.width(560.dp),
            style = NerdyTvSurfaceStyle.Overlay,
            padding = PaddingValues(tokens.spacing.lg),
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                LocalizedText(
                    text = title,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sectionTitle,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // When details are present they appear between the title and the message.
                if (details != null) {
                    LocalizedText(
                        text = details,
                        color = tokens.colors.error,
                        fontSize = tokens.typography.metadata,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                LocalizedText(
                    text = message,
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.body,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                )
                // The action row appears only when both the label and the callback are given. The
                // secondary button is nested inside it, so a secondary action without a primary
                // one is never shown.
                if (actionLabel != null && onAction != null) {
                    Spacer(modifier = Modifier.height(tokens.spacing.xs))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
                        verticalAlignment = Alignment.Top,
                    ) {
                        NerdyTvActionButton(
                            text = actionLabel,
                            onClick = onAction,
                            minWidth = 150.dp,
                        )
                        if (secondaryActionLabel != null && onSecondaryAction != null) {
                            NerdyTvActionButton(
                                text = secondaryActionLabel,
                                onClick = onSecondaryAction,
                                minWidth = 150.dp,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Continuously rotating arc used as a loading indicator. The colour defaults to the focus border
 * colour from the design tokens.
 */
@Composable
fun NerdySpinner(
    modifier: Modifier = Modifier,
    size: Dp = 28.dp,
    color: Color = LocalNerdyTvDesign.current.colors.focusBorder,
    strokeWidth: Dp = 3.dp,
) {
    val transition = rememberInfiniteTransition(label = "nerdy-spinner")
    // Linear 0 to 360 degrees every 900 ms, restarting. The angle wraps back to 0 each cycle,
    // which gives a steady spin with no easing pauses.
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "spinner-rotation",
    )
    Canvas(
        modifier = modifier
            .size(size)
            .then(if (rotation != 0f) Modifier.graphicsLayer(rotationZ = rotation) else Modifier),
    ) {
        // A 300-degree arc leaves a 60-degree gap. Without the gap a full ring would look the same
        // at every rotation angle. Round caps soften its ends.
        drawArc(
            color = color,
            startAngle = 0f,
            sweepAngle = 300f,
            useCenter = false,
            style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round),
        )
    }
}

/**
 * Title with an optional two-line subtitle, left-aligned and spaced by spacing.xs. It holds no
 * state and takes no focus.
 */
@Composable
fun NerdySectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    val tokens = LocalNerdyTvDesign.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(tokens.spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        LocalizedText(
            text = title,
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sectionTitle,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        if (subtitle != null) {
            LocalizedText(
                text = subtitle,
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.body,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}

/**
 * Rounded, bordered container for overlays. It has no focus or click handling, and it does not
 * clip, so content larger than the panel can draw past the rounded corners.
 */
@Composable
fun NerdyOverlayPanel(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(LocalNerdyTvDesign.current.spacing.lg),
    content: @Composable BoxScope.() -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    val shape = RoundedCornerShape(tokens.shapes.overlayRadius)
    Box(
        modifier = modifier
            .background(
                tokens.colors.strongSurfaceTileBrush(0.9f, 0.76f),
                shape,
            )
            .border(1.dp, tokens.colors.focusBorder.copy(alpha = 0.38f), shape)
            .padding(padding),
    ) {
        content()
    }
}

/**
 * Bottom-aligned title over a gradient that fades from transparent to a 0.9 scrim, for drawing on
 * top of a poster. Title and subtitle are trimmed first.
 */
@Composable
fun NerdyVodPosterTitleOverlay(title: String, subtitle: String? = null, modifier: Modifier = Modifier) {
    val tokens = LocalAppearanceTokens.current
    val cleanTitle = title.trim()
    val cleanSubtitle = subtitle?.trim().orEmpty()
    // A blank or whitespace-only title draws nothing at all, not even the gradient.
    if (cleanTitle.isEmpty()) {
        return
    }

    // The brush is rebuilt only when the scrim colour changes. It is not rebuilt on every
    // recomposition.
    val gradient = remember(tokens.colors.scrim) {
        Brush.verticalGradient(
            listOf(
                Color.Transparent,
                scrimColor(tokens, 0.9f),
            ),
        )
    }
    Box(
        modifier = modifier.background(gradient),
        contentAlignment = Alignment.BottomStart,
    ) {
        // A blank subtitle takes the simpler single-text branch with a slightly larger bottom
        // padding. Both branches keep 18.dp on top so the gradient has room to darken before the
        // text.
        if (cleanSubtitle.isEmpty()) {
            LocalizedText(
                text = cleanTitle,
                modifier = Modifier.padding(start = 7.dp, top = 18.dp, end = 7.dp, bottom = 7.dp),
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(9),
                fontWeight = FontWeight.Bold,
                lineHeight = tokens.typography.sp(10),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        } else {
            Column(
                modifier = Modifier.padding(start = 7.dp, top = 18.dp, end = 7.dp, bottom = 6.dp),
            ) {
                LocalizedText(
                    text = cleanTitle,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sp(9),
                    fontWeight = FontWeight.Bold,
                    lineHeight = tokens.typography.sp(10),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                // The subtitle is dimmed to 76% alpha, set smaller, and kept to one line under a
                // title of up to two lines.
                LocalizedText(
                    text = cleanSubtitle,
                    color = tokens.colors.primaryText.copy(alpha = 0.76f),
                    fontSize = tokens.typography.sp(7),
                    lineHeight = tokens.typography.sp(8),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Small rounded label on a 0.76 scrim with a faint focus-coloured border, for overlaying on
 * posters. It reads LocalAppearanceTokens. The text has no ellipsis, only a one-line limit.
 */
@Composable
fun NerdyVodQualityBadge(label: String, modifier: Modifier = Modifier) {
    val tokens = LocalAppearanceTokens.current
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(scrimColor(tokens, 0.76f))
            .border(1.dp, tokens.colors.focusBorder.copy(alpha = 0.62f), RoundedCornerShape(4.dp))
            .padding(horizontal = 5.dp, vertical = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        LocalizedText(
            text = label,
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(8),
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1,
        )
    }
}
