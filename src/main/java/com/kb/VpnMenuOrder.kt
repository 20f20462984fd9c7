/*
 * Moves the VPN button of the left navigation menu to the slot just after Streams, leaving every
 * other list untouched.
 */
package com.kb

import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuButtonLayout
import com.nordavex.nerdypopcorn.settings.MenuContext

/**
 * Keeps the VPN button of the left menu right after the Streams button, whatever order was saved.
 */
object VpnMenuOrder {
    /**
     * Example: Home, Vpn, Streams, Settings gives rest Home, Streams, Settings, and streamsIndex 1
     * puts Vpn at index 2. Only the first OpenVpn button moves; with no Streams button the input
     * comes back unchanged.
     */
    @JvmStatic
    fun reorder(buttons: List<MenuButtonLayout>, context: MenuContext): List<MenuButtonLayout> {
        if (context != MenuContext.LeftNavigation) return buttons
        val vpn = buttons.firstOrNull { it.action == MenuAction.OpenVpn } ?: return buttons
        val rest = buttons - vpn
        val streamsIndex = rest.indexOfFirst { it.action == MenuAction.OpenStreams }
        if (streamsIndex < 0) return buttons
        return rest.toMutableList().apply { add(streamsIndex + 1, vpn) }
    }
}
