package com.nordavex.nerdypopcorn.sportsreminder

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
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
 * One choice of a sports event menu; key identifies it for the initial focus.
 */
data class SportsReminderMenuOption(
    val key: String,
    val label: String,
    val onSelect: () -> Unit,
)

/**
 * A centred menu about one sports event: title, a line of guidance and one button per option.
 * Focus starts on the option whose key is initialFocusKey (else the first); Back dismisses.
 */
@Composable
fun SportsReminderMenuOverlay(
    title: String,
    message: String,
    options: List<SportsReminderMenuOption>,
    initialFocusKey: String?,
    onDismiss: () -> Unit,
) {
    val focusRequesters = remember(options.map { it.key }) { options.map { FocusRequester() } }
    BackHandler(onBack = onDismiss)
    LaunchedEffect(title, initialFocusKey, focusRequesters) {
        val index = options.indexOfFirst { it.key == initialFocusKey }.takeIf { it >= 0 } ?: 0
        focusRequesters.getOrNull(index)?.let { requester -> runCatching { requester.requestFocus() } }
    }
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0x99000000)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .background(Color(0xE6101418), RoundedCornerShape(16.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(text = title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            if (message.isNotBlank()) Text(text = message, color = Color(0xFFDDE3EA), fontSize = 15.sp)
            options.forEachIndexed { index, option ->
                OutlinedButton(
                    onClick = option.onSelect,
                    modifier = Modifier.fillMaxWidth().focusRequester(focusRequesters[index]),
                ) {
                    Text(text = option.label)
                }
            }
        }
    }
}
