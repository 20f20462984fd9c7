/*
 * Runs a modal editor in which the user builds a custom appearance, previews it and saves it under
 * a name. The popup holds four pieces of state: an unsaved AppearanceSettings draft, a draft name,
 * the current screen and a Back-key flag. All four reset when focusRequestKey changes, and the
 * popup passes them down to the dialog body. The body switches between the editor list of color
 * rows, one color chooser per color role, and a name entry screen. A color pick only rewrites the
 * draft, and nothing reaches spec.onSave until a non-blank name is saved. Back first returns to
 * the editor screen and only dismisses from there.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.SelectionColor
import com.nordavex.nerdypopcorn.settings.ThemeAccentColor
import com.nordavex.nerdypopcorn.settings.ThemeSurfaceColor
import com.nordavex.nerdypopcorn.settings.ThemeTextColor
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.toAppearanceTokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hosts the editor in a full-window Dialog and owns its state. Every Back path goes through
 * closeFromBack, whether it comes from the back dispatcher or from the dialog's dismiss request.
 * So a color or name screen steps back to the editor instead of closing.
 */
@Composable
fun CustomThemeSettingsPopup(
    focusRequestKey: Long,
    spec: SettingsPopupSpec.CustomThemeEditor,
    onDismiss: () -> Unit,
    onDismissedByBack: () -> Unit,
) {
    // Tokens of the app's current appearance, used for the popup frame. The preview inside uses
    // tokens built from the draft instead.
    val tokens = LocalAppearanceTokens.current
    // Each state below is keyed on focusRequestKey. A new key starts over from
    // spec.initialAppearance, an empty name, the editor screen and no pending Back press.
    val draftState = remember(focusRequestKey) { mutableStateOf(spec.initialAppearance) }
    val draftNameState = remember(focusRequestKey) { mutableStateOf("") }
    val screenState = remember(focusRequestKey) { mutableStateOf(CustomThemeEditorScreen.Editor) }
    // True between a Back KeyDown and its KeyUp seen inside the dialog; the key handler in
    // customThemeDialogContent reads and clears it.
    val backKeyDownState = remember(focusRequestKey) { mutableStateOf(false) }

    // The receiver is onDismissedByBack, so it is called only while the editor screen is showing;
    // on any other screen only screenState changes.
    fun closeFromBack() = onDismissedByBack.closeFromBack(screenState)

    // Enabled the whole time the popup is composed, so a system Back reaches closeFromBack rather
    // than the screen underneath.
    BackHandler(enabled = true, onBack = ::closeFromBack)

    // Outside clicks and the platform back press are switched off as dismissal triggers, which
    // leaves Back to the key handler in the content and to BackHandler. usePlatformDefaultWidth =
    // false lets the content fill the window and size its own card.
    Dialog(
        onDismissRequest = ::closeFromBack,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The states are passed as MutableState objects rather than values, so the body can both
        // read and write the screen, draft and name.
        customThemeDialogContent(
            tokens,
            screenState,
            onDismissedByBack,
            backKeyDownState,
            spec,
            focusRequestKey,
            onDismiss,
            draftState,
            draftNameState,
        )
    }
}

/**
 * The dialog body: title, subtitle and the current screen, with Back handled inside the popup.
 */
@Composable
internal fun customThemeDialogContent(
    tokens: AppearanceTokens,
    screenState: MutableState<CustomThemeEditorScreen>,
    onDismissedByBack: () -> Unit,
    backKeyDownState: MutableState<Boolean>,
    spec: SettingsPopupSpec.CustomThemeEditor,
    focusRequestKey: Long,
    onDismiss: () -> Unit,
    draftState: MutableState<AppearanceSettings>,
    draftNameState: MutableState<String>,
) {
    // Delegated locals: assigning screen or draft writes straight into the states owned by
    // CustomThemeSettingsPopup.
    var screen by screenState
    var backKeyDown by backKeyDownState
    var draft by draftState
    var draftName by draftNameState

    fun closeFromBack() = onDismissedByBack.closeFromBack(screenState)

    // A full-window scrim behind a centered card. The preview key handler sees key events before
    // any child row or text field does.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.scrim)
            .onPreviewKeyEvent { event ->
                if (event.key != Key.Back) {
                    // Any key other than Back passes through to the focused child.
                    false
                } else {
                    // Only a back press that started inside the popup closes it.
                    when (event.type) {
                        // Records that the press began inside the popup.
                        KeyEventType.KeyDown -> backKeyDown = true
                        // A KeyUp with no matching KeyDown, such as the release of the press that
                        // opened the popup, is swallowed without closing anything.
                        KeyEventType.KeyUp -> if (backKeyDown) {
                            // Cleared before closing, so one press closes the popup or steps back
                            // only once.
                            backKeyDown = false
                            closeFromBack()
                        }
                    }
                    // Every Back event is consumed, including KeyUps that close nothing, so none
                    // of them reaches the children.
                    true
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // The card takes 46% of the window width, capped at 700 dp, and is at most 660 dp tall.
        // focusGroup keeps D-pad traversal together inside the card.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.46f)
                .widthIn(max = 700.dp)
                .heightIn(max = 660.dp)
                .focusGroup()
                .background(tokens.colors.surfaceElevated, RoundedCornerShape(12.dp))
                .border(1.dp, tokens.colors.border, RoundedCornerShape(12.dp))
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The editor screen shows the caller's title; every other screen uses the title getter
            // on CustomThemeEditorScreen.
            val title = if (screen == CustomThemeEditorScreen.Editor) spec.title else screen.title
            // A null subtitle from spec hides the subtitle line. The five color screens all share
            // one fixed text.
            val subtitle = when (screen) {

                CustomThemeEditorScreen.Editor -> spec.subtitle
                CustomThemeEditorScreen.Name -> "Give this saved theme a name you will recognize later."
                else -> "Choose a color. The sample updates before you save."
            }

            LocalizedText(
                text = title,
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(20),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            if (subtitle != null) {
                LocalizedText(
                    text = subtitle,
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(12),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }

            // Screen routing: the editor sends the chosen row's screen through onPickScreen and
            // goes to Name on Save. A color pick writes the new draft and returns to the editor,
            // while the chooser's Back returns with the draft untouched.
            when (screen) {

                CustomThemeEditorScreen.Editor -> CustomThemeEditor(
                    focusRequestKey = focusRequestKey,
                    settings = draft,
                    onPickScreen = { destination -> screen = destination },
                    onDone = { screen = CustomThemeEditorScreen.Name },
                    onCancel = onDismiss,
                )

                // draftName lives in the popup, so leaving the name screen with Back and coming
                // back keeps what was typed.
                CustomThemeEditorScreen.Name -> CustomThemeNameEditor(
                    focusRequestKey = focusRequestKey,
                    value = draftName,
                    onValueChange = { draftName = it },
                    onSave = { name -> saveCustomTheme(spec, onDismiss, draftState, name) },
                    onBack = { screen = CustomThemeEditorScreen.Editor },
                )

                else -> CustomThemeColorChooser(
                    focusRequestKey = focusRequestKey,
                    screen = screen,
                    settings = draft,
                    onPick = { updated ->
                        draft = updated
                        screen = CustomThemeEditorScreen.Editor
                    },
                    onDone = { screen = CustomThemeEditorScreen.Editor },
                )
            }
        }
    }
}

/**
 * Reads the draft from its state at save time and passes it to spec.onSave together with the
 * trimmed name. It then dismisses; if onSave throws, onDismiss is not reached.
 */
internal fun saveCustomTheme(
    spec: SettingsPopupSpec.CustomThemeEditor,
    onDismiss: () -> Unit,
    draftState: MutableState<AppearanceSettings>,
    name: String,
) {
    spec.onSave(draftState.value, name)
    onDismiss()
}

/**
 * Editor screen: a live preview of the draft, then seven rows, which are five color roles followed
 * by Save and Cancel. A row's place in rowFocus is the index it passes to move, so adding or
 * reordering a row needs both changed together.
 */
@Composable
internal fun CustomThemeEditor(
    focusRequestKey: Long,
    settings: AppearanceSettings,
    onPickScreen: (CustomThemeEditorScreen) -> Unit,
    onDone: () -> Unit,
    onCancel: () -> Unit,
) {
    // Built from the draft settings, so the preview shows unsaved colors while the frame keeps the
    // app's current ones.
    val tokens = settings.toAppearanceTokens()
    // Remembered without a key, but created again whenever the editor screen re-enters
    // composition. The list order below is the D-pad order.
    val backgroundFocus = remember { FocusRequester() }
    val panelsFocus = remember { FocusRequester() }
    val textFocus = remember { FocusRequester() }
    val accentFocus = remember { FocusRequester() }
    val focusColor = remember { FocusRequester() }
    val saveFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }
    val rowFocus = listOf(backgroundFocus, panelsFocus, textFocus, accentFocus, focusColor, saveFocus, cancelFocus)

    // Up and down wrap around between the first and the last row.
    fun move(index: Int, direction: VerticalFocusDirection) {
        // mod never gives a negative value here. With seven rows, Up from row 0 gives -1.mod(7) =
        // 6 (Cancel), and Down from row 6 gives 7.mod(7) = 0 (Page background).
        val target = (index + if (direction == VerticalFocusDirection.Up) -1 else 1).mod(rowFocus.size)
        rowFocus[target].requestFocusSafely()
    }

    // Runs each time the editor enters composition, including on return from another screen, and
    // again when focusRequestKey changes, using the background row's requester.
    LaunchedEffect(focusRequestKey, block = CustomThemeSettingsPopupCustomThemeEditorClosure1x1(backgroundFocus))

    CustomThemePreview(tokens = tokens)

    // Shows the label of the draft's current background; a click opens the chooser for that role.
    SettingsRow(
        title = "Page background",
        subtitle = "The color behind every page and drawer. This theme starts with no hidden preset colors.",
        value = settings.customThemeColors.background.label,
        focusRequester = backgroundFocus,
        onClick = { onPickScreen(CustomThemeEditorScreen.Background) },
        onNavigateUp = { move(0, VerticalFocusDirection.Up) },
        onNavigateDown = { move(0, VerticalFocusDirection.Down) },
    )

    SettingsRow(
        title = "Panels and cards",
        subtitle = "Menus, rows, cards, and information panels.",
        value = settings.customThemeColors.panels.label,
        focusRequester = panelsFocus,
        onClick = { onPickScreen(CustomThemeEditorScreen.Panels) },
        onNavigateUp = { move(1, VerticalFocusDirection.Up) },
        onNavigateDown = { move(1, VerticalFocusDirection.Down) },
    )

    SettingsRow(
        title = "Text color",
        subtitle = "Headings, labels, and program details.",
        value = settings.customThemeColors.text.label,
        focusRequester = textFocus,
        onClick = { onPickScreen(CustomThemeEditorScreen.Text) },
        onNavigateUp = { move(2, VerticalFocusDirection.Up) },
        onNavigateDown = { move(2, VerticalFocusDirection.Down) },
    )

    // Accent is a field of AppearanceSettings itself rather than of customThemeColors, matching
    // applyAccentColor.
    SettingsRow(
        title = "Accent color",
        subtitle = "Badges, active details, and app accents.",
        value = settings.accentColor.label,
        focusRequester = accentFocus,
        onClick = { onPickScreen(CustomThemeEditorScreen.Accent) },
        onNavigateUp = { move(3, VerticalFocusDirection.Up) },
        onNavigateDown = { move(3, VerticalFocusDirection.Down) },
    )

    // When focus is ThemeDefault, labelFor shows the selection color's label instead, so the row
    // names the color actually in effect.
    SettingsRow(
        title = "Focus and selection color",
        subtitle = "The color used for the item under the D-pad.",
        value = settings.customThemeColors.focus.labelFor(settings.selectionColor),
        focusRequester = focusColor,
        onClick = { onPickScreen(CustomThemeEditorScreen.Focus) },
        onNavigateUp = { move(4, VerticalFocusDirection.Up) },
        onNavigateDown = { move(4, VerticalFocusDirection.Down) },
    )

    // Goes to the name screen; nothing is stored until a name is saved there.
    SettingsRow(
        title = "Save custom theme",
        subtitle = "Saves this theme so you can switch back to it later.",
        value = "Save",
        focusRequester = saveFocus,
        onClick = onDone,
        onNavigateUp = { move(5, VerticalFocusDirection.Up) },
        onNavigateDown = { move(5, VerticalFocusDirection.Down) },
    )

    // Dismisses through onDismiss without calling spec.onSave, so the draft is dropped.
    SettingsRow(
        title = "Cancel",
        subtitle = "Discard these changes.",
        value = "Cancel",
        focusRequester = cancelFocus,
        onClick = onCancel,
        onNavigateUp = { move(6, VerticalFocusDirection.Up) },
        onNavigateDown = { move(6, VerticalFocusDirection.Down) },
    )
}

/**
 * A fixed-height mock guide screen painted with the given tokens. It has a header, one row in the
 * focus colors and two rows in the normal colors, so every edited role is visible at once.
 */
@Composable
private fun CustomThemePreview(tokens: AppearanceTokens) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(124.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(tokens.colors.background)
            .border(1.dp, tokens.colors.border, RoundedCornerShape(8.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ){ 
        // Header with a title on the left and a sample time on the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            LocalizedText(text = "Guide", color = tokens.colors.primaryText, fontSize = tokens.typography.sp(12), fontWeight = FontWeight.Bold)
            LocalizedText(text = "8:30 PM", color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(9))
        }

        // The highlighted row: its right cell uses focusBackground, focusBorder and focusedText to
        // show how the D-pad selection will look.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Weights 0.36 and 0.64 split the width left after the 4 dp gap. GuideSnapshotRow uses
            // the same split so the cells line up.
            Box(
                modifier = Modifier
                    .weight(0.36f)
                    .height(16.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(tokens.colors.surface)
                    .border(1.dp, tokens.colors.border, RoundedCornerShape(4.dp)),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Leading spaces in the text give a small inset in place of padding.
                LocalizedText(
                    text = "  NEWS",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(8),
                    maxLines = 1,
                )
            }
            Box(
                modifier = Modifier
                    .weight(0.64f)
                    .height(16.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(tokens.colors.focusBackground)
                    .border(2.dp, tokens.colors.focusBorder, RoundedCornerShape(4.dp)),
                contentAlignment = Alignment.CenterStart,
            ) {
                LocalizedText(
                    text = "  Evening News",
                    color = tokens.colors.focusedText,
                    fontSize = tokens.typography.sp(8),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
            }
        }

        // Two unfocused rows, for contrast with the focused row above.
        GuideSnapshotRow(
            tokens = tokens,
            sportsLabel = "SPORTS",
            matchLabel = "Live Match",
        )

        GuideSnapshotRow(
            tokens = tokens,
            sportsLabel = "MOVIES",
            matchLabel = "Tonight's Feature",
        )
    }
}

/**
 * Name screen: a text field with Save and Back rows below it. Up and Down cycle from the name
 * field to Save to Back and around to the name field again. Back from the field returns to the
 * editor.
 */
@Composable
internal fun CustomThemeNameEditor(
    focusRequestKey: Long,
    value: String,
    onValueChange: (String) -> Unit,
    onSave: (String) -> Unit,
    onBack: () -> Unit,
) {
    // Keyed on focusRequestKey only, but this screen leaves composition whenever another screen
    // shows, so any error is also gone after a trip to the editor.
    val validationErrorState = remember(focusRequestKey) { mutableStateOf<String?>(null) }
    var validationError by validationErrorState
    val nameFocus = remember { FocusRequester() }
    val saveFocus = remember { FocusRequester() }
    val backFocus = remember { FocusRequester() }

    // Runs when the name screen enters composition and when focusRequestKey changes, using the
    // name field's requester.
    LaunchedEffect(focusRequestKey, block = CustomThemeSettingsPopupCustomThemeNameEditorClosure1x1(nameFocus))

    // Checks and forwards the name; only a click on the Save row calls it.
    fun save() {
        // Example: "  Movie night " becomes "Movie night". A name of "   " trims to empty, sets
        // the error and returns without calling onSave.
        val trimmed = value.trim()
        if (trimmed.isBlank()) {
            validationError = "Enter a name for this theme."
            return
        }
        onSave(trimmed)
    }

    // Edits pass through onNameUpdated, which caps the text at 32 characters and clears the error.
    // The IME action moves focus to the Save row rather than saving.
    BrandedInputField(
        label = "Theme name",
        value = value,
        onValueChange = { updated -> onNameUpdated(onValueChange, validationErrorState, updated) },
        placeholder = "For example, Movie night",
        focusRequester = nameFocus,
        imeAction = ImeAction.Done,
        onNext = { saveFocus.requestFocusSafely() },
        onBack = onBack,
    )

    // Shown only while an error is set. It uses the app's error color, not the draft's.
    validationError?.let { error ->
        LocalizedText(
            text = error,
            color = LocalAppearanceTokens.current.colors.error,
            fontSize = LocalAppearanceTokens.current.typography.sp(12),
        )
    }

    // ::save reads value from this composition, which holds the latest name because every edit
    // updates draftName and recomposes.
    SettingsRow(
        title = "Save theme",
        subtitle = "Save it as a selectable theme.",
        value = "Save",
        focusRequester = saveFocus,
        onClick = ::save,
        onNavigateUp = { nameFocus.requestFocusSafely() },
        onNavigateDown = { backFocus.requestFocusSafely() },
    )

    // Down from Back wraps around to the name field.
    SettingsRow(
        title = "Back",
        subtitle = "Return to the color editor.",
        value = "Back",
        focusRequester = backFocus,
        onClick = onBack,
        onNavigateUp = { saveFocus.requestFocusSafely() },
        onNavigateDown = { nameFocus.requestFocusSafely() },
    )
}

/**
 * Color chooser for one role: a scrolling list with one row per option, the current choice marked,
 * and a Back row at the end. Focus starts at the selected option, and moving focus scrolls the
 * list first.
 */
@Composable
internal fun CustomThemeColorChooser(
    focusRequestKey: Long,
    screen: CustomThemeEditorScreen,
    settings: AppearanceSettings,
    onPick: (AppearanceSettings) -> Unit,
    onDone: () -> Unit,
) {
    // Rebuilt on every composition from the current draft, so the selected flags follow the latest
    // pick.
    val options = customThemeColorOptions(screen, settings)
    // One focus requester per option plus one for the trailing Back row.
    val optionFocusRefs = remember(screen) { optionFocusRequesters(options) }
    // The first selected option, or 0 when none is marked.
    val selectedIndex = options.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: 0
    // Opens scrolled so the selected row sits third from the top where possible. A selected index
    // of 5 gives first visible item 3; indexes 0 to 2 give 0.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = (selectedIndex - 2).coerceAtLeast(0))
    val scope = rememberCoroutineScope()

    // Restarted when focusRequestKey or screen changes, using this screen's requesters and
    // selectedIndex.
    LaunchedEffect(focusRequestKey, screen, block = CustomThemeSettingsPopupCustomThemeColorChooserClosure1x1(optionFocusRefs, selectedIndex))

    // Wraps across options.size + 1 rows, with Back included, and scrolls before it focuses.
    fun move(index: Int, direction: VerticalFocusDirection) =
        moveColorChooserFocus(index, optionFocusRefs, scope, listState, direction)

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 480.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {

        // Item keys come from option ids, which join a per-screen prefix to the enum name, so they
        // stay unique within one list.
        options.forEachIndexed { index, option ->
            item(key = option.id) {
                // Index i here and optionFocusRefs[i] must match; the requester list is sized from
                // the same options.
                SettingsRow(
                    title = option.label,
                    selected = option.selected,
                    focusRequester = optionFocusRefs[index],
                    leadingContent = {

                        ThemeColorSwatch(option.swatchArgb)
                    },
                    onClick = { pickThemeColor(onPick, option, settings) },
                    onNavigateUp = { move(index, VerticalFocusDirection.Up) },
                    onNavigateDown = { move(index, VerticalFocusDirection.Down) },
                )
            }
        }

        // A fixed key, different from every option id because those all start with a role prefix.
        item(key = "custom-theme-color-cancel") {
            // Points at the last requester, one past the final option.
            val backIndex = options.size
            // Returns to the editor without touching the draft.
            SettingsRow(
                title = "Back",
                subtitle = "Keep editing this theme.",
                value = "Back",
                focusRequester = optionFocusRefs[backIndex],
                onClick = onDone,
                onNavigateUp = { move(backIndex, VerticalFocusDirection.Up) },
                onNavigateDown = { move(backIndex, VerticalFocusDirection.Down) },
            )
        }
    }
}

/**
 * A small rounded square in the given ARGB color. A null value draws the app's surfaceOverlay
 * color, which is how ThemeDefault options are shown.
 */
@Composable
internal fun ThemeColorSwatch(argb: Long?) {
    val tokens = LocalAppearanceTokens.current
    Box(
        modifier = Modifier
            .size(22.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(argb?.let { Color(it) } ?: tokens.colors.surfaceOverlay)
            .border(1.dp, tokens.colors.border, RoundedCornerShape(6.dp)),
    )
}

/**
 * One unfocused preview row: a label cell in primaryText on surface, and a program cell in
 * secondaryText on surfaceElevated with a divider-colored border.
 */
@Composable
private fun GuideSnapshotRow(
    tokens: AppearanceTokens,
    sportsLabel: String,
    matchLabel: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ){ 
        Box(
            modifier = Modifier
                .weight(0.36f)
                .height(16.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(tokens.colors.surface)
                .border(1.dp, tokens.colors.border, RoundedCornerShape(4.dp)),
            contentAlignment = Alignment.CenterStart,
        ){ 
            LocalizedText(
                text = "  $sportsLabel",
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(8),
                maxLines = 1,
            )
        }
        Box(
            modifier = Modifier
                .weight(0.64f)
                .height(16.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(tokens.colors.surfaceElevated)
                .border(1.dp, tokens.colors.divider, RoundedCornerShape(4.dp)),
            contentAlignment = Alignment.CenterStart,
        ){ 
            LocalizedText(
                text = "  $matchLabel",
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(8),
                maxLines = 1,
            )
        }
    }
}

/**
 * Builds the chooser entries for one screen, one per entry of that role's color enum. Each option
 * carries a prefixed id, the entry's label, a swatch, whether it matches the draft, and an apply
 * function that returns updated settings. Editor and Name have no options.
 */
private fun customThemeColorOptions(
    screen: CustomThemeEditorScreen,
    settings: AppearanceSettings,
): List<CustomThemeColorOption> {
    return when (screen) {

        CustomThemeEditorScreen.Editor,
        CustomThemeEditorScreen.Name -> emptyList()

        // ThemeDefault gets a null swatch, so ThemeColorSwatch shows the app's overlay color
        // instead of a fixed one.
        CustomThemeEditorScreen.Background -> ThemeSurfaceColor.entries.map { color ->
            CustomThemeColorOption(
                id = "background-${color.name}",
                label = color.label,
                swatchArgb = if (color == ThemeSurfaceColor.ThemeDefault) null else color.swatchArgb,
                selected = settings.customThemeColors.background == color,
                apply = { current -> applyBackgroundColor(color, current) },
            )
        }

        // Same entries as the background list, but compared with and applied to panels.
        CustomThemeEditorScreen.Panels -> ThemeSurfaceColor.entries.map { color ->
            CustomThemeColorOption(
                id = "panels-${color.name}",
                label = color.label,
                swatchArgb = if (color == ThemeSurfaceColor.ThemeDefault) null else color.swatchArgb,
                selected = settings.customThemeColors.panels == color,
                apply = { current -> applyPanelsColor(color, current) },
            )
        }

        CustomThemeEditorScreen.Text -> ThemeTextColor.entries.map { color ->
            CustomThemeColorOption(
                id = "text-${color.name}",
                label = color.label,
                swatchArgb = if (color == ThemeTextColor.ThemeDefault) null else color.swatchArgb,
                selected = settings.customThemeColors.text == color,
                apply = { current -> applyTextColor(color, current) },
            )
        }

        // Accent is read from and written to settings.accentColor directly.
        CustomThemeEditorScreen.Accent -> ThemeAccentColor.entries.map { color ->
            CustomThemeColorOption(
                id = "accent-${color.name}",
                label = color.label,
                swatchArgb = if (color == ThemeAccentColor.ThemeDefault) null else color.swatchArgb,
                selected = settings.accentColor == color,
                apply = { current -> applyAccentColor(color, current) },
            )
        }

        // Focus combines two enums: first every SelectionColor, then every ThemeAccentColor except
        // ThemeDefault. A selection option is marked only while focus is ThemeDefault and its
        // color equals selectionColor. An accent option is marked only when focus equals it, so at
        // most one row across both groups is marked.
        CustomThemeEditorScreen.Focus -> buildList {
            SelectionColor.entries.forEach { color ->
                add(
                    CustomThemeColorOption(
                        id = "focus-selection-${color.name}",
                        label = color.label,
                        swatchArgb = color.swatchArgb,
                        selected = settings.customThemeColors.focus == ThemeAccentColor.ThemeDefault &&
                            settings.selectionColor == color,
                        apply = { current -> applySelectionColor(color, current) },
                    ),
                )
            }
            // Example: with focus = ThemeDefault and selectionColor = Cream, focus-selection-Cream
            // is marked. Picking an accent here stores it in focus and leaves selectionColor as it
            // was.
            ThemeAccentColor.entries
                .filterNot { it == ThemeAccentColor.ThemeDefault }
                .forEach { color ->
                    add(
                        CustomThemeColorOption(
                            id = "focus-accent-${color.name}",
                            label = color.label,
                            swatchArgb = color.swatchArgb,
                            selected = settings.customThemeColors.focus == color,
                            apply = { current -> applyFocusAccentColor(color, current) },
                        ),
                    )
                }
        }
    }
}

/**
 * Fixed ARGB values for the selection colors. The when has no else branch, so it must list every
 * SelectionColor entry.
 */
private val SelectionColor.swatchArgb: Long
    get() = when (this) {

        SelectionColor.SoftBlue -> 0xFF3EA1FF
        SelectionColor.SageGreen -> 0xFFA6C49A
        SelectionColor.Cream -> 0xFFFFF4D6
        SelectionColor.White -> 0xFFFCFCFA
    }

// Names are cut to 32 characters, and typing clears a shown validation error.
internal fun onNameUpdated(onValueChange: (String) -> Unit, validationErrorState: MutableState<String?>, updated: String) {
    // The capped text is what the caller stores: pasting 40 characters keeps the first 32. The
    // error is cleared on every edit, even one the cap leaves unchanged.
    onValueChange(updated.take(32))
    validationErrorState.value = null
}

// Back leaves a color or name screen first; only the editor screen dismisses the popup.
internal fun (() -> Unit).closeFromBack(screenState: MutableState<CustomThemeEditorScreen>) {
    // The receiver is the dismiss callback. Leaving a color screen this way applies nothing, but
    // earlier picks stay in the draft.
    if (screenState.value == CustomThemeEditorScreen.Editor) {
        invoke()
    } else {
        screenState.value = CustomThemeEditorScreen.Editor
    }
}

/**
 * Titles for the dialog header. The dialog uses spec.title for Editor, so only the other six are
 * shown from here.
 */
private val CustomThemeEditorScreen.title: String
    get() = when (this) {

        CustomThemeEditorScreen.Editor -> "Create your own theme"
        CustomThemeEditorScreen.Name -> "Name your theme"
        CustomThemeEditorScreen.Background -> "Page background"
        CustomThemeEditorScreen.Panels -> "Panels and cards"
        CustomThemeEditorScreen.Text -> "Text color"
        CustomThemeEditorScreen.Accent -> "Accent color"
        CustomThemeEditorScreen.Focus -> "Focus and selection color"
    }

/**
 * Names the focus color in effect: ThemeDefault defers to the selection color's label, and any
 * other value uses its own label.
 */
private fun ThemeAccentColor.labelFor(selection: SelectionColor): String {
    return if (this == ThemeAccentColor.ThemeDefault) selection.label else label
}

// Moves focus to the neighbouring row, wrapping around, and keeps it two rows below the top.
internal fun moveColorChooserFocus(
    index: Int,
    optionFocusRefs: List<FocusRequester>,
    scope: CoroutineScope,
    listState: LazyListState,
    direction: VerticalFocusDirection,
) {
    // Example with 10 requesters: Down from 9 goes to 0 and scrolls to 0. Up from 0 goes to 9 and
    // scrolls to 7, which keeps the target third from the top.
    val target = (index + if (direction == VerticalFocusDirection.Up) -1 else 1).mod(optionFocusRefs.size)
    // Scrolling and focusing run in order inside one coroutine in the composition's scope.
    scope.launch {
        // Scrolls first so the target row is composed in the LazyColumn before its requester is
        // asked for focus.
        listState.scrollToItem((target - 2).coerceAtLeast(0))
        optionFocusRefs[target].requestFocusSafely()
    }
}

// One requester per option plus one for the trailing Back or Cancel row.
internal fun optionFocusRequesters(options: List<*>): List<FocusRequester> =
    List(options.size + 1) { FocusRequester() }

/**
 * Applies the option to the settings captured when the row was composed and passes the result to
 * onPick. In the dialog, onPick stores the result as the draft and returns to the editor.
 */
internal fun pickThemeColor(
    onPick: (AppearanceSettings) -> Unit,
    option: CustomThemeColorOption,
    settings: AppearanceSettings,
) = onPick(option.apply(settings))

/**
 * Each apply function builds new settings with copy, changing only its own field and leaving
 * current as it was.
 */
internal fun applyBackgroundColor(color: ThemeSurfaceColor, current: AppearanceSettings): AppearanceSettings =
    current.copy(customThemeColors = current.customThemeColors.copy(background = color))

internal fun applyPanelsColor(color: ThemeSurfaceColor, current: AppearanceSettings): AppearanceSettings =
    current.copy(customThemeColors = current.customThemeColors.copy(panels = color))

internal fun applyTextColor(color: ThemeTextColor, current: AppearanceSettings): AppearanceSettings =
    current.copy(customThemeColors = current.customThemeColors.copy(text = color))

/**
 * Accent is a top-level field, outside customThemeColors.
 */
internal fun applyAccentColor(color: ThemeAccentColor, current: AppearanceSettings): AppearanceSettings =
    current.copy(accentColor = color)

/**
 * Picking a selection color also resets focus to ThemeDefault. That reset is what makes the
 * selection option read as selected and makes labelFor show its label.
 */
internal fun applySelectionColor(color: SelectionColor, current: AppearanceSettings): AppearanceSettings =
    current.copy(
        customThemeColors = current.customThemeColors.copy(focus = ThemeAccentColor.ThemeDefault),
        selectionColor = color,
    )

/**
 * Keeps selectionColor as it was, so that value is in effect again if a selection color is later
 * picked.
 */
internal fun applyFocusAccentColor(color: ThemeAccentColor, current: AppearanceSettings): AppearanceSettings =
    current.copy(customThemeColors = current.customThemeColors.copy(focus = color))
