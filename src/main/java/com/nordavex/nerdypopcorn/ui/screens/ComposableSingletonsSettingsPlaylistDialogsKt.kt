/*
 * Provides two reusable lazy-list item bodies, each drawing a SettingsSubheader with a fixed
 * title. Each is built once through composableLambdaInstance, passing the key that its property
 * name repeats.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.foundation.lazy.LazyItemScope

internal object ComposableSingletonsSettingsPlaylistDialogsKt {
    internal val `lambda$-1894551750` = composableLambdaInstance(
        -1894551750,
        false,
    ) @Composable { _: LazyItemScope ->
        SettingsSubheader(
            title = "Reorder Categories",
        )
    }

    internal val `lambda$1687217627` = composableLambdaInstance(
        1687217627,
        false,
    ) @Composable { _: LazyItemScope ->
        SettingsSubheader(
            title = "Hide/Show Channels",
        )
    }
}
