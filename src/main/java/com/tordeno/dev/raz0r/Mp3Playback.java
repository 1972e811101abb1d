/*
 * Wraps one Android MediaPlayer per music file, and the engine holds each instance as an opaque
 * handle returned by Allocate. Load creates the player and sets its data source without preparing
 * it. Play prepares the player asynchronously and starts it from the prepared callback. Stop
 * releases the player and clears the field, so the next Play builds a fresh one through Load. The
 * other methods report failure as false, or 0 for the time, and do nothing when no player exists.
 */
package com.tordeno.dev.raz0r;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class Mp3Playback {

    /**
     * Path passed to setDataSource on each Load.
     */
    private String     Mp3FileName;
    /**
     * Null before the first Load, after Stop, and after a failed Play.
     */
    private MediaPlayer MP3 = null;
    /**
     * Set by Load and cleared only in the prepared callback. GetIsPlaying reports true for that
     * whole window.
     */
    private boolean     IsLoading = false;

    /**
     * Private, so instances only come from Allocate, which requires the first Load to succeed.
     */
    private Mp3Playback(String pFilename) {
        Mp3FileName = pFilename;
    }

    /**
     * Returns the new instance, or null for a null name or a Load that could not set the data
     * source.
     */
    static public Object Allocate(String pFilename) {
        Object Handle = null;
        if (pFilename!=null) {
            try {
                Mp3Playback Inst = new Mp3Playback(pFilename);
                if (Inst.Load()) {
                    Handle = Inst;
                }
            } catch (Exception ex) {
                RazorNativeActivity.Debug("Mp3Playback.Allocate file '%s' was not found",pFilename);
                RazorNativeActivity.Debug("%s",ex.toString());
            }
        } else {
            RazorNativeActivity.Debug("Mp3Playback.Allocate pFilename is NULL");
        }
        return Handle;
    }

    public boolean Play(boolean Loop) {

        boolean result = true;
        try {
            RazorNativeActivity.Debug("Mp3Playback Play called");
            // Load returns true at once when a player already exists; otherwise it creates one
            // with its data source set.
            if ( Load() ) {
                // start has to wait for this callback because prepareAsync returns before the file
                // is ready.
                MP3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { @Override public void onPrepared(MediaPlayer mp) { MP3.start(); IsLoading=false; } });
                MP3.setLooping(Loop);
                // Calling Play again without Stop throws here, because the player is no longer in
                // its initialized state. The catch then releases the player.
                MP3.prepareAsync();
                // True means preparation was requested, not that sound has started.
                return result;
            }
        } catch(Exception ex) {
            RazorNativeActivity.Debug("Music_Play failed %s",ex.getMessage());
            // Leaving MP3 null makes the next Play recreate the player through Load.
            MP3.release();
            MP3=null;
            IsLoading=false;
        }
        return !result;
    }

    public boolean Stop() {
        boolean result = true;
        RazorNativeActivity.Debug("Mp3Playback Stop called");

        if (MP3!=null) {
            try {
                // If any of these calls throws, the catch still releases and clears the player,
                // but the method returns false.
                MP3.stop();
                MP3.reset();
                MP3.release();
                // A released player can't be reused; Load() creates a new one.
                MP3 = null;
                return result;
            } catch(Exception ex) {
                RazorNativeActivity.Debug("Music_Stop failed %s",ex.getMessage());
                MP3.release();
                MP3 = null;
            }
        }
        return !result;
    }

    public boolean SetVolume( float pLeftVolume, float pRightVolume ) {
        boolean result = true;
        if (MP3 != null) {
            try {
                MP3.setVolume( pLeftVolume, pRightVolume );
                return result;
            } catch(Exception ex) {
                RazorNativeActivity.Debug("Mp3Playback.SetVolume failed %s",ex.getMessage());
            }
        }
        return !result;
    }

    public boolean Resume() {
        boolean result = true;
        if (MP3 != null) {
            try {
                MP3.start();
                return result;
            } catch(Exception ex) {
                RazorNativeActivity.Debug("Mp3Playback.Resume failed %s",ex.getMessage());
            }
        }
        return !result;
    }

    public boolean Pause() {
        boolean result = true;
        if (MP3 != null) {
            try {
                MP3.pause();
                return result;
            } catch( Exception ex ) {
                RazorNativeActivity.Debug("Mp3Playback.Pause failed %s",ex.getMessage());
            }
        }
        return !result;
    }

    public boolean GetIsPlaying() {
        boolean result = true;
        if (MP3 != null) {
            try {
                // IsLoading stands in for isPlaying until preparation ends. Because Allocate's
                // Load sets it, it also reads true between Allocate and the first Play.
                if (IsLoading) { return result; }
                return MP3.isPlaying();
            } catch( Exception ex ) {
                RazorNativeActivity.Debug("Mp3Playback.GetIsPlaying failed %s",ex.getMessage());
            }
        }
        return !result;
    }

    public float GetPlaybackTime() {
        if (MP3 != null) {
            try {
                // Reports the total duration, not the current position, converted from
                // milliseconds: 215000 ms gives 215.0 seconds.
                return MP3.getDuration() / 1000.0f;
            } catch(Exception ex) {
                RazorNativeActivity.Debug("Mp3Playback.GetPlaybackTime failed %s",ex.getMessage());
            }
        }
        return 0.0f;
    }

    /**
     * Returns true when a player already exists or was just created with its data source. Returns
     * false for a null name, or for a failed setDataSource after releasing the partly built
     * player.
     */
    private boolean Load() {
        boolean result = true;
        if (MP3==null) {
            if (Mp3FileName!=null) {
                try {
                    IsLoading = true;
                    MP3 = new MediaPlayer();
                    MP3.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    MP3.setDataSource(Mp3FileName);
                    return result;
                } catch(Exception ex) {
                    IsLoading = false;
                    if (MP3!=null) { MP3.release(); }
                    MP3=null;
                    RazorNativeActivity.Debug("Mp3Playback.load failed - "+ex.toString());
                }
            }
            // Reached only when no player exists and none could be created.
            result = !result;
        }
        return result;
    }
}
