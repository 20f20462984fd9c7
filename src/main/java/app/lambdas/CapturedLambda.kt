/*
 * One class stands in for many small zero-argument lambdas. id picks the branch, and first and
 * second are the two captured values that the branch casts and passes on. Most branches forward to
 * a single helper and return its result. Branches 27 and 28 change captured state and return Unit,
 * and the last branch runs a holder's transforms and returns the resulting styled text. A
 * DisposableAction built with a matching kind can later undo what some branches register.
 */
package app.lambdas

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import com.nordavex.nerdypopcorn.player.Api26MultiViewAudioFocus
import com.nordavex.nerdypopcorn.player.BufferProfile
import com.nordavex.nerdypopcorn.player.LivePlaybackPromotingLoadControl
import com.nordavex.nerdypopcorn.player.NerdyPlaybackMediaSession
import com.nordavex.nerdypopcorn.player.abandonLegacyAudioFocus
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.LogoSettings
import com.nordavex.nerdypopcorn.settings.MenuContext
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.PlaybackSettings
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderTrigger
import com.nordavex.nerdypopcorn.sportsreminder.requestFocusIfNotCountingDown
import com.nordavex.nerdypopcorn.ui.components.LivePlaybackStatusContent
import com.nordavex.nerdypopcorn.ui.components.composeOverlayPill
import com.nordavex.nerdypopcorn.ui.components.invokeRetryIfFinalFailure
import com.nordavex.nerdypopcorn.ui.components.requestListFocus
import com.nordavex.nerdypopcorn.ui.components.searchTermDialogActions
import com.nordavex.nerdypopcorn.ui.screens.MaintenanceAction
import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState
import com.nordavex.nerdypopcorn.ui.settings.LogosChannelNamesActions
import com.nordavex.nerdypopcorn.ui.settings.ParentalControlsSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.PlaylistsContentSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.RemoteCustomizationStep
import com.nordavex.nerdypopcorn.ui.settings.RemoteMenusSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.SettingAction
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec
import com.nordavex.nerdypopcorn.ui.settings.SystemSettingsActions
import com.nordavex.nerdypopcorn.ui.settings.actionListSpec
import com.nordavex.nerdypopcorn.ui.settings.autoLockTimeoutPopup
import com.nordavex.nerdypopcorn.ui.settings.bufferSizeSummary
import com.nordavex.nerdypopcorn.ui.settings.canUpdateAllPlaylists
import com.nordavex.nerdypopcorn.ui.settings.confirmAndDismiss
import com.nordavex.nerdypopcorn.ui.settings.createMenuContextPopup
import com.nordavex.nerdypopcorn.ui.settings.createRemoteCustomizerPopup
import com.nordavex.nerdypopcorn.ui.settings.logosFolderPopup
import com.nordavex.nerdypopcorn.ui.settings.manageSourceClick
import com.nordavex.nerdypopcorn.ui.settings.notifyActionChosen
import com.nordavex.nerdypopcorn.ui.settings.notifySettingsSaved
import com.nordavex.nerdypopcorn.ui.settings.openResetConfirm
import com.nordavex.nerdypopcorn.ui.settings.prefixRulesChanged
import com.nordavex.nerdypopcorn.ui.settings.returnToInputs
import com.nordavex.nerdypopcorn.ui.settings.runMaintenance
import com.nordavex.nerdypopcorn.ui.settings.runSettingAction
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import defaults.Defaults
import editing.SupportHolder
import editing.TransformScope
import focus.FocusTarget
import handlers.HandlerBundle
import input.FieldValue
import media.PlaybackEngine
import platform.KeyboardController
import runtime.MutableValue
import saving.Registry
import saving.RegistryValue
import text.StyledText
import text.TextSpan
import java.io.File

/** Small captured lambdas lifted out of playback, settings, and reminder wiring. */
@Suppress("UNCHECKED_CAST")
class CapturedLambda(val id: Int, val first: Any?, val second: Any?) : () -> Any? {
    /**
     * Ids 0 to 28 have fixed branches, and any other id, negatives included, takes the last
     * branch. The captured values are only cast when invoke runs, so a wrong type for an id fails
     * here with ClassCastException, not when the lambda is built.
     */
    override fun invoke(): Any? = when (id) {
        // Pairs the registry and value with the fixed Defaults.EMPTY in the middle slot;
        // DisposableAction kind 0 later unregisters through this entry's registry.
        0 -> RegisteredEntry(
            first as Registry,
            Defaults.EMPTY,
            second as RegistryValue,
        )
        // Builds a path inside the app's private files directory, under a datastore subfolder, for
        // a .preferences_pb file. The directory comes from the application context rather than the
        // captured context itself.
        1 -> File(
            (first as Context).applicationContext.filesDir,
            "datastore/" + ("nerdy_popcorn_app_settings" + ".preferences_pb"),
        )
        // Whatever the focus request returns becomes the result of invoke.
        2 -> Api26MultiViewAudioFocus.requestFocus(first as AudioManager, second as AudioFocusRequest)
        3 -> LivePlaybackPromotingLoadControl.createBaseLoadControl(
            first as BufferProfile,
            second as LivePlaybackPromotingLoadControl,
        )
        4 -> abandonLegacyAudioFocus(
            first as AudioManager,
            second as AudioManager.OnAudioFocusChangeListener,
        )
        5 -> NerdyPlaybackMediaSession.refreshAvailableCommands(
            first as kotlin.jvm.internal.x_2,
            second as PlaybackEngine,
        )
        6 -> requestFocusIfNotCountingDown(
            first as SportsReminderTrigger,
            second as FocusTarget,
        )
        7 -> invokeRetryIfFinalFailure(
            first as LivePlaybackStatusContent,
            second as () -> Unit,
        )
        8 -> requestListFocus(
            first as List<*>,
            second as FocusTarget,
        )
        9 -> searchTermDialogActions(
            first as KeyboardController,
            second as () -> Unit,
        )
        // Captures are stored in the opposite order here: second holds the String and first holds
        // the callback.
        10 -> composeOverlayPill(
            second as String,
            first as (Any?) -> Unit,
        )
        11 -> prefixRulesChanged(
            first as ChannelNameCleanupSettings,
            second as LogosChannelNamesActions,
        )
        12 -> logosFolderPopup(
            first as LogosChannelNamesActions,
            second as LogoSettings,
        )
        13 -> autoLockTimeoutPopup(
            first as ParentalControlSettings,
            second as ParentalControlsSettingsActions,
        )
        14 -> bufferSizeSummary(
            first as PlaybackSettings,
            second as BufferProfile,
        )
        15 -> manageSourceClick(
            first as PlaylistsContentSettingsActions,
            second as XtreamSource,
        )
        16 -> canUpdateAllPlaylists(
            first as XtreamLoginUiState,
            second as SettingsUiState,
        )
        17 -> notifyActionChosen(
            first as (Any?) -> Unit,
            second as RemoteAction,
        )
        18 -> openResetConfirm(
            first as RemoteCustomizationStep.Inputs,
            second as MutableValue,
        )
        19 -> returnToInputs(
            first as RemoteCustomizationStep.ConfirmReset,
            second as MutableValue,
        )
        20 -> createRemoteCustomizerPopup(
            first as RemoteControlSettings,
            second as RemoteMenusSettingsActions,
        )
        21 -> createMenuContextPopup(
            first as MenuContext,
            second as RemoteMenusSettingsActions,
        )
        22 -> runSettingAction(
            first as SettingAction,
            second as () -> Unit,
        )
        23 -> confirmAndDismiss(
            first as SettingsPopupSpec.Confirm,
            second as () -> Unit,
        )
        24 -> notifySettingsSaved(
            first as (Any?) -> Unit,
            second as MutableValue,
        )
        25 -> actionListSpec(
            first as String,
            second as List<*>,
        )
        26 -> runMaintenance(
            first as SystemSettingsActions,
            second as MaintenanceAction,
        )
        // Replaces any earlier onDone callback on the bundle. An assignment is not an expression
        // in Kotlin, so the branch yields Unit explicitly.
        27 -> {
            (first as HandlerBundle).onDone = second as () -> Unit
            Unit
        }
        // Writes the captured field value into the owner only when its selection or composition
        // differs from the current one, so an unchanged value does not trigger a state write.
        28 -> {
            val imposter = first as FieldValue
            val owner = second as MutableValue
            val current = owner.value as FieldValue
            // Only selection (through rangesEqual) and composition are compared. Two values that
            // differ only in text but share selection and composition are treated as equal, and
            // nothing is written.
            if (!TextSpan.rangesEqual(imposter.selection, current.selection) || imposter.composition != current.composition) {
                owner.value = imposter
            }
            Unit
        }
        else -> {
            // With a null holder, the captured second value is returned unchanged.
            val imposter = first as SupportHolder?
            var result = second as StyledText?
            if (imposter != null) {
                val transforms = imposter.transforms
                val value: StyledText?
                if (transforms.isEmpty()) {
                    value = imposter.value
                } else {
                    // Every registered transform gets a chance to rewrite the held value.
                    val scope = TransformScope(imposter.value)
                    // Transforms run in list order, and each sees the scope value left by the one
                    // before. For example, one that uppercases and then one that appends a suffix
                    // give the suffixed uppercase text.
                    for (i in 0 until transforms.size) {
                        (transforms[i] as (TransformScope) -> Unit).invoke(scope)
                    }
                    value = scope.value
                }
                // Writes the result back into the holder even when it is null.
                imposter.value = value
                // A null result keeps the captured second value as the fallback. A non-null result
                // replaces it, so invoke returns the transformed text whenever there is any.
                if (value != null) {
                    result = value
                }
            }
            result
        }
    }
}
