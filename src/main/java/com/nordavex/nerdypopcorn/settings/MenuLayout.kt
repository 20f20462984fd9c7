/*
 * Keeps each context's list of menu buttons in line with the actions that context supports.
 * sanitized() does the work: it rebuilds the list from the supported actions, keeps saved order
 * and visibility, appends actions not yet saved, passes the result through VpnMenuOrder.reorder
 * and turns a fallback button on when none is visible. Every mutator sanitizes first, edits that
 * copy, then sanitizes again, so callers never pre-clean their input.
 */
package com.nordavex.nerdypopcorn.settings

import com.kb.VpnMenuOrder

data class MenuLayout(val context: MenuContext, val buttons: List<MenuButtonLayout>) {
    /**
     * Re-runs sanitized() on every access, so the result reflects the fallback visibility rules
     * rather than the raw saved list.
     */
    val visibleButtons: List<MenuButtonLayout> get() = sanitized().buttons.filter { it.visible }
    val advancedActionsVisible: Boolean get() = sanitized().buttons.any { it.action.isAdvanced && it.visible }

    fun sanitized(): MenuLayout {
        // Supported actions follow MenuAction.entries order, and saved entries for actions this
        // context does not support are dropped below.
        val supported = MenuAction.entries.filter { it.supportedContexts.contains(context) }
        // If the saved list repeats an action, associateBy keeps the last entry's visibility.
        val byAction = buttons.associateBy { it.action }
        // Settings and exit stay visible in the left navigation; unknown actions default to visible.
        val defaultVisible = supported.map { action ->
            val visible = if (context == MenuContext.LeftNavigation && action in listOf(MenuAction.OpenSettings, MenuAction.ExitApp)) true else byAction[action]?.visible ?: true
            MenuButtonLayout(action, visible)
        }
        // Keep the saved order, then append supported actions that were not saved yet.
        val ordered = buttons.mapNotNull { saved -> defaultVisible.firstOrNull { it.action == saved.action } }
        // For example, saved [B, A] with supported [A, B, C] gives ordered [B, A] and missing [C].
        val missing = defaultVisible.filter { item -> ordered.none { it.action == item.action } }
        val reordered = VpnMenuOrder.reorder(ordered + missing, context)
        // At least one button must stay visible; fall back to the first default action.
        return if (reordered.any { it.visible }) copy(buttons = reordered)
        else copy(buttons = reordered.map { if (it.action == defaultFor(context).buttons.first().action) it.copy(visible = true) else it })
    }

    fun toggle(action: MenuAction): MenuLayout {
        val base = sanitized()
        // An action not in this context returns the sanitized layout unchanged.
        val current = base.buttons.firstOrNull { it.action == action } ?: return base
        // Settings and exit cannot be toggled in the left navigation, which matches the forced
        // visibility in sanitized().
        if (base.context == MenuContext.LeftNavigation && action in listOf(MenuAction.OpenSettings, MenuAction.ExitApp)) return base
        // Hiding the only visible button is refused, while showing a hidden one goes ahead.
        if (current.visible && base.visibleButtons.size <= 1) return base
        return base.copy(buttons = base.buttons.map { if (it.action == action) it.copy(visible = !it.visible) else it }).sanitized()
    }

    fun setAdvancedActionsVisible(visible: Boolean): MenuLayout {
        val base = sanitized()
        return base.copy(buttons = base.buttons.map {
            // This parses as !advanced || (LeftNavigation && OpenSettings), so non-advanced
            // buttons and left-navigation settings keep their state and every other advanced
            // button takes the new value.
            if (!it.action.isAdvanced || base.context == MenuContext.LeftNavigation && it.action == MenuAction.OpenSettings) it else it.copy(visible = visible)
        }).sanitized()
    }

    fun move(action: MenuAction, delta: Int): MenuLayout {
        val base = sanitized()
        val from = base.buttons.indexOfFirst { it.action == action }
        // An absent action has index -1 and leaves the layout as sanitized.
        if (from < 0) return base
        // The target is clamped to the list bounds: from 1 with delta -5 gives 0, and a clamped
        // move that lands on the same index changes nothing.
        val to = (from + delta).coerceIn(0, base.buttons.lastIndex)
        if (to == from) return base
        val buttonsMutable = base.buttons.toMutableList()
        val item = buttonsMutable.removeAt(from)
        buttonsMutable.add(to, item)
        return copy(buttons = buttonsMutable).sanitized()
    }

    fun moveToFirst(action: MenuAction): MenuLayout {
        val base = sanitized()
        val from = base.buttons.indexOfFirst { it.action == action }
        // This covers both an absent action (-1) and one that is already first.
        if (from <= 0) return base
        val buttonsMutable = base.buttons.toMutableList()
        buttonsMutable.add(0, buttonsMutable.removeAt(from))
        return copy(buttons = buttonsMutable).sanitized()
    }

    companion object {
        /**
         * Every button starts visible, and sanitized() falls back to the first action listed here.
         */
        fun defaultFor(context: MenuContext): MenuLayout {
            val actions = when (context) {
                MenuContext.LeftNavigation -> listOf(MenuAction.OpenSource, MenuAction.OpenLiveTv, MenuAction.OpenGuide, MenuAction.OpenFavorites, MenuAction.OpenSports, MenuAction.OpenStreams, MenuAction.OpenVpn, MenuAction.OpenRecordings, MenuAction.OpenPlayer, MenuAction.OpenSettings, MenuAction.ExitApp)
                MenuContext.ChannelList -> listOf(MenuAction.RefreshChannels, MenuAction.OpenFavorites, MenuAction.OpenRecentChannels, MenuAction.OpenAllChannels, MenuAction.OpenGuide, MenuAction.Search)
                MenuContext.Guide -> listOf(MenuAction.RefreshGuide, MenuAction.ReturnToCurrentProgram, MenuAction.PreviousGuideWindow, MenuAction.NextGuideWindow, MenuAction.ToggleGuideDensity, MenuAction.ToggleGuidePreview, MenuAction.Search)
                MenuContext.Player -> listOf(MenuAction.TogglePlayPause, MenuAction.RetryPlayback, MenuAction.ToggleFavorite, MenuAction.PlayerInfo, MenuAction.AudioSubtitle, MenuAction.ExitPlayer)
                MenuContext.VodPlaceholder -> listOf(MenuAction.VodHome, MenuAction.VodCategories, MenuAction.Search, MenuAction.OpenFavorites, MenuAction.OpenSettings)
            }
            return MenuLayout(context, actions.map { MenuButtonLayout(it, true) })
        }

        /**
         * Returns one default layout per MenuContext entry, in enum order.
         */
        fun defaults(): List<MenuLayout> = MenuContext.entries.map { defaultFor(it) }
    }
}
