/*
 * Runs a multi-step dialog for remapping remote buttons: the user picks an app area, then a button
 * or long press in that area, then the action it should run, or confirms a reset of the whole
 * area. The step, a working copy of the settings and the remembered focus targets live in
 * MutableState holders that are remembered per bodyKey and passed to plain helpers (openArea,
 * openActions, resetArea, goBack), which change them. On each recomposition the dialog body
 * derives its title, subtitle, rows and initial focus from the current step. Settings changes come
 * only from the spec callbacks. RemoteCustomizerRows moves focus up and down over enabled rows
 * only, scrolling an off-screen target into view before focusing it.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Every state holder is remembered with bodyKey as its key, so a new bodyKey starts over from
 * spec.settings and the initial step. The system back handler and the dialog's dismiss request
 * both go through goBack. Back therefore climbs one step at a time and closes the popup only when
 * no earlier step exists.
 */
@Composable
fun RemoteCustomizationSettingsPopup(
    bodyKey: Long,
    spec: SettingsPopupSpec.RemoteCustomizer,
    onDismiss: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    // Working copy of the settings, starting from spec.settings; each edit below replaces it with
    // a value returned by a spec callback.
    val settingsState = remember(bodyKey) { mutableStateOf(spec.settings) }
    // Opens on whatever step initialRemoteCustomizationStep picks for spec.context, which may skip
    // the area list.
    val stepState = remember(bodyKey) { mutableStateOf(initialRemoteCustomizationStep(spec.context)) }
    // Name of the area opened most recently, used to put focus back on its row when the user
    // returns to the area list.
    val lastAreaNameState = remember(bodyKey) { mutableStateOf<String?>(null) }
    // Id of the input last opened or changed in each area, so returning to that area's input list
    // refocuses it.
    val lastInputByAreaKeyState = remember(bodyKey) { mutableStateOf<Map<RemoteContext, String>>(emptyMap()) }
    // Shared flag that confirmationEventConsumed sets on a confirm key press and checks on the
    // release.
    val confirmReleasePending = remember(bodyKey) { mutableStateOf(false) }
    BackHandler(enabled = true) { goBack(spec, onDismiss, stepState) }

    // The dialog is set not to close itself on back or on an outside click, so leaving always
    // passes through goBack. Turning off the platform default width lets the scrim Box fill the
    // screen.
    Dialog(
        onDismissRequest = { goBack(spec, onDismiss, stepState) },
        properties =
            DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            ),
    ) {
        remoteCustomizerDialogContent(
            tokens,
            settingsState,
            spec,
            onDismiss,
            stepState,
            lastAreaNameState,
            lastInputByAreaKeyState,
            bodyKey,
            confirmReleasePending,
        )
    }
}

/**
 * The dialog body: title and subtitle of the current step above its rows.
 */
@Composable
internal fun remoteCustomizerDialogContent(
    tokens: AppearanceTokens,
    settingsState: MutableState<RemoteControlSettings>,
    spec: SettingsPopupSpec.RemoteCustomizer,
    onDismiss: () -> Unit,
    stepState: MutableState<RemoteCustomizationStep>,
    lastAreaNameState: MutableState<String?>,
    lastInputByAreaKeyState: MutableState<Map<RemoteContext, String>>,
    bodyKey: Long,
    confirmReleasePending: MutableState<Boolean>,
) {
    // These are delegated properties, so an assignment inside a row callback writes straight into
    // the shared state holders and triggers recomposition.
    var settings by settingsState
    var step by stepState
    val lastAreaName by lastAreaNameState
    var lastInputByAreaKey by lastInputByAreaKeyState

    // The full-screen scrim carries a preview key handler, which sees key events before any row
    // inside it does.
    Box(
        modifier =
            Modifier.fillMaxSize()
                .background(tokens.colors.scrim, RectangleShape)
                .onPreviewKeyEvent(
                    RemoteCustomizationSettingsPopupRemoteCustomizationSettingsPopupClosure3x1x1(
                        spec,
                        onDismiss,
                        stepState,
                        confirmReleasePending,
                    ),
                ),
        contentAlignment = Alignment.Center,
    ) {
        // The panel is 40% of the screen width, capped at 640dp wide and 580dp tall; focusGroup
        // groups the rows for focus traversal.
        Column(
            modifier =
                Modifier.fillMaxWidth(0.4f)
                    .widthIn(max = 640.dp)
                    .heightIn(max = 580.dp)
                    .focusGroup()
                    .background(tokens.colors.surfaceElevated, RoundedCornerShape(12.dp))
                    .border(1.dp, tokens.colors.border, RoundedCornerShape(12.dp))
                    .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The step is read once, so the title, subtitle and row branches below all smart-cast
            // the same value.
            val stepKey = step
            val title =
                when (val current = stepKey) {
                    RemoteCustomizationStep.Areas -> spec.title
                    is RemoteCustomizationStep.Inputs -> remoteCustomizationAreaFor(current.context).label
                    is RemoteCustomizationStep.Actions -> current.input.label
                    is RemoteCustomizationStep.ConfirmReset -> "Reset controls?"
                }
            val subtitle =
                when (val current = stepKey) {
                    RemoteCustomizationStep.Areas -> "Choose the part of the app you want to customize."
                    is RemoteCustomizationStep.Inputs -> "Choose a button or long press to change its action."
                    is RemoteCustomizationStep.Actions ->
                        "Choose what ${current.input.label.lowercase(Locale.ROOT)} should do."
                    is RemoteCustomizationStep.ConfirmReset ->
                        "Restore the standard controls for ${remoteCustomizationAreaFor(current.context).label.lowercase(Locale.ROOT)}?"
                }
            LocalizedText(
                title,
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(20),
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            LocalizedText(
                subtitle,
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(12),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
            // Every branch of the when below assigns both values, which the declarations without
            // initializers require.
            val rows: List<RemoteCustomizerRow>
            val initialFocusId: String?
            when (val current = stepKey) {
                RemoteCustomizationStep.Areas -> {
                    rows =
                        getRemoteCustomizationAreas().map { area ->
                            RemoteCustomizerRow(
                                id = "area-${area.context.name}",
                                label = area.label,
                                subtitle = area.subtitle,
                                onSelect = { openArea(area, lastAreaNameState, stepState) },
                            )
                        }
                    // Focus returns to the row of the area opened last, for example "area-" plus
                    // its context name, or goes to the first row when no area has been opened yet.
                    initialFocusId =
                        lastAreaName
                            ?.let { "area-$it" }
                            ?: rows.firstOrNull()?.id
                }
                is RemoteCustomizationStep.Inputs -> {
                    // Disabled inputs still appear, but they are left out of up and down
                    // navigation. The reset row is always added last.
                    rows =
                        remoteCustomizationInputs(settings, current.context)
                            .map { input ->
                                RemoteCustomizerRow(
                                    id = "input-${input.id}",
                                    label = input.label,
                                    subtitle = input.currentActionLabel,
                                    enabled = input.editable,
                                    onSelect = { openActions(current, input, lastInputByAreaKeyState, stepState) },
                                )
                            }
                            .plus(
                                RemoteCustomizerRow(
                                    id = "reset-area-${current.context.name}",
                                    label = "Reset ${remoteCustomizationAreaFor(current.context).label}",
                                    subtitle = "Restore the standard controls for this area only.",
                                    value = "Reset",
                                    onSelect = { step = RemoteCustomizationStep.ConfirmReset(current.context) },
                                ),
                            )
                    // Fallback order for focus: the remembered input, but only if its row still
                    // exists; then the first enabled row; then the first row of any kind.
                    initialFocusId =
                        lastInputByAreaKey[current.context]
                            ?.let { "input-$it" }
                            ?.takeIf { id -> rows.any { it.id == id } }
                            ?: rows.firstOrNull { it.enabled }?.id
                            ?: rows.firstOrNull()?.id
                }
                is RemoteCustomizationStep.Actions -> {
                    // A null choice means Ignore and clears the mapping; any other choice assigns
                    // it. If the callback returns null, the current settings stay as they are.
                    // Either way the input is remembered and the dialog goes back to that area's
                    // input list.
                    rows =
                        buildActionRows(
                            settings = settings,
                            context = current.context,
                            input = current.input,
                            onChoose = { action ->
                                settings =
                                    (
                                        if (action == null) {
                                            spec.onClear(settings, current.context, current.input.keyCode, current.input.pressType)
                                        } else {
                                            spec.onAssign(settings, current.context, action, current.input.keyCode, current.input.pressType)
                                        }
                                    ) ?: settings
                                lastInputByAreaKey = lastInputByAreaKey + (current.context to current.input.id)
                                step = RemoteCustomizationStep.Inputs(current.context)
                            },
                        )
                    // Focus starts on the action currently in effect. If no row is marked
                    // selected, it starts on the first row.
                    initialFocusId = (rows.firstOrNull { it.selected } ?: rows.firstOrNull())?.id
                }
                is RemoteCustomizationStep.ConfirmReset -> {
                    rows =
                        listOf(
                            RemoteCustomizerRow(
                                id = "confirm-reset",
                                label = "Reset controls",
                                subtitle = "Your other settings and app data will not change.",
                                value = "Reset",
                                onSelect = { resetArea(spec, current, settingsState, lastInputByAreaKeyState, stepState) },
                            ),
                            RemoteCustomizerRow(
                                id = "cancel-reset",
                                label = "Keep current controls",
                                value = "Cancel",
                                onSelect = { step = RemoteCustomizationStep.Inputs(current.context) },
                            ),
                        )
                    // Focus starts on Cancel, so a quick confirm press on arrival keeps the
                    // current controls instead of resetting them.
                    initialFocusId = "cancel-reset"
                }
            }
            // Adding the step's focus key to the key gives each step a fresh scroll position,
            // pending target and move job inside RemoteCustomizerRows.
            RemoteCustomizerRows(
                bodyKey = "$bodyKey-${step.focusKey()}",
                rows = rows,
                initialFocusId = initialFocusId,
                onBack =
                    RemoteCustomizationSettingsPopupRemoteCustomizationSettingsPopupClosure3x2x1x1x1(
                        spec,
                        onDismiss,
                        stepState,
                    ),
            )
        }
    }
}

/**
 * Stores the area name before changing the step, which is what lets the area list refocus this row
 * later.
 */
internal fun openArea(
    area: RemoteCustomizationArea,
    lastAreaNameState: MutableState<String?>,
    stepState: MutableState<RemoteCustomizationStep>,
) {
    lastAreaNameState.value = area.context.name
    stepState.value = RemoteCustomizationStep.Inputs(area.context)
}

/**
 * Stores the input id before opening its actions. A Back press only changes the step, so the input
 * list can still refocus this row afterwards.
 */
internal fun openActions(
    current: RemoteCustomizationStep.Inputs,
    input: RemoteCustomizationInput,
    lastInputByAreaKeyState: MutableState<Map<RemoteContext, String>>,
    stepState: MutableState<RemoteCustomizationStep>,
) {
    lastInputByAreaKeyState.value = lastInputByAreaKeyState.value + (current.context to input.id)
    stepState.value = RemoteCustomizationStep.Actions(current.context, input)
}

/**
 * Unlike assign and clear, the reset result is used directly, with no fallback. The area's
 * remembered input is dropped so the input list focuses its first enabled row.
 */
internal fun resetArea(
    spec: SettingsPopupSpec.RemoteCustomizer,
    current: RemoteCustomizationStep.ConfirmReset,
    settingsState: MutableState<RemoteControlSettings>,
    lastInputByAreaKeyState: MutableState<Map<RemoteContext, String>>,
    stepState: MutableState<RemoteCustomizationStep>,
) {
    settingsState.value = spec.onResetArea(settingsState.value, current.context)
    lastInputByAreaKeyState.value = lastInputByAreaKeyState.value - current.context
    stepState.value = RemoteCustomizationStep.Inputs(current.context)
}

// Consumes a confirm key release that had no matching press inside this popup.
internal fun confirmationEventConsumed(
    confirmReleasePending: MutableState<Boolean>,
    event: KeyEvent,
    isConfirmKey: Boolean,
): Boolean {
    // Keys that are not confirm keys are never consumed and leave the flag alone.
    if (!isConfirmKey) return false
    val type = event.type
    // The press is not consumed, so the focused row still receives it; the flag only records that
    // this popup saw the press.
    if (type == KeyEventType.KeyDown) {
        confirmReleasePending.value = true
        return false
    }
    // A release with no recorded press is consumed, so its row never acts on it. A release with a
    // recorded press clears the flag and passes through. Any other event type also passes through.
    if (type == KeyEventType.KeyUp) {
        if (!confirmReleasePending.value) return true
        confirmReleasePending.value = false
    }
    return false
}

/**
 * backDestination works out the previous step relative to the context the popup was opened with. A
 * null result means the current step is the first one, so the popup is dismissed.
 */
internal fun goBack(
    spec: SettingsPopupSpec.RemoteCustomizer,
    onDismiss: () -> Unit,
    stepState: MutableState<RemoteCustomizationStep>,
) {
    val destination = stepState.value.backDestination(spec.context)
    if (destination != null) {
        stepState.value = destination
    } else {
        onDismiss()
    }
}

@Composable
private fun RemoteCustomizerRows(
    bodyKey: String,
    rows: List<RemoteCustomizerRow>,
    initialFocusId: String?,
    onBack: () -> Unit,
) {
    // Navigation indices, including pendingIndex, count positions in this filtered list, not in
    // rows.
    val enabledRows = remember(rows) { rows.filter { it.enabled } }
    val rowIds = rows.map { it.id }
    // Requesters are remembered by the list of row ids, so they survive recompositions that keep
    // the same ids. Ids must be unique: each one also serves as a LazyColumn key, and getValue
    // below needs every row to have a requester.
    val requesters = remember(rowIds) { rows.associate { it.id to FocusRequester() } }
    // Each bodyKey starts a fresh list scrolled to the top.
    val listState = remember(bodyKey) { LazyListState(0, 0) }
    val scope = rememberCoroutineScope()
    // Enabled-row index of a target whose scroll has started but which has not received focus yet;
    // null when no move is pending.
    val pendingIndex = remember(bodyKey) { mutableStateOf<Int?>(null) }
    // The scroll-then-focus job currently running, kept so the next move can cancel it.
    val verticalMoveJob = remember(bodyKey) { mutableStateOf<Job?>(null) }
    // The effect restarts when the step's key, the initial focus id or the row count changes.
    LaunchedEffect(
        bodyKey,
        initialFocusId,
        rows.size,
        RemoteCustomizationSettingsPopupRemoteCustomizerRowsClosure1x1(
            enabledRows,
            initialFocusId,
            rows,
            listState,
            requesters,
            scope,
            pendingIndex,
            verticalMoveJob,
        ),
    )

    // Local shorthand that binds all the shared navigation state, so each row supplies only its id
    // and the direction.
    fun move(rowId: String, direction: VerticalFocusDirection) =
        moveRemoteCustomizerFocus(rowId, enabledRows, pendingIndex, rows, listState, requesters, scope, verticalMoveJob, direction)

    LazyColumn(
        modifier = Modifier.fillMaxWidth().heightIn(max = 500.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        // Using the row id as the item key keeps each item tied to its row when the list changes.
        rows.forEachIndexed { _, row ->
            item(key = row.id) {
                SettingsRow(
                    title = row.label,
                    subtitle = row.subtitle,
                    value = row.value,
                    selected = row.selected,
                    enabled = row.enabled,
                    focusRequester = requesters.getValue(row.id),
                    onClick = row.onSelect,
                    onFocusChanged = { focused ->
                        if (focused) {
                            // Once a row actually has focus, the pending target is done, and the
                            // next move is counted from the focused row.
                            pendingIndex.value = null
                        }
                    },
                    onNavigateUp = { move(row.id, VerticalFocusDirection.Up) },
                    onNavigateDown = { move(row.id, VerticalFocusDirection.Down) },
                )
            }
        }
    }
}

/**
 * The index counts enabled rows only, while LazyColumn item indices count every row. For rows [A
 * enabled, B disabled, C enabled], index 1 names C, which is item 2. A visible item gets focus at
 * once; an item off screen is scrolled into view first.
 */
internal fun requestFocusAt(
    enabledRows: List<RemoteCustomizerRow>,
    rows: List<RemoteCustomizerRow>,
    listState: LazyListState,
    requesters: Map<String, FocusRequester>,
    scope: CoroutineScope,
    pendingIndex: MutableState<Int?>,
    verticalMoveJob: MutableState<Job?>,
    index: Int,
) {
    val id = enabledRows.getOrNull(index)?.id ?: return
    val itemIndex = rows.indexOfFirst { it.id == id }
    if (itemIndex < 0) return
    if (listState.layoutInfo.visibleItemsInfo.any { it.index == itemIndex }) {
        pendingIndex.value = null
        requesters.getValue(id).requestFocusSafely()
        return
    }
    // The target row is off screen: remember it and scroll to it before focusing.
    pendingIndex.value = index
    // Cancelling the earlier job stops an older scroll from focusing a row the user has already
    // moved past.
    verticalMoveJob.value?.cancel()
    verticalMoveJob.value =
        scope.launch(
            block =
                RemoteCustomizationSettingsPopupRemoteCustomizerRowsRequestFocusAtClosure2(
                    listState,
                    itemIndex,
                    index,
                    requesters,
                    id,
                    pendingIndex,
                ),
        )
}

/**
 * The Ignore row appears only when canDisableButton allows it for this input, and it is marked
 * selected when the button is explicitly disabled. RemoteAction.Disabled is removed from the
 * action list, so Ignore is its only entry. An action row is marked selected when it matches the
 * action currently in effect.
 */
private fun buildActionRows(
    settings: RemoteControlSettings,
    context: RemoteContext,
    input: RemoteCustomizationInput,
    onChoose: (RemoteAction?) -> Unit,
): List<RemoteCustomizerRow> {
    val currentAction = RemoteKeyMapper.actionFor(settings, context, input.keyCode, input.pressType)
    val explicitlyDisabled =
        RemoteKeyMapper.isButtonExplicitlyDisabled(
            settings = settings,
            context = context,
            keyCode = input.keyCode,
            pressType = input.pressType,
        )
    val ignoreRow =
        RemoteCustomizerRow(
            id = "action-ignore",
            label = "Ignore",
            subtitle = "Do not run an app action for this button.",
            selected = explicitlyDisabled,
            onSelect = { onChoose(null) },
        )
    val actions = RemoteKeyMapper.supportedActionsFor(context).filter { it != RemoteAction.Disabled }
    return buildList {
        if (RemoteKeyMapper.canDisableButton(context, input.keyCode, input.pressType)) {
            add(ignoreRow)
        }
        addAll(
            actions.map { action ->
                RemoteCustomizerRow(
                    id = "action-${action.name}",
                    label = action.label,
                    subtitle = remoteActionSubtitle(action),
                    selected = currentAction == action,
                    onSelect = { onChoose(action) },
                )
            },
        )
    }
}

/**
 * While a scroll is pending, the move is counted from the pending target rather than from the
 * focused row, so repeated presses keep advancing. For example, with a pending index of 1, Down
 * aims at 2. The target is clamped to the list. At the last of three enabled rows, Down gives 3,
 * which is clamped back to 2 and does nothing. A row that is not in enabledRows gives -1, and no
 * move happens.
 */
internal fun moveRemoteCustomizerFocus(
    rowId: String,
    enabledRows: List<RemoteCustomizerRow>,
    pendingIndex: MutableState<Int?>,
    rows: List<RemoteCustomizerRow>,
    listState: LazyListState,
    requesters: Map<String, FocusRequester>,
    scope: CoroutineScope,
    verticalMoveJob: MutableState<Job?>,
    direction: VerticalFocusDirection,
) {
    val currentIndex = pendingIndex.value ?: enabledRows.indexOfFirst { it.id == rowId }
    if (currentIndex >= 0 && enabledRows.isNotEmpty()) {
        val targetIndex =
            (currentIndex + if (direction == VerticalFocusDirection.Up) -1 else 1)
                .coerceIn(0, enabledRows.lastIndex)
        if (targetIndex != currentIndex) {
            requestFocusAt(enabledRows, rows, listState, requesters, scope, pendingIndex, verticalMoveJob, targetIndex)
        }
    }
}
