/*
 * Renders the live TV browser: a left column of menu buttons and category rows, and a right column
 * listing the channels of the current selection, with a PIN overlay for parental locks.
 * LiveTvScreen reads the view model's UI state and the settings flow. Whenever either changes it
 * rebuilds a content projection of visible categories and channels on a background dispatcher, and
 * it draws only a projection whose source id matches the current source. Category and channel taps
 * go through selectCategoryWithParentalGate and playChannelWithParentalGate, which either call the
 * view model at once or park the target in shared MutableState holders. The overlay then checks
 * the PIN and replays the parked action. Playback requests raised by the view model are forwarded
 * to onPlayChannel and then marked consumed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizedCategoryType
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuContext
import com.nordavex.nerdypopcorn.settings.MenuSettings
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory
import com.nordavex.nerdypopcorn.ui.components.NerdyButton
import com.nordavex.nerdypopcorn.ui.components.PinUnlockOverlay
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.util.ChannelNameCleaner
import com.nordavex.nerdypopcorn.util.PinHasher
import com.nordavex.nerdypopcorn.util.requiresParentalPin
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Screen entry point. The three repositories feed the view model, and settingsRepository is only
 * collected for settings. The callbacks hand navigation and playback to the host. Changing
 * menuReturnFocusVersion to a new value makes the screen request focus on its first category row
 * again.
 */
@Composable
fun LiveTvScreen(
    liveTvRepository: LiveTvRepository,
    channelLibraryRepository: ChannelLibraryRepository,
    settingsRepository: SettingsRepository,
    xtreamRepository: XtreamRepository,
    onPlayChannel: (PlaybackRequest) -> Unit,
    onOpenSource: () -> Unit,
    onOpenGuide: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
    menuReturnFocusVersion: Long = 0L,
) {
    // The factory is remembered per repository trio, so recompositions reuse it.
    // settingsRepository is not a key because the factory never receives it.
    val viewModelFactory = remember(liveTvRepository, channelLibraryRepository, xtreamRepository) {
        LiveTvViewModelFactory(liveTvRepository, channelLibraryRepository, xtreamRepository)
    }
    val viewModel: LiveTvViewModel = viewModel(factory = viewModelFactory)
    // The State holder is kept, not just its value, because it is passed to the projection builder
    // and to each category item, which read it when they run.
    val uiState = viewModel.uiState.collectAsState()
    val state by uiState
    // Until the settings flow emits, AppSettings.Default drives hidden categories, organization
    // and parental controls.
    val settingsState = settingsRepository.settings.collectAsState(initial = AppSettings.Default)
    val settings by settingsState
    val categoryFocusRequester = remember { FocusRequester() }
    val tokens = LocalAppearanceTokens.current
    // Null when no source is connected, and then the whole screen falls back to the connect prompt
    // below.
    val sourceId = state.source?.id
    // Recomputed only when visibility settings or the source change, so a source switch picks up
    // that source's hidden ids.
    val hiddenCategoryIds = remember(settings.categoryVisibility, sourceId) {
        settings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    }
    // Per-source organization, which may be null. Every later use goes through a safe call or
    // accepts null.
    val organization = remember(settings.liveTvOrganization, sourceId) {
        settings.liveTvOrganization.forSource(sourceId)
    }
    val parentalControls = settings.parentalControls
    // Null until the first projection finishes. Null lists are shown as empty, but the empty-state
    // message is held back until a projection exists.
    var contentProjection by remember { mutableStateOf<LiveTvContentProjection?>(null) }
    // Any change in these keys cancels a build still running and starts a new one. The builder is
    // given the two State holders and reads their current values on Dispatchers.Default.
    LaunchedEffect(
        state.source,
        state.categories,
        state.selectedCategoryId,
        state.listMode,
        state.liveChannels,
        state.allLiveChannels,
        state.favoriteChannels,
        state.recentChannels,
        settings.categoryVisibility,
        settings.liveTvOrganization,
        settings.parentalControls,
        settings.tvGuide,
        settings.channelNameCleanup,
    ) {
        // The projection is built off the main thread.
        contentProjection = withContext(
            Dispatchers.Default,
            LiveTvScreenLiveTvScreenProjectionClosure1x1x1(uiState, settingsState),
        )
    }
    // A projection built for another source is ignored. For example, right after switching from
    // source A to source B, the stale A projection gives empty lists until B's projection arrives.
    val currentProjection = contentProjection?.takeIf { it.sourceId == sourceId }
    val visibleCategories = currentProjection?.visibleCategories ?: emptyList()
    val visibleChannels = currentProjection?.visibleChannels ?: emptyList()
    // While no matching projection exists, the view model's own name for the selection is shown.
    val selectedCategoryName = currentProjection?.selectedCategoryName ?: state.selectedCategoryName
    // Ids of favorite channels as a set, rebuilt only when the favorites list changes, and passed
    // to every channel item.
    val favoriteChannelIds = remember(state.favoriteChannels) { state.favoriteChannels.map { favorite -> favorite.id }.toSet() }
    // The four parental-gate values are kept as MutableState holders so the top-level gate
    // functions and per-item content can write them directly. The local delegates read and write
    // the same holders. The gate functions always set one pending target and clear the other, so
    // at most one is non-null after them.
    val pendingProtectedCategoryIdState = remember { mutableStateOf<String?>(null) }
    var pendingProtectedCategoryId by pendingProtectedCategoryIdState
    val pendingProtectedChannelState = remember { mutableStateOf<Channel?>(null) }
    var pendingProtectedChannel by pendingProtectedChannelState
    val parentalPinInputState = remember { mutableStateOf("") }
    var parentalPinInput by parentalPinInputState
    val parentalPinErrorState = remember { mutableStateOf<String?>(null) }
    var parentalPinError by parentalPinErrorState

    // Resets the whole gate. Cancel calls it, and so does a successful submit before it replays
    // the parked action.
    fun clearParentalGate() {
        pendingProtectedCategoryId = null
        pendingProtectedChannel = null
        parentalPinInput = ""
        parentalPinError = null
    }

    // Checks the typed PIN against the stored hash and salt. On failure it sets the error shown by
    // the overlay and keeps the typed input. On success the error is left alone, because
    // clearParentalGate resets it next.
    fun verifyParentalPin(): Boolean {
        val verified = PinHasher.verify(parentalPinInput, parentalControls.pinHash, parentalControls.pinSalt)
        if (!verified) {
            parentalPinError = "PIN is incorrect"
        }
        return verified
    }

    // Drops a category selection that should no longer be visible. Qualified keys are checked only
    // against the projection. Other ids are checked against the hidden-id set and the
    // organization's hidden flag.
    LaunchedEffect(state.listMode, state.selectedCategoryId, hiddenCategoryIds, organization, currentProjection) {
        // A qualified category that is no longer visible falls back to the default selection.
        if (state.listMode == LiveTvListMode.Category &&
            QualifiedCategoryKey.decodeOrNull(state.selectedCategoryId ?: "") != null
        ) {
            // The check waits for a current projection. Without that guard, every rebuild or
            // source switch, while visibleCategories is briefly empty, would reset the selection.
            // The reset uses the same selectCategory(null) call as the All Channels row.
            if (currentProjection != null && visibleCategories.none { it.id == state.selectedCategoryId }) {
                viewModel.selectCategory(null)
            }
            return@LaunchedEffect
        }
        // With no organization, organizedCategory is null and only the hidden-id set decides.
        val organizedCategory = organization?.category(state.selectedCategoryId)
        val hiddenSelectedCategory = state.selectedCategoryId in hiddenCategoryIds ||
            organizedCategory?.hidden == true
        // Only Category mode is reset. Favorites, Recent and All Channels keep their mode whatever
        // the hidden lists say.
        if (state.listMode == LiveTvListMode.Category && hiddenSelectedCategory) {
            viewModel.selectCategory(null)
        }
    }

    // Runs for each new playback request. It hands the request to the host first and only then
    // calls consumePlaybackRequest on the view model.
    LaunchedEffect(state.playbackRequest) {
        val request = state.playbackRequest ?: return@LaunchedEffect
        onPlayChannel(request)
        viewModel.consumePlaybackRequest()
    }

    // Focus goes to the Favorites row, which carries categoryFocusRequester, once a source is
    // present and again whenever menuReturnFocusVersion changes.
    LaunchedEffect(state.source, menuReturnFocusVersion) {
        if (state.source != null) categoryFocusRequester.requestFocusSafelyWhenReady()
    }

    // The effects above are already registered, so the focus effect guards on source itself,
    // because the requester is not attached on this branch.
    if (state.source == null) {
        ConnectSourcePrompt(
            onOpenSource = onOpenSource,
            onOpenMenu = onOpenMenu,
            modifier = modifier,
        )
        return
    }

    // A Box, so the PIN overlay below is drawn on top of the whole two-column layout.
    Box(modifier = modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(tokens.colors.background)
                .padding(horizontal = 38.dp, vertical = 34.dp),
            horizontalArrangement = Arrangement.spacedBy(26.dp),
        ) {
            Column(
                modifier = Modifier.width(300.dp).fillMaxHeight(),
            ) {
                // The menu's "all" action and the All Channels row both call selectCategory(null),
                // so they lead to the same selection.
                ChannelListMenu(
                    settings = settings.menus,
                    isRefreshing = state.isRefreshing,
                    onRefresh = viewModel::refresh,
                    onOpenFavorites = viewModel::selectFavorites,
                    onOpenRecent = viewModel::selectRecent,
                    onOpenAll = { viewModel.selectCategory(null) },
                    onOpenGuide = onOpenGuide,
                    onOpenMenu = onOpenMenu,
                )

                Spacer(modifier = Modifier.height(18.dp))

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The three fixed rows come before the source's categories. Their selected
                    // flag follows listMode, not a category id.
                    item {
                        CategoryRow(
                            title = "Favorites",
                            selected = state.listMode == LiveTvListMode.Favorites,
                            modifier = Modifier.focusRequester(categoryFocusRequester),
                            onNavigateLeft = onOpenMenu,
                            onClick = LiveTvScreenLiveTvScreenClosure6x1x1x5x1x1x1x1(viewModel),
                        )
                    }
                    item {
                        CategoryRow(
                            title = "Recent",
                            selected = state.listMode == LiveTvListMode.Recent,
                            onNavigateLeft = onOpenMenu,
                            onClick = LiveTvScreenLiveTvScreenClosure6x1x1x5x1x2x1x1(viewModel),
                        )
                    }
                    item {
                        CategoryRow(
                            title = "All Channels",
                            selected = state.listMode == LiveTvListMode.AllChannels,
                            onNavigateLeft = onOpenMenu,
                            onClick = { viewModel.selectCategory(null) },
                        )
                    }
                    // Items are keyed by category id, so ids in visibleCategories must be
                    // distinct, as LazyColumn rejects duplicate keys. Each item receives the
                    // parental settings, organization, view model, uiState and all four gate
                    // holders.
                    @Suppress("UNCHECKED_CAST")
                    items(
                        count = visibleCategories.size,
                        key = LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x48x47x46x2(
                            { category: Any? -> (category as ResolvedLiveTvCategory).id },
                            visibleCategories,
                        ),
                        contentType = LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x48x47x46x3(
                            LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x48x47x46x1,
                            visibleCategories,
                        ),
                        itemContent = { index -> LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x48x47x46x4(
                                visibleCategories,
                                onOpenMenu,
                                parentalControls,
                                viewModel,
                                organization,
                                uiState,
                                pendingProtectedCategoryIdState,
                                pendingProtectedChannelState,
                                parentalPinInputState,
                                parentalPinErrorState,
                        ).invoke(this, index) },
                    )
                }
            }

            Column(
                modifier = Modifier.weight(1f),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                    ) {
                        LocalizedText(
                            selectedCategoryName,
                            color = tokens.colors.primaryText,
                            fontSize = tokens.typography.sp(28),
                            fontWeight = FontWeight.ExtraBold,
                        )
                        // The count is taken from the filtered projection, not from the raw
                        // channel lists in state.
                        LocalizedText(
                            "${visibleChannels.size} channels",
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.sp(15),
                        )
                    }

                    // Shown only when the view model holds an error, in 360dp cut to two lines.
                    state.errorMessage?.let {
                        LocalizedText(
                            it,
                            modifier = Modifier.width(360.dp),
                            color = tokens.colors.error,
                            fontSize = tokens.typography.sp(14),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))

                // The empty message needs three things: a current projection, no channels and no
                // refresh running. While the projection is building or a refresh is running, the
                // list is drawn instead, even if empty, so "No channels" does not flash during a
                // load.
                if (currentProjection != null && visibleChannels.isEmpty() && !state.isRefreshing) {
                    EmptyChannelsMessage(categoryName = selectedCategoryName)
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Keyed by channel id, so ids in visibleChannels must be distinct. Each
                        // item also gets settingsState and the gate holders.
                        @Suppress("UNCHECKED_CAST")
                        items(
                            count = visibleChannels.size,
                            key = LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x58x57x56x2(
                                { channel: Any? -> (channel as Channel).id },
                                visibleChannels,
                            ),
                            contentType = LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x58x57x56x3(
                                LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x58x57x56x1,
                                visibleChannels,
                            ),
                            itemContent = { index -> LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x58x57x56x4(
                                    visibleChannels,
                                    favoriteChannelIds,
                                    parentalControls,
                                    viewModel,
                                    settingsState,
                                    pendingProtectedChannelState,
                                    pendingProtectedCategoryIdState,
                                    parentalPinInputState,
                                    parentalPinErrorState,
                            ).invoke(this, index) },
                        )
                    }
                }
            }
        }

        // The overlay appears whenever a category or a channel is parked. The title tells which by
        // checking the channel first.
        val parentalPrompt = pendingProtectedCategoryId != null || pendingProtectedChannel != null
        if (parentalPrompt) {
            PinUnlockOverlay(
                title = if (pendingProtectedChannel != null) "Unlock blocked channel" else "Unlock blocked group",
                subtitle = "Enter the parental PIN to continue.",
                pin = parentalPinInput,
                error = parentalPinError,
                onPinChange = {
                    parentalPinInput = it
                    parentalPinError = null
                },
                onSubmit = {
                    if (verifyParentalPin()) {
                        // Both targets are read before clearParentalGate nulls them, so the replay
                        // below still knows what was parked.
                        val categoryId = pendingProtectedCategoryId
                        val channel = pendingProtectedChannel
                        clearParentalGate()
                        if (categoryId != null) {
                            // If the parked category vanished from the projection while the prompt
                            // was open, category is null, so providerCategoryId is null but the id
                            // is still selected.
                            val category = visibleCategories.firstOrNull { it.id == categoryId }
                            // Applies the same provider-id rule as selectCategoryWithParentalGate,
                            // so an unlocked category loads the same way as one that was never
                            // locked.
                            val providerCategoryId = when {
                                category == null -> null
                                QualifiedCategoryKey.decodeOrNull(category.id) != null ->
                                    category.id.takeIf { category.type == LiveTvOrganizedCategoryType.Provider }
                                else -> providerCategoryIdForOrganizedLoad(category, organization)
                            }
                            viewModel.selectCategory(categoryId, providerCategoryId)
                        } else if (channel != null) {
                            // The channel goes straight to playChannel, because the PIN has just
                            // been checked and running the gate again would only park it a second
                            // time.
                            viewModel.playChannel(channel)
                        }
                    }
                },
                onCancel = ::clearParentalGate,
            )
        }
    }
}

/**
 * Starts a channel unless requiresParentalPin says the current settings lock it. In that case
 * nothing plays until the overlay in LiveTvScreen accepts the PIN.
 */
internal fun playChannelWithParentalGate(
    settings: ParentalControlSettings,
    viewModel: LiveTvViewModel,
    pendingProtectedChannel: MutableState<Channel?>,
    pendingProtectedCategoryId: MutableState<String?>,
    parentalPinInput: MutableState<String>,
    parentalPinError: MutableState<String?>,
    channel: Channel,
) {
    // Protected channels wait for the PIN before playback starts.
    if (channel.requiresParentalPin(settings)) {
        // The channel is parked and any parked category is cleared, so the overlay shows the
        // channel title. Old input and error are wiped so each prompt starts empty.
        pendingProtectedChannel.value = channel
        pendingProtectedCategoryId.value = null
        parentalPinInput.value = ""
        parentalPinError.value = null
        return
    }
    viewModel.playChannel(channel)
}

/**
 * Opens a category unless it belongs to a blocked group. A blocked one is parked for the PIN
 * overlay and later replayed by LiveTvScreen's submit handler with the same provider-id rule.
 */
internal fun selectCategoryWithParentalGate(
    settings: ParentalControlSettings,
    viewModel: LiveTvViewModel,
    organization: LiveTvSourceOrganization?,
    pendingProtectedCategoryId: MutableState<String?>,
    pendingProtectedChannel: MutableState<Channel?>,
    parentalPinInput: MutableState<String>,
    parentalPinError: MutableState<String?>,
    category: ResolvedLiveTvCategory,
) {
    // Works out the group id that the blocked list is matched against. A qualified key uses its
    // inner categoryId. Otherwise sourceCategoryId is used, and failing that the category's own
    // id. For example, a category with id "c7" and sourceCategoryId "42" is checked as "42".
    val key = QualifiedCategoryKey.decodeOrNull(category.id)
    val blockedGroupId = key?.categoryId ?: category.sourceCategoryId ?: category.id
    // All four conditions must hold. With controls off, no PIN set, or group locking turned off, a
    // category on the blocked list still opens directly.
    if (settings.enabled && settings.hasPin && settings.requirePinForBlockedGroups &&
        settings.blockedGroupIds.contains(blockedGroupId)
    ) {
        // The category is parked and any parked channel is cleared, so the overlay shows the group
        // title. Input and error start empty.
        pendingProtectedCategoryId.value = category.id
        pendingProtectedChannel.value = null
        parentalPinInput.value = ""
        parentalPinError.value = null
        return
    }
    // A qualified category passes its own id as the provider id only when its type is Provider,
    // and passes null otherwise. Plain ids go through the organization lookup.
    val providerCategoryId = if (key != null) {
        category.id.takeIf { category.type == LiveTvOrganizedCategoryType.Provider }
    } else {
        providerCategoryIdForOrganizedLoad(category, organization)
    }
    viewModel.selectCategory(category.id, providerCategoryId)
}

/**
 * Full-screen prompt shown while no source is connected. Its one button opens source setup, and
 * D-pad left opens the menu.
 */
@Composable
private fun ConnectSourcePrompt(
    onOpenSource: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tokens = LocalAppearanceTokens.current
    Column(
        modifier = modifier.fillMaxSize().background(tokens.colors.background).padding(54.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        LocalizedText(
            "Connect a source",
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(34),
            fontWeight = FontWeight.ExtraBold,
        )
        Spacer(modifier = Modifier.height(10.dp))
        LocalizedText(
            "Add your legal Xtream Codes credentials before browsing live categories.",
            color = tokens.colors.secondaryText,
            fontSize = tokens.typography.sp(17),
        )
        Spacer(modifier = Modifier.height(26.dp))
        NerdyButton("Open Source", onOpenSource, modifier = Modifier.navigateLeftOnKeyUp(onOpenMenu), width = 170.dp)
    }
}

/**
 * Filled panel shown in place of the channel list when the current projection has no channels,
 * naming the selected category.
 */
@Composable
private fun EmptyChannelsMessage(categoryName: String) {
    val tokens = LocalAppearanceTokens.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.surfaceElevated, RoundedCornerShape(8.dp))
            .padding(34.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LocalizedText(
            "No $categoryName channels",
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(22),
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(8.dp))
        LocalizedText("Refresh after connecting a valid source.", color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(15))
    }
}

/**
 * Draws the buttons that the menu settings list for the ChannelList context, in their order. Each
 * button is a fixed 190 by 42 dp, and D-pad left on any of them opens the main menu.
 */
@Composable
private fun ChannelListMenu(
    settings: MenuSettings,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onOpenFavorites: () -> Unit,
    onOpenRecent: () -> Unit,
    onOpenAll: () -> Unit,
    onOpenGuide: () -> Unit,
    onOpenMenu: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        settings.layoutFor(MenuContext.ChannelList).visibleButtons.forEach { item ->
            val action = item.action
            // Search is not offered on this screen.
            val enabled = when (action) {
                // Refresh is disabled and relabelled while a refresh runs, so it cannot be started
                // twice from this button.
                MenuAction.RefreshChannels -> !isRefreshing
                MenuAction.Search -> false
                else -> true
            }
            NerdyButton(
                text = when (action) {
                    MenuAction.RefreshChannels -> if (isRefreshing) "Refreshing" else action.label
                    else -> action.label
                },
                onClick = when (action) {
                    MenuAction.OpenFavorites -> onOpenFavorites
                    MenuAction.OpenRecentChannels -> onOpenRecent
                    MenuAction.OpenAllChannels -> onOpenAll
                    MenuAction.OpenGuide -> onOpenGuide
                    MenuAction.RefreshChannels -> onRefresh
                    else -> { {} }
                },
                enabled = enabled,
                width = 190.dp,
                height = 42.dp,
                modifier = Modifier.navigateLeftOnKeyUp(onOpenMenu),
            )
        }
    }
}

/**
 * Chooses which provider category id the view model should load for a category. With no saved
 * organization entry, the category's sourceCategoryId is used. A saved Provider entry with no
 * added channels uses its saved providerCategoryId. Any other saved entry, such as a non-Provider
 * entry or a Provider with added channels, gives null.
 */
fun providerCategoryIdForOrganizedLoad(
    category: ResolvedLiveTvCategory,
    organization: LiveTvSourceOrganization?,
): String? {
    val saved = organization?.category(category.id)
    return when {
        saved == null -> category.sourceCategoryId
        saved.type == LiveTvOrganizedCategoryType.Provider && saved.addedChannelIds.isEmpty() ->
            saved.providerCategoryId
        else -> null
    }
}

/** D-pad left, on release, runs the action (the screen opens the main menu with it). */
private fun Modifier.navigateLeftOnKeyUp(onNavigateLeft: () -> Unit): Modifier =
    onPreviewKeyEvent { event ->
        if (
            event.type == KeyEventType.KeyUp &&
            (event.key == Key.DirectionLeft || event.key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        ) {
            // Returning true consumes only the key-up. All other events, including the matching
            // key-down, pass on to normal handling.
            onNavigateLeft()
            true
        } else {
            false
        }
    }

/**
 * Fixed 50dp row used for Favorites, Recent, All Channels and each category. Focus wins over
 * selection for the background. A selected but unfocused row keeps the focus border color with a
 * 1dp width, and a focused row gets 3dp.
 */
@Composable
internal fun CategoryRow(
    title: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onNavigateLeft: () -> Unit,
    onClick: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    var focused by remember { mutableStateOf(false) }
    val background = when {
        focused -> tokens.colors.focusBackground
        selected -> tokens.colors.selectedRow
        else -> tokens.colors.surface
    }
    val contentColor = when {
        focused -> tokens.colors.focusedText
        else -> tokens.colors.primaryText
    }

    // The clickable has no indication, so focus and selection are shown only through background,
    // border and text weight.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(background, RoundedCornerShape(8.dp))
            .border(
                width = if (focused) 3.dp else 1.dp,
                color = if (focused || selected) tokens.colors.focusBorder else tokens.colors.border,
                shape = RoundedCornerShape(8.dp),
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .onPreviewKeyEvent { event ->
                // D-pad left on release leaves the category list.
                if (
                    event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionLeft || event.key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                ) {
                    // The key-up is consumed after calling onNavigateLeft; the key-down is not
                    // touched here.
                    onNavigateLeft()
                    true
                } else {
                    false
                }
            }
            .onFocusChanged { focused = it.isFocused }
            .focusable(),
        contentAlignment = Alignment.CenterStart,
    ) {
        LocalizedText(
            title,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = contentColor,
            fontSize = tokens.typography.sp(16),
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * A channel line with two focus targets: the wide row plays through onClick, and the separate Save
 * button calls onSave. selected only switches the "Saved" label and the button text, and it does
 * not change the row's colors.
 */
@Composable
internal fun ChannelRow(
    channel: com.nordavex.nerdypopcorn.domain.Channel,
    nameCleanup: ChannelNameCleanupSettings,
    selected: Boolean,
    onClick: () -> Unit,
    onSave: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    val tokens = LocalAppearanceTokens.current
    val background = when {
        focused -> tokens.colors.focusBackground
        else -> tokens.colors.surface
    }
    val textColor = when {
        focused -> tokens.colors.focusedText
        else -> tokens.colors.primaryText
    }
    val secondaryColor = when {
        // Focused secondary text uses the focused text color at 78% alpha, so it stays readable on
        // the focus background.
        focused -> tokens.colors.focusedText.copy(alpha = 0.78f)
        else -> tokens.colors.secondaryText
    }
    // Recomputed on every recomposition from the raw name and the user's cleanup settings. The raw
    // channel.name is never shown.
    val cleanChannelName = ChannelNameCleaner.displayName(channel.name, nameCleanup)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clip(RoundedCornerShape(8.dp)),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
            // Only this inner row is focusable and clickable, so moving focus to the Save button
            // does not give the channel row a focus style.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        color = background,
                        shape = RoundedCornerShape(8.dp),
                    )
                    .border(
                        width = if (focused) 3.dp else 1.dp,
                        color = if (focused) tokens.colors.focusBorder else tokens.colors.border,
                        shape = RoundedCornerShape(8.dp),
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        role = Role.Button,
                        onClick = onClick,
                    )
                    .onFocusChanged { focused = it.isFocused }
                    .focusable()
                    .padding(horizontal = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Shows the stream id in a fixed 72dp column so names line up across rows.
                LocalizedText(
                    "${channel.streamId}",
                    modifier = Modifier.width(72.dp),
                    color = secondaryColor,
                    fontSize = tokens.typography.sp(14),
                    maxLines = 1,
                )

                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    LocalizedText(
                        cleanChannelName,
                        color = textColor,
                        fontSize = tokens.typography.sp(18),
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Shows the container extension in upper case, or "Live stream" when the
                    // channel has none.
                    LocalizedText(
                        channel.containerExtension?.uppercase() ?: "Live stream",
                        color = secondaryColor,
                        fontSize = tokens.typography.sp(13),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }

                if (selected) {
                    LocalizedText(
                        "Saved",
                        color = secondaryColor,
                        fontSize = tokens.typography.sp(13),
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                }
            }

            // Kept outside the clickable inner row, so pressing Save never starts playback.
            NerdyButton(
                text = if (selected) "Saved" else "Save",
                onClick = onSave,
                width = 112.dp,
                height = 48.dp,
            )
    }
}
