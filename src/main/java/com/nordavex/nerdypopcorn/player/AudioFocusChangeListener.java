/*
 * Receives Android audio focus changes and routes them by mode. Mode 0 passes the raw focus code
 * through MultiViewAudioFocusKt, and other modes translate the code into calls on an audio focus
 * manager. The target is cast on every callback, so its type must match the mode.
 */
package com.nordavex.nerdypopcorn.player;

import android.media.AudioManager;

import k9.m_2;

import n4.e_2;

public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public final Object target;
    public final int mode;

    public AudioFocusChangeListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    // Mode 0 forwards focus changes to a callback; any other mode drives an audio focus manager.
    @Override
    public final void onAudioFocusChange(int i) {
        switch (mode) {
            case 0:
                MultiViewAudioFocusKt.invokeAudioFocusCallback((jb.c_2) this.target, i);
                break;
            default:
                o4.c_2 audioFocusManager = (o4.c_2) this.target;
                // Codes follow AudioManager: -3 is loss where ducking is allowed, -2 is transient
                // loss, -1 is permanent loss, and 1 is gain; any other code is only logged with
                // the AudioFocusManager tag.
                if (i != -3 && i != -2) {
                    if (i != -1) {
                        if (i != 1) {
                            m_2.w(i, "Unknown focus change type: ", "AudioFocusManager");
                        } else {
                            audioFocusManager.c(2);
                            audioFocusManager.b(1);
                        }
                    } else {
                        audioFocusManager.b(-1);
                        audioFocusManager.a();
                        audioFocusManager.c(1);
                    }
                } else {
                    // Transient loss (-2) always takes the b(0) then c(3) path. Duck loss (-3)
                    // takes that path only when attributes d exist with field a equal to 1;
                    // otherwise it calls c(4) and stops.
                    if (i != -2) {
                        e_2 audioAttributes = audioFocusManager.d;
                        if (audioAttributes == null || audioAttributes.a != 1) {
                            audioFocusManager.c(4);
                            break;
                        }
                    }
                    audioFocusManager.b(0);
                    audioFocusManager.c(3);
                }
                break;
        }
    }
}
