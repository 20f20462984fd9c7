/*
 * Bundles thirty-eight values from the player screen for one deferred call. These include the
 * PlayerViewModel, the live, VOD and sports flags, the PlaybackRequest, the SportsRepository, a
 * PlayerTarget, and holders for menus, panels, dialogs, overlays, seek and buffer positions, zoom
 * and speed. invoke hands every one of them, in declaration order, to
 * PlayerScreenKt.onPlayerContentAction and returns its result. There is no kind and no branching,
 * so the instance works as a fixed argument list.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.SportsRepository;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;

import r0.p2_2;

// Carries the player screen state captured for a single player action.
public final class PlayerContentAction implements jb.a_2 {
    public final PlayerViewModel viewModel;
    public final r0.a1_2 controlsVisible;
    public final r0.a1_2 channelListVisible;
    /**
     * isLive, isVod and isSportsEvent are primitive copies taken at construction. A later change
     * on the screen is not seen by this instance, whereas the r0 objects are shared references.
     */
    public final boolean isLive;
    public final boolean isVod;
    public final PlaybackRequest playbackRequest;
    public final SportsRepository sportsRepository;
    public final boolean isSportsEvent;
    public final p2_2 currentChannel;
    public final r0.a1_2 selectedCategory;
    public final r0.a1_2 focusedChannel;
    /**
     * Besides r0.a1_2, the fields use two other r0 types. lastInteractionTime, seekPosition and
     * bufferedPosition are r0.y0_2, and zoomLevel and playbackSpeed are r0.z0_2. Each must keep
     * matching its constructor parameter and its place in the forwarded call.
     */
    public final r0.y0_2 lastInteractionTime;
    public final r0.a1_2 errorMessage;
    public final r0.a1_2 retryAttempt;
    public final r0.a1_2 audioTrackMenu;
    public final r0.a1_2 subtitleTrackMenu;
    public final r0.a1_2 videoTrackMenu;
    public final r0.a1_2 aspectRatioMenu;
    public final r0.a1_2 speedMenu;
    public final r0.a1_2 sleepTimerMenu;
    public final r0.a1_2 infoPanel;
    public final r0.a1_2 epgPanel;
    public final r0.a1_2 sportsPanel;
    public final r0.a1_2 multiviewPanel;
    public final r0.a1_2 recordingDialog;
    public final r0.a1_2 favoriteDialog;
    public final r0.a1_2 playlistSectionDialog;
    public final r0.a1_2 exitDialog;
    public final r0.a1_2 seekPreview;
    public final r0.a1_2 pendingSeek;
    public final r0.a1_2 resumePrompt;
    public final r0.y0_2 seekPosition;
    public final r0.y0_2 bufferedPosition;
    public final PlayerTarget target;
    public final r0.z0_2 zoomLevel;
    public final r0.a1_2 volumeOverlay;
    public final r0.a1_2 brightnessOverlay;
    public final r0.z0_2 playbackSpeed;

    /**
     * The parameters map one-to-one onto the fields. Most neighbouring parameters share the type
     * r0.a1_2, so swapping two of them at a call site still compiles but sends one menu's or
     * dialog's state into another's role.
     */
    public PlayerContentAction(PlayerViewModel viewModel, r0.a1_2 controlsVisible, r0.a1_2 channelListVisible, boolean isLive, boolean isVod, PlaybackRequest playbackRequest, SportsRepository sportsRepository,
            boolean isSportsEvent, r0.a1_2 currentChannel, r0.a1_2 selectedCategory, r0.a1_2 focusedChannel, r0.y0_2 lastInteractionTime, r0.a1_2 errorMessage, r0.a1_2 retryAttempt, r0.a1_2 audioTrackMenu, r0.a1_2 subtitleTrackMenu,
            r0.a1_2 videoTrackMenu, r0.a1_2 aspectRatioMenu, r0.a1_2 speedMenu, r0.a1_2 sleepTimerMenu, r0.a1_2 infoPanel, r0.a1_2 epgPanel, r0.a1_2 sportsPanel,
            r0.a1_2 multiviewPanel, r0.a1_2 recordingDialog, r0.a1_2 favoriteDialog, r0.a1_2 playlistSectionDialog, r0.a1_2 exitDialog, r0.a1_2 seekPreview, r0.a1_2 pendingSeek,
            r0.a1_2 resumePrompt, r0.y0_2 seekPosition, r0.y0_2 bufferedPosition, PlayerTarget target, r0.z0_2 zoomLevel, r0.a1_2 volumeOverlay, r0.a1_2 brightnessOverlay,
            r0.z0_2 playbackSpeed) {
        this.viewModel = viewModel;
        this.controlsVisible = controlsVisible;
        this.channelListVisible = channelListVisible;
        this.isLive = isLive;
        this.isVod = isVod;
        this.playbackRequest = playbackRequest;
        this.sportsRepository = sportsRepository;
        this.isSportsEvent = isSportsEvent;
        this.currentChannel = currentChannel;
        this.selectedCategory = selectedCategory;
        this.focusedChannel = focusedChannel;
        this.lastInteractionTime = lastInteractionTime;
        this.errorMessage = errorMessage;
        this.retryAttempt = retryAttempt;
        this.audioTrackMenu = audioTrackMenu;
        this.subtitleTrackMenu = subtitleTrackMenu;
        this.videoTrackMenu = videoTrackMenu;
        this.aspectRatioMenu = aspectRatioMenu;
        this.speedMenu = speedMenu;
        this.sleepTimerMenu = sleepTimerMenu;
        this.infoPanel = infoPanel;
        this.epgPanel = epgPanel;
        this.sportsPanel = sportsPanel;
        this.multiviewPanel = multiviewPanel;
        this.recordingDialog = recordingDialog;
        this.favoriteDialog = favoriteDialog;
        this.playlistSectionDialog = playlistSectionDialog;
        this.exitDialog = exitDialog;
        this.seekPreview = seekPreview;
        this.pendingSeek = pendingSeek;
        this.resumePrompt = resumePrompt;
        this.seekPosition = seekPosition;
        this.bufferedPosition = bufferedPosition;
        this.target = target;
        this.zoomLevel = zoomLevel;
        this.volumeOverlay = volumeOverlay;
        this.brightnessOverlay = brightnessOverlay;
        this.playbackSpeed = playbackSpeed;
    }

    @Override
    public final Object invoke() {
        // Arguments follow field declaration order exactly. Adding a value means changing the
        // field list, the constructor and this call together, or every later positional argument
        // shifts by one.
        return PlayerScreenKt.onPlayerContentAction(this.viewModel, this.controlsVisible, this.channelListVisible, this.isLive, this.isVod, this.playbackRequest, this.sportsRepository, this.isSportsEvent,
                this.currentChannel, this.selectedCategory, this.focusedChannel, this.lastInteractionTime, this.errorMessage, this.retryAttempt, this.audioTrackMenu, this.subtitleTrackMenu,
                this.videoTrackMenu, this.aspectRatioMenu, this.speedMenu, this.sleepTimerMenu, this.infoPanel, this.epgPanel, this.sportsPanel, this.multiviewPanel,
                this.recordingDialog, this.favoriteDialog, this.playlistSectionDialog, this.exitDialog, this.seekPreview, this.pendingSeek, this.resumePrompt,
                this.seekPosition, this.bufferedPosition, this.target, this.zoomLevel, this.volumeOverlay, this.brightnessOverlay, this.playbackSpeed);
    }
}
