/*
 * Releases a playback session once, on the host's handler: release() posts or runs a task that
 * notifies any listener, drops this object from the host's releasables and sets released.
 */
package app.playback.media;

import android.os.Handler;

public final class HandlerReleasable implements ModeLambda {
    public final FavoriteRecentChannelsRowContent host;
    public final PlaybackSession session;
    public ReleaseListener listener;
    public boolean released;

    public HandlerReleasable(FavoriteRecentChannelsRowContent host, PlaybackSession session) {
        this.host = host;
        this.session = session;
    }

    @Override
    public final void release() {
        Handler handler = this.host.handler;
        handler.getClass();
        q4.PlatformUtil.postOrRun(handler, new TaskRunnable2(0, this));
    }
}
