// Stand-in for androidx.tv:tv-material (Maven Central serves no version of it): the two members
// the app calls, Button and Text, drawn with Compose Material 3.
package androidx.tv.material3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) = androidx.compose.material3.Button(onClick = onClick, modifier = modifier, enabled = enabled, content = content)

@Composable
fun Text(text: String, modifier: Modifier = Modifier) =
    androidx.compose.material3.Text(text = text, modifier = modifier)
