/*
 * Captures the full set of inputs for the player content: playback objects, flags, positions,
 * text, lists, many callbacks and layout sizes. It exposes them as a two-argument function that
 * receives a Composer and a boxed int. On invoke() both are appended after the captured values and
 * passed to playerContentPrimary when selector is 0, or to playerContentSecondary otherwise. The
 * two calls differ only in their target, so any field that is added or reordered must change
 * together in the constructor, in both calls and in both PlayerScreenKt signatures.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;

import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.player.PlaybackUiState;
import com.nordavex.nerdypopcorn.ui.components.LiveTvPlayerUtilityActions;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import m1.y_2;

public final class PlayerContentLambda2 implements Function2 {
    // Chooses which lambda body invoke() runs.
    public final int selector;
    /**
     * playbackState and playbackRequest lead the argument list; each field keeps the reference
     * passed in, and no copy is made here.
     */
    public final PlaybackUiState playbackState;
    public final PlaybackRequest playbackRequest;
    /**
     * The boolean fields (isLive through hasPrevious, isLocked, isDialogOpen) are primitives fixed
     * at construction, so a flag that changes later needs a new instance. Because many booleans
     * sit side by side, swapping two of them in a call compiles without error.
     */
    public final boolean isLive;
    public final List tracks;
    public final boolean isMuted;
    public final boolean hasSubtitles;
    public final boolean isFullscreen;
    public final boolean showControls;
    public final boolean keepScreenOn;
    /**
     * No field is checked or defaulted in this class; null or empty strings reach the
     * PlayerScreenKt target exactly as given.
     */
    public final String deviceLabel;
    public final y_2 mediaInfo;
    /**
     * positionMs, durationMs and bufferMs are three adjacent longs, and only their order tells
     * them apart. A call passing 5000L, 60000L and 2000L in those slots gives position 5000,
     * duration 60000 and buffer 2000. Writing 60000L first would make the position larger than the
     * duration with no error raised here.
     */
    public final long positionMs;
    public final long durationMs;
    public final long bufferMs;
    public final String title;
    public final String subtitle;
    public final String description;
    /**
     * chapters, subtitleTracks, bookmarks, markers and tracks are raw Lists, so their element
     * types are not checked at compile time, and a wrong element type surfaces only where the
     * target reads it.
     */
    public final List chapters;
    public final String audioLabel;
    public final List subtitleTracks;
    public final OnlineSubtitleLanguage subtitleLanguage;
    public final String subtitleCode;
    public final String audioCode;
    public final String videoCode;
    public final boolean isDvr;
    public final String streamUrl;
    public final String logoUrl;
    public final boolean isCatchup;
    public final List bookmarks;
    public final String groupName;
    public final boolean isPlaying;
    public final boolean hasPrevious;
    /**
     * The callbacks from onPlay to onToggle are all Function0, so the compiler cannot catch a
     * swapped pair. Each one is stored and forwarded as-is and is never called by this class.
     */
    public final Function0 onPlay;
    public final Function0 onPause;
    public final Function0 onSeek;
    public final Function0 onStop;
    public final Function0 onNext;
    public final Function0 onPrevious;
    public final Function0 onSkip;
    public final Function0 onRewind;
    public final Function0 onForward;
    public final Function0 onToggle;
    /**
     * The Function1 callbacks use the raw type, so the type of the argument they will receive is
     * not checked here.
     */
    public final Function1 onSelectChannel;
    public final Function1 onSelectProgram;
    public final Function0 onOpenSettings;
    public final Function1 onSelectTrack;
    public final Function0 onOpenGuide;
    public final Function0 onOpenSearch;
    public final Function1 onSelectSubtitle;
    public final Function0 onCloseSheet;
    public final Function0 onDismiss;
    public final String sourceName;
    public final String sourceId;
    /**
     * currentProgram and nextProgram share the EpgProgram type and are forwarded in this order;
     * swapping them compiles silently.
     */
    public final EpgProgram currentProgram;
    public final EpgProgram nextProgram;
    public final long timeOffset;
    public final List markers;
    public final String tag;
    public final Function0 onRetry;
    public final Function0 onRefresh;
    public final Function0 onShare;
    public final Function0 onFavorite;
    public final Function0 onReport;
    public final boolean isLocked;
    public final String pinCode;
    public final Function0 onUnlock;
    public final Function0 onConfirm;
    /**
     * dialogLauncher and sizeLauncher are the two Function2 fields; like the others, they are
     * forwarded and never called here.
     */
    public final Function2 dialogLauncher;
    public final String dialogText;
    public final Function0 onDialogDismiss;
    public final Function0 onDialogAccept;
    public final Function0 onDialogCancel;
    public final boolean isDialogOpen;
    public final LiveTvPlayerUtilityActions utilityActions;
    public final Function0 onUtility;
    public final Function0 onUtilityAlt;
    /**
     * count is forwarded as given; nothing here ties it to the size of any list field.
     */
    public final int count;
    public final Function1 sizeChanged;
    public final Function2 sizeLauncher;
    public final Function1 sizeCallback;
    /**
     * width, height and the six padding and margin ints have no range check, so zero or negative
     * values reach the target unchanged.
     */
    public final int width;
    public final int height;
    public final int paddingStart;
    public final int paddingEnd;
    public final int paddingTop;
    public final int paddingBottom;
    public final int marginStart;
    public final int marginEnd;

    /**
     * selector is the final constructor argument and directly follows marginEnd, another int.
     * Swapping the two compiles, and then any nonzero value in the selector position runs
     * playerContentSecondary.
     */
    public PlayerContentLambda2(PlaybackUiState playbackState, PlaybackRequest playbackRequest, boolean isLive, List tracks, boolean isMuted, boolean hasSubtitles, boolean isFullscreen, boolean showControls, boolean keepScreenOn, String deviceLabel, y_2 mediaInfo, long positionMs, long durationMs, long bufferMs, String title, String subtitle, String description, List chapters, String audioLabel, List subtitleTracks, OnlineSubtitleLanguage subtitleLanguage, String subtitleCode, String audioCode, String videoCode, boolean isDvr, String streamUrl, String logoUrl, boolean isCatchup, List bookmarks, String groupName, boolean isPlaying, boolean hasPrevious, Function0 onPlay, Function0 onPause, Function0 onSeek, Function0 onStop, Function0 onNext, Function0 onPrevious, Function0 onSkip, Function0 onRewind, Function0 onForward, Function0 onToggle, Function1 onSelectChannel, Function1 onSelectProgram, Function0 onOpenSettings, Function1 onSelectTrack, Function0 onOpenGuide, Function0 onOpenSearch, Function1 onSelectSubtitle, Function0 onCloseSheet, Function0 onDismiss, String sourceName, String sourceId, EpgProgram currentProgram, EpgProgram nextProgram, long timeOffset, List markers, String tag, Function0 onRetry, Function0 onRefresh, Function0 onShare, Function0 onFavorite, Function0 onReport, boolean isLocked, String pinCode, Function0 onUnlock, Function0 onConfirm, Function2 dialogLauncher, String dialogText, Function0 onDialogDismiss, Function0 onDialogAccept, Function0 onDialogCancel, boolean isDialogOpen, LiveTvPlayerUtilityActions utilityActions, Function0 onUtility, Function0 onUtilityAlt, int count, Function1 sizeChanged, Function2 sizeLauncher, Function1 sizeCallback, int width, int height, int paddingStart, int paddingEnd, int paddingTop, int paddingBottom, int marginStart, int marginEnd, int selector) {
        this.selector = selector;
        this.playbackState = playbackState;
        this.playbackRequest = playbackRequest;
        this.isLive = isLive;
        this.tracks = tracks;
        this.isMuted = isMuted;
        this.hasSubtitles = hasSubtitles;
        this.isFullscreen = isFullscreen;
        this.showControls = showControls;
        this.keepScreenOn = keepScreenOn;
        this.deviceLabel = deviceLabel;
        this.mediaInfo = mediaInfo;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.bufferMs = bufferMs;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.chapters = chapters;
        this.audioLabel = audioLabel;
        this.subtitleTracks = subtitleTracks;
        this.subtitleLanguage = subtitleLanguage;
        this.subtitleCode = subtitleCode;
        this.audioCode = audioCode;
        this.videoCode = videoCode;
        this.isDvr = isDvr;
        this.streamUrl = streamUrl;
        this.logoUrl = logoUrl;
        this.isCatchup = isCatchup;
        this.bookmarks = bookmarks;
        this.groupName = groupName;
        this.isPlaying = isPlaying;
        this.hasPrevious = hasPrevious;
        this.onPlay = onPlay;
        this.onPause = onPause;
        this.onSeek = onSeek;
        this.onStop = onStop;
        this.onNext = onNext;
        this.onPrevious = onPrevious;
        this.onSkip = onSkip;
        this.onRewind = onRewind;
        this.onForward = onForward;
        this.onToggle = onToggle;
        this.onSelectChannel = onSelectChannel;
        this.onSelectProgram = onSelectProgram;
        this.onOpenSettings = onOpenSettings;
        this.onSelectTrack = onSelectTrack;
        this.onOpenGuide = onOpenGuide;
        this.onOpenSearch = onOpenSearch;
        this.onSelectSubtitle = onSelectSubtitle;
        this.onCloseSheet = onCloseSheet;
        this.onDismiss = onDismiss;
        this.sourceName = sourceName;
        this.sourceId = sourceId;
        this.currentProgram = currentProgram;
        this.nextProgram = nextProgram;
        this.timeOffset = timeOffset;
        this.markers = markers;
        this.tag = tag;
        this.onRetry = onRetry;
        this.onRefresh = onRefresh;
        this.onShare = onShare;
        this.onFavorite = onFavorite;
        this.onReport = onReport;
        this.isLocked = isLocked;
        this.pinCode = pinCode;
        this.onUnlock = onUnlock;
        this.onConfirm = onConfirm;
        this.dialogLauncher = dialogLauncher;
        this.dialogText = dialogText;
        this.onDialogDismiss = onDialogDismiss;
        this.onDialogAccept = onDialogAccept;
        this.onDialogCancel = onDialogCancel;
        this.isDialogOpen = isDialogOpen;
        this.utilityActions = utilityActions;
        this.onUtility = onUtility;
        this.onUtilityAlt = onUtilityAlt;
        this.count = count;
        this.sizeChanged = sizeChanged;
        this.sizeLauncher = sizeLauncher;
        this.sizeCallback = sizeCallback;
        this.width = width;
        this.height = height;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Any selector other than 0 takes the secondary call.
        switch (this.selector) {
            case 0:
                // The Composer and the changed int come last, after all captured fields. A first
                // argument that is not a Composer throws ClassCastException, and a null second
                // argument throws NullPointerException at unboxing, both before the target runs.
                return PlayerScreenKt.playerContentPrimary(this.playbackState, this.playbackRequest, this.isLive, this.tracks, this.isMuted, this.hasSubtitles, this.isFullscreen, this.showControls, this.keepScreenOn, this.deviceLabel, this.mediaInfo, this.positionMs, this.durationMs, this.bufferMs, this.title, this.subtitle, this.description, this.chapters, this.audioLabel, this.subtitleTracks, this.subtitleLanguage, this.subtitleCode, this.audioCode, this.videoCode, this.isDvr, this.streamUrl, this.logoUrl, this.isCatchup, this.bookmarks, this.groupName, this.isPlaying, this.hasPrevious, this.onPlay, this.onPause, this.onSeek, this.onStop, this.onNext, this.onPrevious, this.onSkip, this.onRewind, this.onForward, this.onToggle, this.onSelectChannel, this.onSelectProgram, this.onOpenSettings, this.onSelectTrack, this.onOpenGuide, this.onOpenSearch, this.onSelectSubtitle, this.onCloseSheet, this.onDismiss, this.sourceName, this.sourceId, this.currentProgram, this.nextProgram, this.timeOffset, this.markers, this.tag, this.onRetry, this.onRefresh, this.onShare, this.onFavorite, this.onReport, this.isLocked, this.pinCode, this.onUnlock, this.onConfirm, this.dialogLauncher, this.dialogText, this.onDialogDismiss, this.onDialogAccept, this.onDialogCancel, this.isDialogOpen, this.utilityActions, this.onUtility, this.onUtilityAlt, this.count, this.sizeChanged, this.sizeLauncher, this.sizeCallback, this.width, this.height, this.paddingStart, this.paddingEnd, this.paddingTop, this.paddingBottom, this.marginStart, this.marginEnd, (Composer) composer, ((Integer) changed).intValue());
            default:
                // This call uses the same argument list as the primary call; keep the two in step
                // when editing either one.
                return PlayerScreenKt.playerContentSecondary(this.playbackState, this.playbackRequest, this.isLive, this.tracks, this.isMuted, this.hasSubtitles, this.isFullscreen, this.showControls, this.keepScreenOn, this.deviceLabel, this.mediaInfo, this.positionMs, this.durationMs, this.bufferMs, this.title, this.subtitle, this.description, this.chapters, this.audioLabel, this.subtitleTracks, this.subtitleLanguage, this.subtitleCode, this.audioCode, this.videoCode, this.isDvr, this.streamUrl, this.logoUrl, this.isCatchup, this.bookmarks, this.groupName, this.isPlaying, this.hasPrevious, this.onPlay, this.onPause, this.onSeek, this.onStop, this.onNext, this.onPrevious, this.onSkip, this.onRewind, this.onForward, this.onToggle, this.onSelectChannel, this.onSelectProgram, this.onOpenSettings, this.onSelectTrack, this.onOpenGuide, this.onOpenSearch, this.onSelectSubtitle, this.onCloseSheet, this.onDismiss, this.sourceName, this.sourceId, this.currentProgram, this.nextProgram, this.timeOffset, this.markers, this.tag, this.onRetry, this.onRefresh, this.onShare, this.onFavorite, this.onReport, this.isLocked, this.pinCode, this.onUnlock, this.onConfirm, this.dialogLauncher, this.dialogText, this.onDialogDismiss, this.onDialogAccept, this.onDialogCancel, this.isDialogOpen, this.utilityActions, this.onUtility, this.onUtilityAlt, this.count, this.sizeChanged, this.sizeLauncher, this.sizeCallback, this.width, this.height, this.paddingStart, this.paddingEnd, this.paddingTop, this.paddingBottom, this.marginStart, this.marginEnd, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
