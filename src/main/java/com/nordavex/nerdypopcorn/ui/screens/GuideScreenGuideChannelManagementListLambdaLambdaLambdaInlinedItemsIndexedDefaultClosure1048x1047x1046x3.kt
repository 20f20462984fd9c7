/*
 * Draws one row of the channel-management list for a lazy list: the row index picks a channel from
 * items, and the row shows a selection mark, a logo and the channel's display name. Each row keeps
 * its own remembered focus flag, which is handed to the focus-change handler and drives the
 * background brush, border width and colour, and the text alpha and weight. Clicks, key presses
 * and focus changes go to small handler objects built from the constructor's callbacks. Each
 * handler is remembered, so it is rebuilt only when its inputs change. Only the row at
 * preferredIndex carries the shared focus requester, so a focus request through it lands on that
 * row.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.text.font.FontWeight

import androidx.compose.ui.Alignment

import androidx.compose.ui.input.key.onPreviewKeyEvent

import androidx.compose.ui.focus.onFocusChanged

import androidx.compose.ui.focus.focusRequester

import androidx.compose.foundation.shape.RoundedCornerShape

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.ChannelPresentationState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

/**
 * Every value the row content reads; items is indexed by the lazy-list position, while channels
 * goes separately to the key handler.
 */
class GuideScreenGuideChannelManagementListLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1048x1047x1046x3(
        private val items: List<Channel>,
        private val selectedChannelIds: Set<String>,
        private val preferredIndex: Int,
        private val preferredFocusRequester: FocusRequester,
        private val onChannelSelected: (Channel) -> Unit,
        private val onNavigateLeft: () -> Unit,
        private val onNavigateRight: () -> Unit,
        private val channels: List<Channel>,
        private val onChannelFocused: (Channel) -> Unit,
        private val channelPresentation: ChannelPresentationState,
        private val appearance: AppearanceTokens,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The lazy list must pass an index inside items, or this lookup throws.
        val channel = items[index]
        // Keyed on the channel id, so if the list reorders and another channel lands at this
        // index, its focus flag starts at false instead of inheriting the old row's.
        val focusedState = remember(channel.id) { mutableStateOf(false) }
        val focused by focusedState
        // Selection is decided by id membership, so rows whose channels share an id are all
        // marked.
        val selected = channel.id in selectedChannelIds
        // Only the preferred row is attached to the list's focus requester.
        val focusModifier = if (index == preferredIndex) {
            Modifier.focusRequester(preferredFocusRequester)
        } else {
            Modifier
        }
        // Modifier order matters: onFocusChanged sits before focusable so it sees that node's
        // focus, and the key handler sits above it so key presses on the focused row reach it
        // first.
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(
                                brush = if (focused) guideFocusedTileBrush() else guideSurfaceTileBrush(),
                                shape = RoundedCornerShape(5.dp),
                        )
                        .border(
                                width = if (focused) 2.dp else 1.dp,
                                color = when {
                                    // A focused row gets a 2 dp full-colour border; other rows get
                                    // a 1 dp border at half alpha.
                                    focused -> guideFocusBorder()
                                    else -> guideBorder().copy(alpha = 0.5f)
                                },
                                shape = RoundedCornerShape(5.dp),
                        )
                        .clickable(
                                interactionSource = remember(channel.id) { MutableInteractionSource() },
                                indication = null,
                                role = Role.Button,
                                onClick = remember(onChannelSelected, channel) {
                                    // Keyed on the callback and the channel, so a click always
                                    // reports the channel currently shown in this row.
                                    GuideScreenGuideChannelManagementListClosure4x1x1x2x2x1(onChannelSelected, channel)
                                },
                        )
                        .onPreviewKeyEvent(
                                    remember(onNavigateLeft, onNavigateRight, index, channels) {
                                        // Keyed on index and channels, so the key handler is
                                        // rebuilt whenever the row moves or the channel list
                                        // changes.
                                        GuideScreenGuideChannelManagementListClosure4x1x1x2x3x1(
                                                onNavigateLeft,
                                                onNavigateRight,
                                                index,
                                                channels,
                                        )
                                    },
                        )
                        .then(focusModifier)
                        .onFocusChanged(
                                    remember(focusedState, onChannelFocused, channel) {
                                        // The handler gets the focus state holder itself rather
                                        // than its current value, so it keeps working across
                                        // recompositions.
                                        GuideScreenGuideChannelManagementListClosure4x1x1x2x4x1(
                                                onChannelFocused,
                                                channel,
                                                focusedState,
                                        )
                                    },
                        )
                        .focusable(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
        ) {
            // The display name is computed once and reused for the logo's description, its
            // fallback label and the visible text.
            val channelLabel = channelPresentation.displayName(channel.name)
            GuideChannelSelectionMark(
                    selected = selected,
                    pinned = false,
                    focused = focused,
            )
            GuideChannelLogo(
                    contentDescription = channelLabel,
                    imageUrl = channelPresentation.logoUrl(channel),
                    fallbackLabel = channelPresentation.missingLogoLabel(channelLabel),
                    logoWidth = 38.dp,
                    logoHeight = 26.dp,
                    onError = remember { GuideScreenGuideChannelManagementListClosure4x1x1x2x5x1x1 },
            )
            // weight(1f) gives the name the width left after the mark and logo; long names wrap to
            // two lines and then end in an ellipsis.
            LocalizedText(
                    text = channelLabel,
                    modifier = Modifier.weight(1f),
                    color = appearance.colors.primaryText.copy(alpha = if (focused) 1f else 0.88f),
                    fontSize = appearance.typography.sp(11),
                    fontWeight = if (focused) FontWeight.ExtraBold else FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
            )
        }
    }
}
