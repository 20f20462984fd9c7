/*
 * Provides one reusable lazy-list item body that adds a 2 dp tall Spacer, built through
 * composableLambdaInstance with the same integer key that its property name repeats.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope

internal object ComposableSingletonsPlaylistCredentialsDialogKt {
    internal val `lambda$89405112` = composableLambdaInstance(
        89405112,
        false,
    ) @Composable { _: LazyItemScope ->
        Spacer(
            modifier = Modifier.height(2.dp),
        )
    }
}
