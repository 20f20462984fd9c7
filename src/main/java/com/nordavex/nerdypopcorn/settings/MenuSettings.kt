/*
 * Stores the startup destination, the player-destination flag and one menu layout per context, and
 * both reads and updates go through sanitized layouts.
 */
package com.nordavex.nerdypopcorn.settings

data class MenuSettings(
    val startDestination: StartupDestination = StartupDestination.Source,
    val showPlayerDestination: Boolean = true,
    val layouts: List<MenuLayout> = MenuLayout.defaults()
) {
    /**
     * A context without a saved layout gets its default.
     */
    fun layoutFor(context: MenuContext): MenuLayout = layouts.firstOrNull { it.context == context }?.sanitized() ?: MenuLayout.defaultFor(context)

    /**
     * Returns false when the action is absent from the context's layout.
     */
    fun isVisible(context: MenuContext, action: MenuAction): Boolean = layoutFor(context).buttons.firstOrNull { it.action == action }?.visible == true

    fun updateLayout(context: MenuContext, transform: MenuLayout.() -> MenuLayout): MenuSettings {
        val updated = layoutFor(context).transform().sanitized()
        // Every context is rebuilt through layoutFor, so missing or duplicate saved layouts become
        // one sanitized layout each.
        return copy(layouts = MenuContext.entries.map { if (it == context) updated else layoutFor(it) })
    }

    fun resetLayout(context: MenuContext): MenuSettings = updateLayout(context) { MenuLayout.defaultFor(context) }

    fun resetAllLayouts(): MenuSettings = copy(layouts = MenuLayout.defaults())
}
