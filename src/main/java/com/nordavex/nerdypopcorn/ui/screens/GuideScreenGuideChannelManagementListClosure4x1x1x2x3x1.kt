/*
 * Handles keys on one channel-management row: left and right call the matching navigation
 * callback, and up and down are consumed only at the ends of the list.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import com.nordavex.nerdypopcorn.domain.Channel

internal class GuideScreenGuideChannelManagementListClosure4x1x1x2x3x1(
    private val onNavigateLeft: () -> Unit,
    private val onNavigateRight: () -> Unit,
    private val index: Int,
    private val channels: List<Channel>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val isDPadLeft = event.key == Key.DirectionLeft || event.key.nativeKeyCode == 21
        val isDPadRight = event.key == Key.DirectionRight || event.key.nativeKeyCode == 22
        if (isDPadLeft || isDPadRight) {
            if (event.type == KeyEventType.KeyDown) {
                if (isDPadLeft) {
                    onNavigateLeft()
                } else {
                    onNavigateRight()
                }
            }
            // Both key down and key up of a horizontal press are consumed, but the callback runs
            // only on key down, so one press triggers it once.
            return true
        } else {
            val direction = if (event.key == Key.DirectionUp || event.key.nativeKeyCode == 19) {
                -1
            } else if (event.key == Key.DirectionDown || event.key.nativeKeyCode == 20) {
                1
            } else {
                // Example: index 0 with Up gives true and keeps focus on the first row; index 3 of
                // ten with Down gives false, so focus moves on. Other keys give 0 and are never
                // consumed.
                0
            }
            // Consume vertical moves that would leave the first or last channel.
            return (direction < 0 && index == 0) || (direction > 0 && index == channels.lastIndex)
        }
    }
}
