/*
 * Pairs one menu action with whether its button shows, which is visible by default.
 */
package com.nordavex.nerdypopcorn.settings

data class MenuButtonLayout(
    val action: MenuAction,
    val visible: Boolean = true,
)
