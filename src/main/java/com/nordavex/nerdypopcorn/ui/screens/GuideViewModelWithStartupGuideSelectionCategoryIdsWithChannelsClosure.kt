/*
 * Function object that maps a Channel to its category id, which may be null.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal object GuideViewModelWithStartupGuideSelectionCategoryIdsWithChannelsClosure : (Channel) -> String? {
    override fun invoke(channel: Channel): String? = channel.categoryId
}
