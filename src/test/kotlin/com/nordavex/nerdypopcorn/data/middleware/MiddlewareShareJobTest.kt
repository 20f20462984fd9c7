/*
 * Shares two favourites through the middleware from one container and imports them by code into a
 * second container. It then matches the imported list against a channel list in which one channel
 * has a new id and name. The import uses the code in lower case, so the lookup must not depend on
 * letter case.
 */
package com.nordavex.nerdypopcorn.data.middleware

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.data.buildFavoriteImportPreview
import com.nordavex.nerdypopcorn.data.toFavoriteTransferChannel
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.testing.Stubs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MiddlewareShareJobTest {
    companion object {
        @BeforeClass @JvmStatic fun stubs() = Stubs.install()
    }

    @Test
    fun favouriteShareCodeMadeOnOneDeviceImportsOnAnother() = runBlocking {
        val goal = Channel("1005", 1005, "2", "Goal TV", null, "goaltv.st", "ts")
        val arena = Channel("1004", 1004, "2", "Sport Arena HD", null, "sportarena.st", "ts")
        val shared = MiddlewareJobs.container().favoriteSyncRepository
            .shareFavorites("source-a", listOf(goal, arena).map { it.toFavoriteTransferChannel("Sports") }).getOrThrow()
        assertEquals(2, shared.favoriteCount)
        // The share request body carries the channel names.
        assertTrue(Stubs.middleware.lastBody("/api/favorites/share")!!.contains("Sport Arena HD"))

        val other = NerdyPopcornAppContainer(MiddlewareJobs.app)
        // Another container and another source id show that the import is tied only to the code.
        val imported = other.favoriteSyncRepository.importFavorites("source-b", shared.code.lowercase()).getOrThrow()
        assertEquals(listOf("Goal TV", "Sport Arena HD"), imported.favorites.map { it.channelName })
        // copy changes only the fields it names, so the other identifying fields stay equal to the
        // shared entry.
        val renamedArena = arena.copy(id = "9", streamId = 9, name = "Sport Arena")
        val preview = buildFavoriteImportPreview(imported.favorites, listOf(renamedArena, goal), emptyList(), emptyList())
        // Goal TV matches by stream id. The renamed channel has a new stream id and name, so it
        // can only match through its tvg id.
        assertEquals(listOf("1005" to "streamId", "9" to "tvgId"), preview.matched.map { it.channel.id to it.reason })
    }
}
