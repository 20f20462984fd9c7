/*
 * Turns the visible menu actions of a MenuLayout into drawer entries, each with an icon, an
 * optional destination and an owning section, and lays them out as a left column beside the screen
 * content. NerdyNavigationShell holds the drawer state that the entry focus callbacks, closeMenu
 * and two launched effects all read and write: the consumed request version, the dismissed, open
 * and snap flags. The drawer width comes from those flags. Each entry has a FocusRequester keyed
 * by its action, and Up and Down reach a neighbour by requesting that neighbour's requester. The
 * shell expects each action to appear in items at most once.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.automirrored.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Stream
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.kb.FeatureGate
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.navigation.AppDestination
import com.nordavex.nerdypopcorn.navigation.AppSection
import com.nordavex.nerdypopcorn.navigation.owningSection
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuLayout
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign

private const val DRAWER_TAG = "NerdyNavigationDrawer"

/**
 * Drawer entries for the visible buttons of the left-navigation layout, in layout order; Streams
 * and VPN only while the panel switches them on.
 */
internal fun drawerMenuItems(layout: MenuLayout): List<DrawerMenuItem> =
    layout.visibleButtons
        .filter { (it.action != MenuAction.OpenStreams || FeatureGate.isStreamsEnabled()) && (it.action != MenuAction.OpenVpn || FeatureGate.isVpnEnabled()) }
        .map { drawerMenuItem(it.action) }

/**
 * Actions that open no screen (Streams, VPN, Exit) carry no destination; the shell reports them
 * through onItemSelected like every other entry.
 */
internal fun drawerMenuItem(action: MenuAction): DrawerMenuItem {
    // Any action not listed here, such as OpenStreams, OpenVpn or ExitApp, gets a null
    // destination.
    val destination = when (action) {
        MenuAction.OpenSource -> AppDestination.Source
        MenuAction.OpenLiveTv -> AppDestination.LiveTv
        MenuAction.OpenGuide -> AppDestination.Guide
        MenuAction.OpenFavorites -> AppDestination.Favorites
        MenuAction.OpenSports -> AppDestination.Sports
        MenuAction.OpenRecordings -> AppDestination.Recordings
        MenuAction.OpenPlayer -> AppDestination.Player
        MenuAction.OpenSettings -> AppDestination.Settings
        MenuAction.Search -> AppDestination.Search
        else -> null
    }
    // Every action not named in this when falls to the Search icon, and that includes
    // MenuAction.Search itself.
    val icon = when (action) {
        MenuAction.OpenSource -> Icons.AutoMirrored.Filled.PlaylistPlay
        MenuAction.OpenLiveTv -> Icons.Filled.LiveTv
        MenuAction.OpenGuide -> Icons.AutoMirrored.Filled.ViewList
        MenuAction.OpenFavorites -> Icons.Filled.Favorite
        MenuAction.OpenSports -> Icons.Filled.SportsSoccer
        MenuAction.OpenStreams -> Icons.Filled.Stream
        MenuAction.OpenVpn -> Icons.Filled.VpnKey
        MenuAction.OpenRecordings -> Icons.Filled.VideoLibrary
        MenuAction.OpenPlayer -> Icons.Filled.PlayCircle
        MenuAction.OpenSettings -> Icons.Filled.Settings
        MenuAction.ExitApp -> Icons.AutoMirrored.Filled.ExitToApp
        else -> Icons.Filled.Search
    }
    // A null destination puts the entry in AppSection.SETTINGS. For example, ExitApp has no
    // destination, so its section is SETTINGS, the same section as the Settings entry.
    return DrawerMenuItem(
        action = action,
        section = destination?.owningSection() ?: AppSection.SETTINGS,
        destination = destination,
        label = action.label,
        icon = icon,
    )
}

/**
 * A new request version (above the consumed one) opens the menu and focuses the selected entry
 * once; version 0 is the initial state and never requests.
 */
internal fun shouldRunMainMenuFocusRequest(requestVersion: Long, consumedVersion: Long): Boolean =
    requestVersion > 0L && requestVersion != consumedVersion

/**
 * The app frame: the left navigation drawer beside the screen content. The drawer is narrow until
 * it is expanded or the main menu holds focus; Right (or Back) on an entry hands focus back to
 * the content through onNavigateRight.
 */
@Composable
internal fun NerdyNavigationShell(
    items: List<DrawerMenuItem>,
    selectedSection: AppSection,
    selectedAction: MenuAction,
    expanded: Boolean,
    mainMenuFocusRequestVersion: Long,
    onItemSelected: (DrawerMenuItem) -> Unit,
    onMenuFocusChanged: (Boolean) -> Unit,
    onNavigateRight: (() -> Unit)?,
    modifier: Modifier = Modifier,
    content: @Composable (Modifier) -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    // Starts at 0, the same value as an idle request version, so nothing counts as consumed until
    // a real request arrives.
    val consumedMainMenuFocusRequestVersion = remember { mutableLongStateOf(0L) }
    // Set by closeMenu and cleared when any entry gains focus. While it is true, it keeps the
    // drawer narrow even if mainMenuOpen is set.
    val mainMenuDismissed = remember { mutableStateOf(false) }
    // Picks a snap() width change instead of the tween.
    val suppressDrawerSizeAnimation = remember { mutableStateOf(false) }
    val mainMenuOpen = remember { mutableStateOf(false) }
    val fallbackFocusRequester = remember { FocusRequester() }
    // Rebuilt only when the items list changes. If an action appeared twice, associate would keep
    // one requester, and both entries would share it.
    val focusRequesters = remember(items) { items.associate { it.action to FocusRequester() } }
    // Tries the exact action first, then the first entry in the selected section, then
    // fallbackFocusRequester, which no entry here attaches. If the action is missing and the
    // section is SETTINGS, an ExitApp entry placed before Settings would win.
    val selectedFocusRequester = focusRequesters[selectedAction]
        ?: items.firstOrNull { it.section == selectedSection }?.let { focusRequesters[it.action] }
        ?: fallbackFocusRequester

    // Keyed only on the request version. A new version cancels the running block and starts a new
    // one with the values captured in this composition, so a change to selectedAction alone does
    // not restart it.
    LaunchedEffect(
        mainMenuFocusRequestVersion,
        block = NerdyNavigationDrawerNerdyNavigationShellClosure6x1(
            mainMenuFocusRequestVersion,
            selectedSection,
            selectedAction,
            onMenuFocusChanged,
            selectedFocusRequester,
            consumedMainMenuFocusRequestVersion,
            mainMenuDismissed,
            suppressDrawerSizeAnimation,
            mainMenuOpen,
        ),
    )
    // Restarts whenever expanded flips, and is given the holder that switches the width animation
    // to snap().
    LaunchedEffect(
        expanded,
        block = NerdyNavigationDrawerNerdyNavigationShellClosure8x1(expanded, suppressDrawerSizeAnimation),
    )
    // Leaving composition reports the menu as unfocused, pairing with onMenuFocusChanged(true).
    DisposableEffect(onMenuFocusChanged) {
        // This effect also disposes and restarts whenever a different onMenuFocusChanged instance
        // is passed in, so false is reported at each such swap.
        NerdyNavigationDrawerNerdyNavigationShellLambdaLambdaInlinedOnDisposeClosure39x38x1(onMenuFocusChanged)
    }

    // Example: with expanded false, focusing an entry sets open to true and dismissed to false,
    // which gives 248 dp. After closeMenu, open is false and dismissed is true, which gives 76 dp.
    val drawerOpen = expanded || (mainMenuOpen.value && !mainMenuDismissed.value)
    // The width moves between 76 dp and 248 dp over tokens.motion.normalMillis, or jumps at once
    // while suppressDrawerSizeAnimation is true.
    val drawerWidth by animateDpAsState(
        targetValue = if (drawerOpen) 248.dp else 76.dp,
        animationSpec = if (suppressDrawerSizeAnimation.value) snap() else tween(tokens.motion.normalMillis),
        label = "nerdyDrawerWidth",
    )
    // The flags fold the drawer and mark it dismissed before unfocus is reported and focus is
    // handed to the content. Dismissed stays true until an entry gains focus again.
    val closeMenu: () -> Unit = {
        mainMenuOpen.value = false
        mainMenuDismissed.value = true
        onMenuFocusChanged(false)
        onNavigateRight?.invoke()
    }
    // The drawer column comes first, and the content gets the remaining width through weight(1f).
    Row(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .width(drawerWidth)
                .fillMaxHeight()
                .background(tokens.colors.surfaceDark.copy(alpha = 0.94f))
                .padding(vertical = tokens.spacing.lg, horizontal = tokens.spacing.xs),
            verticalArrangement = Arrangement.spacedBy(tokens.spacing.xxs),
        ) {
            // The logo follows drawerOpen, not expanded, so focusing the menu also widens the
            // title.
            DrawerLogo(drawerOpen)
            items.forEachIndexed { index, item ->
                val previous = items.getOrNull(index - 1)
                // The first entry gets no Up handler and the last gets no Down handler, because
                // getOrNull returns null outside the list.
                val next = items.getOrNull(index + 1)
                // getValue cannot fail here, because focusRequesters is built from this same items
                // list.
                DrawerItem(
                    item = item,
                    selected = item.action == selectedAction,
                    expanded = drawerOpen,
                    focusRequester = focusRequesters.getValue(item.action),
                    onNavigateUp = previous?.let { { focusRequesters.getValue(it.action).requestFocusSafely() } },
                    onNavigateDown = next?.let { { focusRequesters.getValue(it.action).requestFocusSafely() } },
                    onNavigateRight = onNavigateRight?.let { closeMenu },
                    onClick = { onItemSelected(item) },
                    onFocusChanged = { focused ->
                        if (focused) {
                            // Gaining focus cancels an earlier dismissal, so the drawer opens
                            // again even after closeMenu.
                            mainMenuDismissed.value = false
                            mainMenuOpen.value = true
                        } else {
                            // Focus left the entry; the next entry's focus reopens it, else the menu folds.
                            mainMenuOpen.value = false
                        }
                    },
                )
            }
        }
        // The content lambda must apply this modifier itself to take the space left beside the
        // drawer.
        content(Modifier.weight(1f).fillMaxHeight())
    }
}

/**
 * A fixed 56 dp header that shows the full name when open and the short form when narrow, always
 * on one line with an ellipsis.
 */
@Composable
private fun DrawerLogo(expanded: Boolean) {
    val tokens = LocalNerdyTvDesign.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = tokens.spacing.sm),
        contentAlignment = Alignment.CenterStart,
    ) {
        LocalizedText(
            text = if (expanded) "Nerdy Popcorn" else "NP",
            color = tokens.colors.accent,
            fontSize = tokens.typography.sectionTitle,
            fontWeight = FontWeight.ExtraBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * One 48 dp row per menu entry. Its focus look comes from its own focusedState, and the selected
 * state only changes the text colour and weight.
 */
@Composable
private fun DrawerItem(
    item: DrawerMenuItem,
    selected: Boolean,
    expanded: Boolean,
    focusRequester: FocusRequester,
    onNavigateUp: (() -> Unit)?,
    onNavigateDown: (() -> Unit)?,
    onNavigateRight: (() -> Unit)?,
    onClick: () -> Unit,
    onFocusChanged: (Boolean) -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    // Remembered separately for each entry and written only through onItemFocusChanged.
    val focusedState = remember { mutableStateOf(false) }
    val displayFocused = focusedState.value
    val shape = RoundedCornerShape(tokens.shapes.smallRadius)
    // Focus wins over selection. A selected, focused entry uses focusedText, and only an unfocused
    // selected entry shows the accent colour.
    val contentColor = when {
        displayFocused -> tokens.colors.focusedText
        selected -> tokens.colors.accent
        else -> tokens.colors.secondaryText
    }
    // focusRequester, the key handler, onFocusChanged and focusProperties sit before focusable()
    // so that they apply to that focus target. The background and border follow it and draw the
    // focus highlight.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .focusRequester(focusRequester)
            .onPreviewKeyEvent(
                NerdyNavigationDrawerDrawerItemClosure3x1(
                    displayFocused,
                    onNavigateUp,
                    onNavigateDown,
                    item.label,
                    onNavigateRight,
                    onClick,
                ),
            )
            .onFocusChanged { state -> onItemFocusChanged(onFocusChanged, focusedState, state) }
            .focusProperties { applyFocusProperties(true, this) }
            .focusable()
            .background(if (displayFocused) tokens.colors.focusBackground else Color.Transparent, shape)
            .border(
                width = if (displayFocused) tokens.focus.borderWidth else 0.dp,
                color = if (displayFocused) tokens.colors.focusBorder else Color.Transparent,
                shape = shape,
            )
            .padding(horizontal = tokens.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
    ) {
        // The label doubles as the content description, so a narrow drawer that shows only icons
        // still names each entry.
        Image(
            imageVector = item.icon,
            contentDescription = item.label,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(contentColor),
        )
        // The text is dropped entirely while the drawer is narrow, leaving only the 24 dp icon in
        // the 76 dp column.
        if (expanded) {
            LocalizedText(
                text = item.label,
                color = contentColor,
                fontSize = tokens.typography.action,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

// Keeps the entry's own focus flag and reports the change.
internal fun onItemFocusChanged(
    onFocusChanged: (Boolean) -> Unit,
    focusedState: MutableState<Boolean>,
    state: FocusState,
) {
    // The local flag is written before the shell is told, so the entry's highlight and the
    // drawer's open state follow the same focus event.
    focusedState.value = state.isFocused
    onFocusChanged(state.isFocused)
}

// Entries can take focus only while the drawer accepts focus.
internal fun applyFocusProperties(canFocus: Boolean, properties: FocusProperties) {
    // DrawerItem always passes true, so every entry stays focusable whether the drawer is wide or
    // narrow.
    properties.canFocus = canFocus
}
