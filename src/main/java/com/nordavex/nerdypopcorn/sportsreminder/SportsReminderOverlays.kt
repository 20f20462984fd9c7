/*
 * Draws the two reminder overlays. SportsReminderAlertOverlay sits in the bottom-right corner and
 * turns a SportsReminderTrigger into a title, one detail line and Watch / Dismiss buttons, passing
 * both choices back to the caller. SportsReminderNoticeOverlay shows a SportsReminderNotice as a
 * title and message in the top-right corner. Both use fixed colours and text sizes rather than the
 * appearance tokens that the sports menu uses.
 */
package com.nordavex.nerdypopcorn.sportsreminder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The alert of a fired reminder: the event, the auto-tune countdown or a failure message, and
 * Watch / Dismiss. Focus starts on Watch so the remote's Select confirms.
 */
@Composable
fun SportsReminderAlertOverlay(
    trigger: SportsReminderTrigger,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val confirmFocus = remember { FocusRequester() }
    // The effect is keyed on the event key, so focus returns to Watch when another reminder's
    // alert replaces this one. runCatching absorbs the exception requestFocus throws while its
    // requester is not yet attached to the button.
    LaunchedEffect(trigger.reminder.eventKey) {
        runCatching { confirmFocus.requestFocus() }
    }
    val reminder = trigger.reminder
    // The detail line takes the first available of three sources. First comes an explicit message,
    // then a countdown such as Tuning in 5 s…, then league and preferred channel joined by a
    // middle dot, with a blank league dropped. When every source is empty the result is an empty
    // string.
    val detail = trigger.message
        ?: trigger.countdownSeconds?.let { seconds -> "Tuning in $seconds s…" }
        ?: listOfNotNull(reminder.league?.takeIf(String::isNotBlank), reminder.preferredChannelName).joinToString(" · ")
    Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.BottomEnd) {
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .background(Color(0xE6101418), RoundedCornerShape(16.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(text = "Starting now", color = Color(0xFFB8C4D0), fontSize = 14.sp)
            Text(text = reminder.title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            // A blank detail, as when there is no league and no channel name, leaves the line out
            // instead of drawing an empty gap.
            if (detail.isNotBlank()) Text(text = detail, color = Color(0xFFDDE3EA), fontSize = 15.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(onClick = onConfirm, modifier = Modifier.focusRequester(confirmFocus)) {
                    Text(text = "Watch")
                }
                OutlinedButton(onClick = onDismiss) {
                    Text(text = "Dismiss")
                }
            }
        }
    }
}

/**
 * A short banner about a saved reminder whose event changed.
 */
@Composable
fun SportsReminderNoticeOverlay(notice: SportsReminderNotice) {
    // The notice uses the same backdrop colour as the alert but smaller corners, padding and text,
    // and it has no buttons or focus handling.
    Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.TopEnd) {
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .background(Color(0xE6101418), RoundedCornerShape(12.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(text = notice.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(text = notice.message, color = Color(0xFFDDE3EA), fontSize = 14.sp)
        }
    }
}
