/*
 * Exposes a shared Player to outside controllers through a MediaSession while narrowing which
 * player commands they may use and which media buttons the session may act on. create builds a
 * session callback and a player listener that both reach the session through one captured
 * variable, which is set only after the session is built. The listener recomputes the allowed
 * commands whenever player state changes and pushes them to every connected controller. The
 * callback applies the same filter when a controller connects and on each command request, and
 * claims the media buttons the app owns. release detaches the listener and ends the session.
 */
package com.nordavex.nerdypopcorn.player

import android.content.Context
import android.content.Intent
import android.view.KeyEvent

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSession.ControllerInfo
import androidx.media3.session.SessionResult
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper

/**
 * Holds the player, its session and the listener registered on the player, so release can undo
 * exactly what create set up; instances come only from create.
 */
internal class NerdyPlaybackMediaSession private constructor(
    private val player: Player,
    private val mediaSession: MediaSession,
    private val playerListener: Player.Listener,
) : PlaybackMediaSessionHandle {
    /**
     * The listener is removed first so later player events no longer push commands to a session
     * being released; any exception from the session release is swallowed, so that step never
     * propagates a failure.
     */
    override fun release() {
        player.removeListener(playerListener)
        try {
            mediaSession.release()
        } catch (e: Exception) {
            // Failures while releasing the session are ignored.
        }
    }

    companion object {
        fun create(
            context: Context,
            player: Player,
        ): NerdyPlaybackMediaSession {
            // Nullable because the refresh lambda and listener are created before the session
            // exists and capture this variable; until it is assigned, refreshes do nothing.
            var session: MediaSession? = null

            val refreshAvailableCommands = {
                session?.let { activeSession ->
                    val playerCommands =
                        mediaSessionPlayerCommands(
                            availableCommands = player.availableCommands,
                            playWhenReady = player.playWhenReady,
                        )
                    // Only controllers already connected are updated here; newly connecting ones
                    // get their commands from onConnect. Session commands stay at the library
                    // default and only the player commands vary.
                    activeSession.connectedControllers.forEach { controller ->
                        activeSession.setAvailableCommands(
                            controller,
                            MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS,
                            playerCommands,
                        )
                    }
                }
            }

            val mediaSessionCallback =
                object : MediaSession.Callback {
                    // Gives a new controller the filtered set for the player's current state, e.g.
                    // a paused player yields no COMMAND_PLAY_PAUSE.
                    override fun onConnect(
                        session: MediaSession,
                        controller: ControllerInfo,
                    ): MediaSession.ConnectionResult =
                        MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                            .setAvailablePlayerCommands(
                                mediaSessionPlayerCommands(
                                    availableCommands = session.player.availableCommands,
                                    playWhenReady = session.player.playWhenReady,
                                ),
                            )
                            .build()

                    // Returning true marks the button as handled, so the session's default
                    // handling is skipped; an intent without a KeyEvent extra, or a key the app
                    // does not own, returns false and leaves the button to the session.
                    override fun onMediaButtonEvent(
                        session: MediaSession,
                        controller: ControllerInfo,
                        intent: Intent,
                    ): Boolean {
                        val keyEvent =
                            intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                                ?: return false
                        return mediaSessionMediaButtonDisposition(keyEvent.keyCode) ==
                            MediaSessionMediaButtonDisposition.AppOwnsInput
                    }

                    // Checks each request against the current state rather than the set last
                    // advertised, so a play/pause request arriving after the player was paused is
                    // refused. Example: playWhenReady false and COMMAND_PLAY_PAUSE requested gives
                    // RESULT_ERROR_NOT_SUPPORTED.
                    override fun onPlayerCommandRequest(
                        session: MediaSession,
                        controller: ControllerInfo,
                        playerCommand: Int,
                    ) = if (
                        mediaSessionAllowsPlayerCommand(
                            playerCommand = playerCommand,
                            availableCommands = session.player.availableCommands,
                            playWhenReady = session.player.playWhenReady,
                        )
                    ) {
                        SessionResult.RESULT_SUCCESS
                    } else {
                        SessionResult.RESULT_ERROR_NOT_SUPPORTED
                    }
                }

            // Each of these events can change the player's available commands or playWhenReady, so
            // each one pushes the recomputed set to connected controllers.
            val playerListener =
                object : Player.Listener {
                    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
                        refreshAvailableCommands()
                    }

                    override fun onMediaItemTransition(
                        mediaItem: MediaItem?,
                        reason: Int,
                    ) {
                        refreshAvailableCommands()
                    }

                    override fun onTimelineChanged(
                        timeline: Timeline,
                        reason: Int,
                    ) {
                        refreshAvailableCommands()
                    }

                    override fun onPlayWhenReadyChanged(
                        playWhenReady: Boolean,
                        reason: Int,
                    ) {
                        refreshAvailableCommands()
                    }
                }

            // Built from the application context rather than the caller's context; the assignment
            // here is what lets the refreshes captured above take effect.
            session =
                MediaSession.Builder(context.applicationContext, player)
                    .setId(NERDY_PLAYBACK_MEDIA_SESSION_ID)
                    .setCallback(mediaSessionCallback)
                    .build()

            // The listener is added only after the session is assigned, and one refresh runs at
            // once to sync any controllers already connected.
            player.addListener(playerListener)
            refreshAvailableCommands()
            // requireNotNull only narrows the captured variable's type; it was assigned just
            // above.
            return NerdyPlaybackMediaSession(
                player = player,
                mediaSession = requireNotNull(session),
                playerListener = playerListener,
            )
        }
    }
}

private const val NERDY_PLAYBACK_MEDIA_SESSION_ID = "nerdy-popcorn-shared-player"

/**
 * Controllers may pause running playback but never start a paused player, so a controller cannot
 * start sound the app did not ask for; only commands the player itself offers are passed on.
 */
internal fun mediaSessionPlayerCommands(
    availableCommands: Player.Commands,
    playWhenReady: Boolean,
): Player.Commands {
    // Example: available commands PLAY_PAUSE, STOP and GET_TIMELINE with playWhenReady false yield
    // STOP and GET_TIMELINE; any command outside the list below is dropped even if the player
    // offers it.
    val builder = Player.Commands.Builder()
    MEDIA_SESSION_PLAYER_COMMANDS
        .filter { command -> command != Player.COMMAND_PLAY_PAUSE || playWhenReady }
        .filter(availableCommands::contains)
        .forEach(builder::add)
    return builder.build()
}

/**
 * Uses the same filter as the advertised set, so a request is accepted exactly when its command
 * would be advertised for the current state.
 */
internal fun mediaSessionAllowsPlayerCommand(
    playerCommand: Int,
    availableCommands: Player.Commands,
    playWhenReady: Boolean,
): Boolean = mediaSessionPlayerCommands(availableCommands, playWhenReady).contains(playerCommand)

/**
 * Media keys the remote mapping handles belong to the app; every other button is left to the
 * session.
 */
internal fun mediaSessionMediaButtonDisposition(keyCode: Int): MediaSessionMediaButtonDisposition =
    when (RemoteKeyMapper.canonicalKeyCode(keyCode)) {
        // Matching uses the code returned by RemoteKeyMapper.canonicalKeyCode rather than the raw
        // key code from the event.
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
        KeyEvent.KEYCODE_MEDIA_REWIND,
        -> MediaSessionMediaButtonDisposition.AppOwnsInput
        else -> MediaSessionMediaButtonDisposition.MediaSessionFallback
    }

/**
 * The only player commands a controller can ever be granted; seek, volume and playlist commands
 * are absent, so they are never advertised or accepted.
 */
private val MEDIA_SESSION_PLAYER_COMMANDS = listOf(
    Player.COMMAND_PLAY_PAUSE,
    Player.COMMAND_STOP,
    Player.COMMAND_GET_CURRENT_MEDIA_ITEM,
    Player.COMMAND_GET_METADATA,
    Player.COMMAND_GET_TIMELINE,
)
