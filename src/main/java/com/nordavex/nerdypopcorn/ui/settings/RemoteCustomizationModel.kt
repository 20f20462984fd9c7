/*
 * Builds the data for a remote-control customization flow. It holds a fixed list of areas
 * (contexts) and remote buttons, helpers that move between steps, and one row per button for each
 * press type. remoteCustomizationInputs pairs every button with every press type, decides whether
 * the row can be edited, and finds the label to show through RemoteKeyMapper, falling back to
 * built-in descriptions. Steps go from Areas to Inputs, then to Actions or ConfirmReset. focusKey
 * gives each step a string key, and backDestination gives the step to return to. The two lists are
 * private read-only values shared by every call.
 */
package com.nordavex.nerdypopcorn.ui.settings

import android.view.KeyEvent
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.RemotePressType
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper

/**
 * Only these two contexts have curated wording. Any other context gets a generic entry from
 * remoteCustomizationAreaFor. This order is also the order getRemoteCustomizationAreas returns.
 */
private val remoteCustomizationAreas = listOf(
    RemoteCustomizationArea(
        context = RemoteContext.TvGuide,
        label = "TV Guide",
        subtitle = "Buttons used while browsing the Guide.",
    ),
    RemoteCustomizationArea(
        context = RemoteContext.WatchingLiveTv,
        label = "Player",
        subtitle = "Buttons used during fullscreen Live TV playback.",
    ),
)

/**
 * This order sets the row order. Each button yields one row per press type, so these 20 buttons
 * give 40 rows for each context.
 */
private val remoteInputButtons = listOf(
    RemoteInputButton(KeyEvent.KEYCODE_DPAD_CENTER, "Select"),
    RemoteInputButton(KeyEvent.KEYCODE_BACK, "Back"),
    RemoteInputButton(KeyEvent.KEYCODE_DPAD_LEFT, "Left"),
    RemoteInputButton(KeyEvent.KEYCODE_DPAD_RIGHT, "Right"),
    RemoteInputButton(KeyEvent.KEYCODE_DPAD_UP, "Up"),
    RemoteInputButton(KeyEvent.KEYCODE_DPAD_DOWN, "Down"),
    RemoteInputButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "Play/Pause"),
    RemoteInputButton(KeyEvent.KEYCODE_MENU, "Menu"),
    RemoteInputButton(KeyEvent.KEYCODE_INFO, "Info"),
    RemoteInputButton(KeyEvent.KEYCODE_GUIDE, "Guide"),
    RemoteInputButton(KeyEvent.KEYCODE_SEARCH, "Search"),
    RemoteInputButton(KeyEvent.KEYCODE_CAPTIONS, "Captions"),
    RemoteInputButton(KeyEvent.KEYCODE_SETTINGS, "Settings"),
    RemoteInputButton(KeyEvent.KEYCODE_LAST_CHANNEL, "Last Channel"),
    RemoteInputButton(KeyEvent.KEYCODE_CHANNEL_UP, "Channel Up"),
    RemoteInputButton(KeyEvent.KEYCODE_CHANNEL_DOWN, "Channel Down"),
    RemoteInputButton(KeyEvent.KEYCODE_PAGE_UP, "Page Up"),
    RemoteInputButton(KeyEvent.KEYCODE_PAGE_DOWN, "Page Down"),
    RemoteInputButton(KeyEvent.KEYCODE_MEDIA_REWIND, "Rewind"),
    RemoteInputButton(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, "Fast Forward"),
)

/**
 * When no curated area matches, this uses the context's own label with a generic subtitle, so
 * every context yields an area.
 */
fun remoteCustomizationAreaFor(context: RemoteContext): RemoteCustomizationArea =
    remoteCustomizationAreas.find { it.context == context }
        ?: RemoteCustomizationArea(context, context.label, "Buttons used in this area.")

fun getRemoteCustomizationAreas(): List<RemoteCustomizationArea> = remoteCustomizationAreas

/**
 * A null context starts at the area list, and a given context goes straight to its inputs.
 */
fun initialRemoteCustomizationStep(
    areaContext: RemoteContext?,
): RemoteCustomizationStep = if (areaContext == null) RemoteCustomizationStep.Areas else RemoteCustomizationStep.Inputs(areaContext)

/**
 * Keys are built from the context name and, for Actions, the input id. For example, Actions for
 * the Guide's long Select gives "actions-TvGuide-23-LongPress".
 */
fun RemoteCustomizationStep.focusKey(): String = when (this) {
    RemoteCustomizationStep.Areas -> "areas"
    is RemoteCustomizationStep.Inputs -> "inputs-${context.name}"
    is RemoteCustomizationStep.Actions -> "actions-${context.name}-${input.id}"
    is RemoteCustomizationStep.ConfirmReset -> "reset-${context.name}"
}

/**
 * Areas is the root and returns null. Actions and ConfirmReset both return to their context's
 * input list, and Inputs returns to Areas.
 */
fun RemoteCustomizationStep.backDestination(currentContext: RemoteContext?): RemoteCustomizationStep? = when (this) {
    RemoteCustomizationStep.Areas -> null
    is RemoteCustomizationStep.Inputs -> RemoteCustomizationStep.Areas
    is RemoteCustomizationStep.Actions -> RemoteCustomizationStep.Inputs(context)
    is RemoteCustomizationStep.ConfirmReset -> RemoteCustomizationStep.Inputs(context)
}

fun remoteCustomizationInputs(
    settings: RemoteControlSettings,
    context: RemoteContext,
): List<RemoteCustomizationInput> = buildList {
    // Buttons form the outer loop and press types the inner one, so each button's short and long
    // rows sit next to each other.
    remoteInputButtons.forEach { button ->
        RemotePressType.entries.forEach { pressType ->
            val editable = isEditableRemoteInput(context, button.keyCode, pressType)
            add(
                RemoteCustomizationInput(
                    keyCode = button.keyCode,
                    pressType = pressType,
                    label = pressType.displayLabel(button.label),
                    currentActionLabel = remoteInputActionLabel(
                        settings = settings,
                        context = context,
                        keyCode = button.keyCode,
                        pressType = pressType,
                        editable = editable,
                    ),
                    editable = editable,
                ),
            )
        }
    }
}

/**
 * The when is exhaustive, so every RemoteAction has a subtitle, and a new action needs a branch
 * here.
 */
fun remoteActionSubtitle(action: RemoteAction): String = when (action) {
    RemoteAction.OpenGuide -> "Open the Guide without changing the playing channel."
    RemoteAction.OpenQuickMenu -> "Open the options available on the current screen."
    RemoteAction.OpenRecentChannels -> "Show recently watched live channels."
    RemoteAction.OpenFavorites -> "Open Favorites."
    RemoteAction.Search -> "Open Search."
    RemoteAction.ChannelUp -> "Play the next channel."
    RemoteAction.ChannelDown -> "Play the previous channel."
    RemoteAction.PageUp -> "Move one visible page upward."
    RemoteAction.PageDown -> "Move one visible page downward."
    RemoteAction.PreviousChannel -> "Return to the previously playing channel."
    RemoteAction.TogglePlayPause -> "Pause or resume supported playback."
    RemoteAction.ShowInfo -> "Show information for the current program or title."
    RemoteAction.OpenSettings -> "Open Settings."
    RemoteAction.OpenAudioSubtitleMenu -> "Choose audio tracks and captions."
    RemoteAction.ExitApp -> "Show the app exit confirmation."
    RemoteAction.GoBack -> "Return to the previous screen."
    RemoteAction.WatchFocusedChannel -> "Play the channel currently focused in the Guide."
    RemoteAction.ReturnToCurrentProgram -> "Return the Guide to what is playing now."
    RemoteAction.OpenLeftMenu -> "Open the main or category menu."
    RemoteAction.OpenRightMenu -> "Open screen options."
    RemoteAction.OpenBottomMenu -> "Show player controls."
    RemoteAction.Disabled -> "No action."
}

// A short Left press in the Guide always opens the categories and cannot be remapped.
private fun isEditableRemoteInput(
    context: RemoteContext,
    keyCode: Int,
    pressType: RemotePressType,
): Boolean = !(
    context == RemoteContext.TvGuide &&
        keyCode == KeyEvent.KEYCODE_DPAD_LEFT &&
        pressType == RemotePressType.ShortPress
    )

/**
 * The order of checks matters. The locked row reports its fixed behaviour before settings are
 * read, and an explicit disable shows "Ignored" before any mapped action is looked up.
 */
private fun remoteInputActionLabel(
    settings: RemoteControlSettings,
    context: RemoteContext,
    keyCode: Int,
    pressType: RemotePressType,
    editable: Boolean,
): String = when {
    // Only the Guide's short Left row is not editable, so only it shows this text.
    !editable -> "Open categories (required)"
    RemoteKeyMapper.isButtonExplicitlyDisabled(settings, context, keyCode, pressType) -> "Ignored"
    else -> RemoteKeyMapper.actionFor(settings, context, keyCode, pressType)?.let { action ->
        if (context == RemoteContext.TvGuide && keyCode == KeyEvent.KEYCODE_DPAD_LEFT &&
            pressType == RemotePressType.ShortPress && action == RemoteAction.OpenLeftMenu
        ) {
            "Open categories"
        } else {
            // A mapped action shows its own label. When actionFor gives null, the elvis below
            // falls back to the built-in description for that key and press type.
            action.label
        }
    } ?: builtInRemoteInputDescription(context, keyCode, pressType)
}

/**
 * Describes the app's own behaviour when no mapping exists. Long presses never have built-in
 * behaviour, and only the two curated contexts list any keys.
 */
private fun builtInRemoteInputDescription(
    context: RemoteContext,
    keyCode: Int,
    pressType: RemotePressType,
): String {
    // For example, Long Select in the Guide shows "No action assigned", while short Select shows
    // "Watch focused channel".
    if (pressType == RemotePressType.LongPress) return "No action assigned"
    return when (context) {
        RemoteContext.TvGuide -> when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER -> "Watch focused channel"
            KeyEvent.KEYCODE_DPAD_LEFT -> "Open categories"
            KeyEvent.KEYCODE_DPAD_RIGHT -> "Move through programs"
            // Up and Down share one description here.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> "Move channel focus"
            KeyEvent.KEYCODE_BACK -> "Return to playback or close the top overlay"
            else -> "No action assigned"
        }
        // In the player, Up and Down have no entry and fall through to "No action assigned",
        // unlike in the Guide.
        RemoteContext.WatchingLiveTv -> when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER -> "Show player controls"
            KeyEvent.KEYCODE_DPAD_LEFT -> "Open channels and categories"
            KeyEvent.KEYCODE_DPAD_RIGHT -> "Reserved for player navigation"
            KeyEvent.KEYCODE_BACK -> "Return to the previous screen or close the top overlay"
            else -> "No action assigned"
        }
        else -> "No action assigned"
    }
}

/**
 * Short presses keep the button name, and long ones get a prefix, so "Back" becomes "Long Back".
 */
private fun RemotePressType.displayLabel(label: String): String = when (this) {
    RemotePressType.ShortPress -> label
    RemotePressType.LongPress -> "Long $label"
}
