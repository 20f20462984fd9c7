/*
 * Draws one channel of the group selection summary as a single line of text. The text is the name
 * that channelPresentation.displayName returns for the channel's raw name. Each row is 34dp tall,
 * with an ellipsis when the name overflows, and sits on a rounded dark panel. The name's colour
 * and font size come from the AppearanceTokens it holds, and the panel colour comes from
 * guideSurfaceDark.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.ChannelPresentationState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

class GuideScreenGuideChannelGroupSelectionSummaryLambdaLambdaLambdaInlinedItemsDefaultClosure1149x1148x1147x4(
    private val items: List<Channel>,
    private val channelPresentation: ChannelPresentationState,
    private val appearance: AppearanceTokens,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws before any text is drawn.
        val channel = items[index]
        // Modifier order matters here: clip comes before background, so the 52% dark fill takes
        // the rounded shape, and padding comes after background, so the 10dp by 8dp inset sits
        // inside the filled area.
        LocalizedText(
            text = channelPresentation.displayName(channel.name),
            color = appearance.colors.primaryText.copy(alpha = 0.86f),
            fontSize = appearance.typography.sp(11),
            modifier = Modifier
                .fillMaxWidth()
                .height(34.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(guideSurfaceDark().copy(alpha = 0.52f))
                .padding(horizontal = 10.dp, vertical = 8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
