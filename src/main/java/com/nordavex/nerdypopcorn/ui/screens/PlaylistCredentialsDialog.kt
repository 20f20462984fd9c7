/*
 * Shows a TV-style modal dialog that collects playlist connection details, either a server URL,
 * username and password for Xtream Codes or a playlist URL and optional EPG URL for M3U, plus
 * which content types to include. All values are read from XtreamLoginUiState, and every edit,
 * toggle and the connect action goes back through XtreamLoginViewModel. D-pad movement is wired by
 * hand: each control gets its own FocusRequester, and its neighbours' move callbacks point at it.
 * Keyboard handling shares three pieces of state: imeVisible follows the IME insets, textEditing
 * is reported by the fields, and a stop-editing counter is bumped to tell every field to leave
 * editing. Two pure functions decide key handling: one swallows the select release left over from
 * the press that opened the dialog, the other makes Back hide the keyboard first and dismiss on
 * the next press.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.components.NerdyTvSurfaceStyle
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Window after opening in which a select-key release still belongs to the press that opened the dialog.
private const val PLAYLIST_DIALOG_OPENING_RELEASE_GUARD_MILLIS = 450L

/**
 * Never writes to state itself, so what the dialog shows changes only when the caller passes a new
 * XtreamLoginUiState. onDismiss is reached only through the local dismissDialog, which is called
 * from Cancel, from the fields' onBack, and from Back once no keyboard or editing is active.
 */
@Composable
fun PlaylistCredentialsDialog(
    state: XtreamLoginUiState,
    viewModel: XtreamLoginViewModel,
    title: String,
    onDismiss: () -> Unit,
) {
    // Appearance tokens supply every colour and font size below, so the dialog follows the app
    // theme rather than fixed values.
    val tokens = LocalAppearanceTokens.current
    // May be null when no software keyboard controller is available, which is why every hide call
    // uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Belongs to the LazyColumn below; fields are scrolled into view through
    // BringIntoViewRequesters rather than by index on this state.
    val listState = rememberLazyListState()
    // Scope tied to this composition; coroutines started by reveal are cancelled when the dialog
    // leaves composition.
    val scope = rememberCoroutineScope()

    // One requester for each focusable control, attached to that control and also referenced from
    // its neighbours' onMove lambdas. Renaming or removing one means updating every lambda that
    // points at it.
    val xtreamFocusRequester = remember { FocusRequester() }
    val m3uFocusRequester = remember { FocusRequester() }
    val serverFocusRequester = remember { FocusRequester() }
    val usernameFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val playlistUrlFocusRequester = remember { FocusRequester() }
    val epgUrlFocusRequester = remember { FocusRequester() }
    val liveTvFocusRequester = remember { FocusRequester() }
    val moviesFocusRequester = remember { FocusRequester() }
    val tvShowsFocusRequester = remember { FocusRequester() }
    val connectFocusRequester = remember { FocusRequester() }
    val cancelFocusRequester = remember { FocusRequester() }

    // Only the five text fields get bring-into-view requesters; the buttons rely on the list's own
    // focus scrolling.
    val serverBringIntoViewRequester = remember { BringIntoViewRequester() }
    val usernameBringIntoViewRequester = remember { BringIntoViewRequester() }
    val passwordBringIntoViewRequester = remember { BringIntoViewRequester() }
    val playlistUrlBringIntoViewRequester = remember { BringIntoViewRequester() }
    val epgUrlBringIntoViewRequester = remember { BringIntoViewRequester() }

    // Set from the dialog window's IME insets and cleared at once by hideKeyboardKeepingFocus, so
    // the Back logic sees the keyboard as gone without waiting for the insets to settle.
    var imeVisible by remember { mutableStateOf(false) }
    // Holds the previous imeVisible value so the effect below can detect a true-to-false
    // transition rather than just a false state.
    var imeWasVisible by remember { mutableStateOf(false) }
    // Written by each field through onEditingChanged; with imeVisible it decides whether Back
    // hides the keyboard or dismisses.
    var textEditing by remember { mutableStateOf(false) }
    // Passed to every field as stopEditingRequestVersion and only ever incremented, so each
    // request yields a new value even when textEditing is already false.
    var stopTextEditingRequestVersion by remember { mutableLongStateOf(0L) }
    // Taken once on first composition from the monotonic elapsed-realtime clock, so wall-clock
    // changes cannot stretch or shrink the opening guard window.
    val openedAt = remember { SystemClock.elapsedRealtime() }

    // Keyed on Unit, so it runs once per time the dialog enters composition; initial focus follows
    // the source type at that moment, and later type switches move focus through the button
    // callbacks instead.
    LaunchedEffect(Unit) {
        val initialFocusRequester = if (state.sourceType == PlaylistSourceType.M3u) {
            m3uFocusRequester
        } else {
            xtreamFocusRequester
        }
        initialFocusRequester.requestFocusSafelyWhenReady(
            target = "playlist_credentials_type",
            reason = "playlist_credentials_dialog_open",
        )
    }

    // Catches the keyboard closing by means other than this dialog, such as the keyboard's own
    // hide key. Example: imeWasVisible true and imeVisible now false gives textEditing false and
    // the counter going from 3 to 4; on the first run both are false and nothing happens.
    LaunchedEffect(imeVisible) {
        if (imeWasVisible && !imeVisible) {
            textEditing = false
            stopTextEditingRequestVersion += 1
        }
        // Updated after the check so the next run compares against the value seen in this run.
        imeWasVisible = imeVisible
    }

    // Clears the keyboard and editing flag before calling onDismiss, so the keyboard is not left
    // open over whatever screen follows.
    fun dismissDialog() {
        keyboardController?.hide()
        textEditing = false
        onDismiss()
    }

    // Focus is not moved, so the same field stays selected with the keyboard down. Because
    // imeVisible is set to false here, the imeVisible effect then sees a true-to-false change and
    // bumps the counter again, so one hide can raise it by two.
    fun hideKeyboardKeepingFocus() {
        keyboardController?.hide()
        textEditing = false
        imeVisible = false
        stopTextEditingRequestVersion += 1
    }

    // Gives Back two stages: while a field is editing or the keyboard is up, the first press only
    // hides it, and a later press with neither active closes the dialog.
    fun handleBack() {
        if (textEditing || imeVisible) {
            hideKeyboardKeepingFocus()
        } else {
            dismissDialog()
        }
    }

    // Scrolls the field into view once the keyboard had a moment to appear.
    fun reveal(requester: BringIntoViewRequester) {
        // Each focus gain starts a separate coroutine; nothing cancels an earlier one, so quick
        // focus moves may request several scrolls in turn.
        scope.launch {
            delay(40L)
            requester.bringIntoView()
        }
    }

    // Gives the last text field of the active source, M3U ending at the EPG URL and Xtream at the
    // password, so Up from any content button lands on the field just above that row.
    fun lastFieldRequester(sourceType: PlaylistSourceType): FocusRequester =
        if (sourceType == PlaylistSourceType.M3u) epgUrlFocusRequester else passwordFocusRequester

    // Handles Back in the composition that hosts the dialog, while key events inside the dialog
    // window go through onPreviewKeyEvent on the scrim below; both end in handleBack-style logic.
    BackHandler(enabled = true) { handleBack() }

    // Platform back and outside-click dismissal are turned off so every close goes through this
    // file's own logic. With the default width disabled, the full-size Box can act as a scrim over
    // the whole window.
    Dialog(
        onDismissRequest = ::handleBack,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Insets are read inside the Dialog because it has its own window, and the IME insets that
        // matter are those of that window.
        val density = LocalDensity.current
        // A bottom IME inset above zero is taken to mean the keyboard is on screen.
        val imeShowing = WindowInsets.ime.getBottom(density) > 0

        // Copies the inset reading into the outer state so handleBack and the Back key mapping,
        // defined outside this window's content, can see it.
        LaunchedEffect(imeShowing) {
            imeVisible = imeShowing
        }

        // A lighter scrim while typing (0.42 against 0.7 alpha of the background colour) keeps
        // more of the screen behind visible when the keyboard takes space.
        val scrimAlpha = if (imeShowing) 0.42f else 0.7f

        // The preview handler runs before any field or button receives the key, so the opening
        // guard and Back mapping apply whatever has focus. focusGroup keeps directional focus
        // search inside the dialog.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(tokens.colors.background.copy(alpha = scrimAlpha))
                .focusGroup()
                .onPreviewKeyEvent { event ->
                    val isKeyUp = event.type == KeyEventType.KeyUp
                    // DPAD center and Enter both count as select, matching what remotes and
                    // keyboards send to activate a control.
                    val isSelectKey = event.key == Key.DirectionCenter || event.key == Key.Enter
                    // Runs first, so a select release within the opening window never reaches the
                    // newly focused type button, which would otherwise switch the source on the
                    // same click that opened the dialog.
                    if (
                        shouldConsumePlaylistDialogOpeningSelectRelease(
                            openedAt,
                            SystemClock.elapsedRealtime(),
                            isSelectKey,
                            isKeyUp,
                        )
                    ) {
                        return@onPreviewKeyEvent true
                    }
                    // Any key other than Back maps to None, so only the Back key is changed here.
                    when (
                        playlistCredentialsDialogBackKeyAction(
                            event.key == Key.Back,
                            event.type == KeyEventType.KeyDown,
                            isKeyUp,
                            textEditing,
                            imeVisible,
                        )
                    ) {
                        // Returning false lets the event continue to the focused child, so
                        // ordinary keys keep working.
                        PlaylistCredentialsDialogBackKeyAction.None -> false
                        // Swallows Back key-down (and any non-up type) so the action happens once,
                        // on release.
                        PlaylistCredentialsDialogBackKeyAction.ConsumePress -> true
                        // Dismisses on Back release only when neither editing nor keyboard is
                        // active.
                        PlaylistCredentialsDialogBackKeyAction.Dismiss -> {
                            dismissDialog()
                            true
                        }
                        // First Back release while typing hides the keyboard and keeps focus on
                        // the field.
                        PlaylistCredentialsDialogBackKeyAction.HideKeyboard -> {
                            hideKeyboardKeepingFocus()
                            true
                        }
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            // The card is a fixed 560 dp wide and at most 320 dp tall; the header takes the top
            // and the LazyColumn below is capped at 270 dp, so longer content scrolls.
            NerdyTvCard(
                modifier = Modifier
                    .width(560.dp)
                    .heightIn(max = 320.dp),
                style = NerdyTvSurfaceStyle.Overlay,
                padding = PaddingValues(0.dp),
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        LocalizedText(
                            text = title,
                            color = tokens.colors.primaryText,
                            fontSize = tokens.typography.sp(18),
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        LocalizedText(
                            text = "Enter connection details and choose the content to include.",
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.sp(10),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }

                    // imePadding shrinks the list's room when the keyboard shows, and the 270 dp
                    // cap keeps the header visible above the scrolled area.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 270.dp)
                            .imePadding(),
                        state = listState,
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                    ) {
                        // Item keys are fixed strings, so the list keeps item identity and scroll
                        // position when source-dependent items appear or disappear.
                        item(key = "playlist-type") {
                            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                                LocalizedText(
                                    text = "Playlist Type",
                                    color = tokens.colors.secondaryText,
                                    fontSize = tokens.typography.sp(10),
                                    fontWeight = FontWeight.SemiBold,
                                )
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    // Moving down from this button also selects Xtream Codes
                                    // before focusing the server field. So with M3U selected,
                                    // going left onto this button and then down switches the
                                    // source. Left and Up point back at itself to stop focus
                                    // leaving the top edge.
                                    NerdyTvActionButton(
                                        text = "Xtream Codes",
                                        onClick = {
                                            viewModel.onSourceTypeChanged(PlaylistSourceType.XtreamCodes)
                                            serverFocusRequester.requestFocusSafely()
                                        },
                                        enabled = !state.isLoading,
                                        selected = state.sourceType == PlaylistSourceType.XtreamCodes,
                                        minWidth = 150.dp,
                                        minHeight = 32.dp,
                                        focusRequester = xtreamFocusRequester,
                                        onMoveLeft = { xtreamFocusRequester.requestFocusSafely() },
                                        onMoveRight = { m3uFocusRequester.requestFocusSafely() },
                                        onMoveUp = { xtreamFocusRequester.requestFocusSafely() },
                                        onMoveDown = {
                                            viewModel.onSourceTypeChanged(PlaylistSourceType.XtreamCodes)
                                            serverFocusRequester.requestFocusSafely()
                                        },
                                        fontSize = tokens.typography.sp(11),
                                    )
                                    // Mirror of the Xtream button: click or Down selects M3U and
                                    // moves to the playlist URL field, while Right and Up hold
                                    // focus at the edge and Left returns to Xtream.
                                    NerdyTvActionButton(
                                        text = "M3U Playlist",
                                        onClick = {
                                            viewModel.onSourceTypeChanged(PlaylistSourceType.M3u)
                                            playlistUrlFocusRequester.requestFocusSafely()
                                        },
                                        enabled = !state.isLoading,
                                        selected = state.sourceType == PlaylistSourceType.M3u,
                                        minWidth = 150.dp,
                                        minHeight = 32.dp,
                                        focusRequester = m3uFocusRequester,
                                        onMoveLeft = { xtreamFocusRequester.requestFocusSafely() },
                                        onMoveRight = { m3uFocusRequester.requestFocusSafely() },
                                        onMoveUp = { m3uFocusRequester.requestFocusSafely() },
                                        onMoveDown = {
                                            viewModel.onSourceTypeChanged(PlaylistSourceType.M3u)
                                            playlistUrlFocusRequester.requestFocusSafely()
                                        },
                                        fontSize = tokens.typography.sp(11),
                                    )
                                }
                            }
                        }

                        // Only the active source's fields are composed, so the other source's
                        // requesters have no attached node after a switch. Their values are read
                        // from state each time, so what reappears on switching back depends on the
                        // view model.
                        if (state.sourceType == PlaylistSourceType.M3u) {
                            item(key = "m3u-url") {
                                // Wiring shared by all five fields: readOnly follows
                                // state.isLoading, editing status goes into textEditing, and the
                                // shared stop counter is passed in. onBack calls dismissDialog
                                // directly, not handleBack.
                                BrandedInputField(
                                    label = "M3U Playlist URL",
                                    value = state.playlistUrl,
                                    onValueChange = viewModel::onPlaylistUrlChanged,
                                    modifier = Modifier.bringIntoViewRequester(playlistUrlBringIntoViewRequester),
                                    focusRequester = playlistUrlFocusRequester,
                                    keyboardType = KeyboardType.Uri,
                                    imeAction = ImeAction.Next,
                                    onNext = { epgUrlFocusRequester.requestFocusSafely() },
                                    readOnly = state.isLoading,
                                    onFocusChange = { focused ->
                                        if (focused) {
                                            // Scrolls only when the field gains focus; losing
                                            // focus triggers nothing.
                                            reveal(playlistUrlBringIntoViewRequester)
                                        }
                                    },
                                    onEditingChanged = { textEditing = it },
                                    isSingleLine = true,
                                    keyboardOnFocus = false,
                                    stopEditingRequestVersion = stopTextEditingRequestVersion,
                                    onBack = ::dismissDialog,
                                )
                            }
                            // Last M3U field, so its Done action jumps straight to the Live TV
                            // toggle.
                            item(key = "epg-url") {
                                BrandedInputField(
                                    label = "XMLTV EPG URL (optional)",
                                    value = state.epgUrl,
                                    onValueChange = viewModel::onEpgUrlChanged,
                                    modifier = Modifier.bringIntoViewRequester(epgUrlBringIntoViewRequester),
                                    focusRequester = epgUrlFocusRequester,
                                    keyboardType = KeyboardType.Uri,
                                    imeAction = ImeAction.Done,
                                    onDone = { liveTvFocusRequester.requestFocusSafely() },
                                    readOnly = state.isLoading,
                                    onFocusChange = { focused ->
                                        if (focused) {
                                            // Same reveal as the other fields, so this last field
                                            // moves above the keyboard.
                                            reveal(epgUrlBringIntoViewRequester)
                                        }
                                    },
                                    onEditingChanged = { textEditing = it },
                                    isSingleLine = true,
                                    keyboardOnFocus = false,
                                    stopEditingRequestVersion = stopTextEditingRequestVersion,
                                    onBack = ::dismissDialog,
                                )
                            }
                        } else {
                            // Xtream path starts here; the Next action moves focus to the username
                            // field beside the password.
                            item(key = "server-url") {
                                BrandedInputField(
                                    label = "Server URL",
                                    value = state.serverUrl,
                                    onValueChange = viewModel::onServerUrlChanged,
                                    modifier = Modifier.bringIntoViewRequester(serverBringIntoViewRequester),
                                    focusRequester = serverFocusRequester,
                                    keyboardType = KeyboardType.Uri,
                                    imeAction = ImeAction.Next,
                                    onNext = { usernameFocusRequester.requestFocusSafely() },
                                    readOnly = state.isLoading,
                                    onFocusChange = { focused ->
                                        if (focused) {
                                            // Brings the server field into view when focus reaches
                                            // it from the type buttons.
                                            reveal(serverBringIntoViewRequester)
                                        }
                                    },
                                    onEditingChanged = { textEditing = it },
                                    isSingleLine = true,
                                    keyboardOnFocus = false,
                                    stopEditingRequestVersion = stopTextEditingRequestVersion,
                                    onBack = ::dismissDialog,
                                )
                            }
                            // Username and password share one row with equal weight, keeping the
                            // Xtream form one row shorter than two stacked fields.
                            item(key = "xtream-account") {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    BrandedInputField(
                                        label = "Username",
                                        value = state.username,
                                        onValueChange = viewModel::onUsernameChanged,
                                        modifier = Modifier
                                            .weight(1f)
                                            .bringIntoViewRequester(usernameBringIntoViewRequester),
                                        focusRequester = usernameFocusRequester,
                                        imeAction = ImeAction.Next,
                                        onNext = { passwordFocusRequester.requestFocusSafely() },
                                        readOnly = state.isLoading,
                                        onFocusChange = { focused ->
                                            if (focused) {
                                                // Username reveal matches the pattern of the other
                                                // fields.
                                                reveal(usernameBringIntoViewRequester)
                                            }
                                        },
                                        onEditingChanged = { textEditing = it },
                                        isSingleLine = true,
                                        keyboardOnFocus = false,
                                        stopEditingRequestVersion = stopTextEditingRequestVersion,
                                        onBack = ::dismissDialog,
                                    )
                                    // Masked input with a password keyboard; its Next and Go
                                    // actions both hand focus to the Live TV toggle, the same
                                    // target as the EPG field's Done.
                                    BrandedInputField(
                                        label = "Password",
                                        value = state.password,
                                        onValueChange = viewModel::onPasswordChanged,
                                        modifier = Modifier
                                            .weight(1f)
                                            .bringIntoViewRequester(passwordBringIntoViewRequester),
                                        focusRequester = passwordFocusRequester,
                                        isSecure = true,
                                        keyboardType = KeyboardType.Password,
                                        imeAction = ImeAction.Done,
                                        onNext = { liveTvFocusRequester.requestFocusSafely() },
                                        onGo = { liveTvFocusRequester.requestFocusSafely() },
                                        readOnly = state.isLoading,
                                        onFocusChange = { focused ->
                                            if (focused) {
                                                // Reveal on focus keeps the password field visible
                                                // above the keyboard.
                                                reveal(passwordBringIntoViewRequester)
                                            }
                                        },
                                        onEditingChanged = { textEditing = it },
                                        isSingleLine = true,
                                        keyboardOnFocus = false,
                                        stopEditingRequestVersion = stopTextEditingRequestVersion,
                                        onBack = ::dismissDialog,
                                    )
                                }
                            }
                        }

                        // Each button toggles one content type through the view model and shows
                        // its on state from state.contentSelection. Up from any of the three goes
                        // to the last text field of the active source.
                        item(key = "content-selection") {
                            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                                LocalizedText(
                                    text = "Content to include",
                                    color = tokens.colors.secondaryText,
                                    fontSize = tokens.typography.sp(10),
                                    fontWeight = FontWeight.SemiBold,
                                )
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    // Left holds focus at the row's start; Down goes to Connect,
                                    // the button placed lower right.
                                    NerdyTvActionButton(
                                        text = "Live TV",
                                        onClick = { viewModel.onContentTypeToggled(PlaylistContentType.LiveTv) },
                                        enabled = !state.isLoading,
                                        selected = state.contentSelection.liveTv,
                                        minWidth = 132.dp,
                                        minHeight = 32.dp,
                                        focusRequester = liveTvFocusRequester,
                                        onMoveLeft = { liveTvFocusRequester.requestFocusSafely() },
                                        onMoveRight = { moviesFocusRequester.requestFocusSafely() },
                                        onMoveUp = { lastFieldRequester(state.sourceType).requestFocusSafely() },
                                        onMoveDown = { connectFocusRequester.requestFocusSafely() },
                                        fontSize = tokens.typography.sp(11),
                                    )
                                    // Middle toggle: Left and Right step along the row, Down goes
                                    // to Connect like Live TV.
                                    NerdyTvActionButton(
                                        text = "Movies",
                                        onClick = { viewModel.onContentTypeToggled(PlaylistContentType.Movies) },
                                        enabled = !state.isLoading,
                                        selected = state.contentSelection.movies,
                                        minWidth = 132.dp,
                                        minHeight = 32.dp,
                                        focusRequester = moviesFocusRequester,
                                        onMoveLeft = { liveTvFocusRequester.requestFocusSafely() },
                                        onMoveRight = { tvShowsFocusRequester.requestFocusSafely() },
                                        onMoveUp = { lastFieldRequester(state.sourceType).requestFocusSafely() },
                                        onMoveDown = { connectFocusRequester.requestFocusSafely() },
                                        fontSize = tokens.typography.sp(11),
                                    )
                                    // Right holds focus at the row's end; Down goes to Cancel, the
                                    // rightmost action button.
                                    NerdyTvActionButton(
                                        text = "TV Shows",
                                        onClick = { viewModel.onContentTypeToggled(PlaylistContentType.TvShows) },
                                        enabled = !state.isLoading,
                                        selected = state.contentSelection.tvShows,
                                        minWidth = 132.dp,
                                        minHeight = 32.dp,
                                        focusRequester = tvShowsFocusRequester,
                                        onMoveLeft = { moviesFocusRequester.requestFocusSafely() },
                                        onMoveRight = { tvShowsFocusRequester.requestFocusSafely() },
                                        onMoveUp = { lastFieldRequester(state.sourceType).requestFocusSafely() },
                                        onMoveDown = { cancelFocusRequester.requestFocusSafely() },
                                        fontSize = tokens.typography.sp(11),
                                    )
                                }
                            }
                        }

                        // Added only when errorMessage is non-null and cut at three lines, so a
                        // long message cannot push the actions far down.
                        state.errorMessage?.let { error ->
                            item(key = "playlist-error") {
                                LocalizedText(
                                    text = error,
                                    color = tokens.colors.error,
                                    fontSize = tokens.typography.sp(10),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 3,
                                )
                            }
                        }

                        // Shown separately from the error, so both can appear at once, error
                        // first.
                        state.infoMessage?.let { info ->
                            item(key = "playlist-info") {
                                LocalizedText(
                                    text = info,
                                    color = tokens.colors.secondaryText,
                                    fontSize = tokens.typography.sp(10),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 3,
                                )
                            }
                        }

                        // Actions sit at the right end; Connect comes before Cancel, so Cancel is
                        // the rightmost button.
                        item(key = "playlist-actions") {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Hides the keyboard before login so the result is not hidden
                                // behind it. Enablement comes only from state.canSubmit, and the
                                // label reads Connecting while loading. Left and Right both go to
                                // Cancel, and Up goes to Live TV.
                                NerdyTvActionButton(
                                    text = if (state.isLoading) "Connecting" else "Connect Playlist",
                                    onClick = {
                                        keyboardController?.hide()
                                        viewModel.login()
                                    },
                                    enabled = state.canSubmit,
                                    minWidth = 160.dp,
                                    minHeight = 34.dp,
                                    focusRequester = connectFocusRequester,
                                    onMoveLeft = { cancelFocusRequester.requestFocusSafely() },
                                    onMoveRight = { cancelFocusRequester.requestFocusSafely() },
                                    onMoveUp = { liveTvFocusRequester.requestFocusSafely() },
                                    onMoveDown = { connectFocusRequester.requestFocusSafely() },
                                    fontSize = tokens.typography.sp(11),
                                )
                                // 8 dp gap matching the spacing between buttons in the other rows.
                                Spacer(modifier = Modifier.width(8.dp))
                                // Disabled while loading, so a connection in progress cannot be
                                // left through this button. Left and Right both go to Connect, and
                                // Up goes to TV Shows.
                                NerdyTvActionButton(
                                    text = "Cancel",
                                    onClick = ::dismissDialog,
                                    enabled = !state.isLoading,
                                    minWidth = 96.dp,
                                    minHeight = 34.dp,
                                    focusRequester = cancelFocusRequester,
                                    onMoveLeft = { connectFocusRequester.requestFocusSafely() },
                                    onMoveRight = { connectFocusRequester.requestFocusSafely() },
                                    onMoveUp = { tvShowsFocusRequester.requestFocusSafely() },
                                    onMoveDown = { cancelFocusRequester.requestFocusSafely() },
                                    fontSize = tokens.typography.sp(11),
                                )
                            }
                        }

                        // Small trailing spacer so the last row is not flush with the list's
                        // bottom edge when scrolled to the end.
                        item(key = "playlist-dialog-bottom-space") {
                            Spacer(modifier = Modifier.height(2.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Pure, so it can be tested without Compose; checks run in a fixed order. Example: Back up with
 * textEditing false and imeVisible true gives HideKeyboard; Back down gives ConsumePress whatever
 * the flags are; any other key gives None.
 */
fun playlistCredentialsDialogBackKeyAction(
    isBackKey: Boolean,
    isKeyDown: Boolean,
    isKeyUp: Boolean,
    textEditing: Boolean,
    imeVisible: Boolean,
): PlaylistCredentialsDialogBackKeyAction {
    if (!isBackKey) {
        return PlaylistCredentialsDialogBackKeyAction.None
    }
    if (isKeyDown) {
        return PlaylistCredentialsDialogBackKeyAction.ConsumePress
    }
    // A Back event that is neither down nor up is consumed without action, so only a real release
    // can close or hide.
    if (!isKeyUp) {
        return PlaylistCredentialsDialogBackKeyAction.ConsumePress
    }
    // Dismiss needs both flags false; either one alone gives HideKeyboard.
    if (!textEditing && !imeVisible) {
        return PlaylistCredentialsDialogBackKeyAction.Dismiss
    }
    return PlaylistCredentialsDialogBackKeyAction.HideKeyboard
}

/**
 * Only a select key-up is considered; key-down and other keys always return false. Example: opened
 * at 10000, release at 10300 gives 300, within 0..450, so true; a release at 10500 gives 500, so
 * false; a negative difference also gives false.
 */
fun shouldConsumePlaylistDialogOpeningSelectRelease(
    openedAtMillis: Long,
    eventTimeMillis: Long,
    isSelectKey: Boolean,
    isKeyUp: Boolean,
): Boolean {
    if (isSelectKey && isKeyUp) {
        val elapsed = eventTimeMillis - openedAtMillis
        // The range is inclusive, so a release exactly 450 ms after opening is still swallowed.
        if (elapsed in 0L..PLAYLIST_DIALOG_OPENING_RELEASE_GUARD_MILLIS) {
            return true
        }
    }
    return false
}

/** Closes the dialog with the keyboard hidden and editing ended. */
internal fun dismissDialog(
    keyboardController: SoftwareKeyboardController?,
    onDismiss: () -> Unit,
    textEditing: MutableState<Boolean>,
) {
    // Same order as the dialog's local dismissDialog, but the editing flag is a caller-owned
    // MutableState rather than a delegated local.
    keyboardController?.hide()
    textEditing.value = false
    // onDismiss runs last, after the keyboard and editing flag are already reset.
    onDismiss()
}

/**
 * Hides the keyboard but leaves focus on the current field; every field is told to stop editing by
 * a new request version.
 */
internal fun hideKeyboardKeepingFocus(
    keyboardController: SoftwareKeyboardController?,
    textEditing: MutableState<Boolean>,
    imeVisible: MutableState<Boolean>,
    stopTextEditingRequestVersion: MutableIntState,
) {
    // The keyboard is hidden first, then both flags are cleared in place on the caller's state
    // holders.
    keyboardController?.hide()
    textEditing.value = false
    imeVisible.value = false
    // This counter is an Int state, unlike the Long counter kept inside PlaylistCredentialsDialog;
    // only the increment matters, not the value.
    stopTextEditingRequestVersion.intValue += 1
}
