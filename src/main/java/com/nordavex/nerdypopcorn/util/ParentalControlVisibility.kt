package com.nordavex.nerdypopcorn.util

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import java.util.Locale

private val ADULT_GROUP_WORDS = setOf("adult", "adults", "xxx", "porn", "18+", "+18", "erotic", "sexy")

/** A group name that reads as adult content ("XXX Movies", "Adults 18+"). */
fun isAdultGroupName(name: String?): Boolean {
    val normalized = name?.lowercase(Locale.US)?.trim().orEmpty()
    if (normalized.isEmpty()) return false
    val words = normalized.split(' ', '|', ':', '-', '_', '/', '(', ')', '[', ']', '.', ',')
    return words.any { it in ADULT_GROUP_WORDS } || "xxx" in normalized || "18+" in normalized
}

/** The category is removed from lists while "hide adult groups" is on and its name reads as adult. */
fun isHiddenByParentalControls(category: LiveCategory, parentalControls: ParentalControlSettings): Boolean =
    parentalControls.hideAdultGroups && isAdultGroupName(category.name)

/** The channel is removed when its provider category is hidden by the adult-group rule. */
fun isHiddenByAdultGroup(
    channel: Channel,
    parentalControls: ParentalControlSettings,
    categoriesById: Map<String, LiveCategory>,
): Boolean {
    if (!parentalControls.hideAdultGroups) return false
    val category = channel.categoryId?.let(categoriesById::get) ?: return false
    return isHiddenByParentalControls(category, parentalControls)
}

@JvmName("channelIsHiddenByAdultGroup")
fun Channel.isHiddenByAdultGroup(
    parentalControls: ParentalControlSettings,
    categoriesById: Map<String, LiveCategory>,
): Boolean = isHiddenByAdultGroup(this, parentalControls, categoriesById)

/** Playing the channel asks for the parental PIN: it is blocked itself or sits in a blocked group. */
fun Channel.requiresParentalPin(parentalControls: ParentalControlSettings): Boolean =
    parentalControls.enabled &&
        parentalControls.hasPin &&
        (
            parentalControls.blocksChannel(id) ||
                QualifiedChannelKey.decodeOrNull(id)?.channelId?.let(parentalControls::blocksChannel) == true ||
                parentalControls.requirePinForBlockedGroups &&
                categoryId?.let { it in parentalControls.blockedGroupIds || QualifiedCategoryKey.decodeOrNull(it)?.categoryId in parentalControls.blockedGroupIds } == true
            )
