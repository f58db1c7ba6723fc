/*
 * Plays the raw resource R.raw.th once as an alarm, holding a screen-waking wake lock while it
 * plays. A lazily created singleton holds the shared state: the current MediaPlayer, a Timer that
 * forces stop after 15 seconds, and the wake lock. ring starts only when nothing is playing, and
 * stop releases the wake lock, cancels the timer and drops the player. The volume methods save,
 * maximise and restore the notification stream level, and the restore is meaningful only after a
 * save.
 */
package com.solnevik.calendarpro.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import com.solnevik.calendarpro.R;

import java.util.Timer;
import java.util.TimerTask;

public class RingPlayer {
    public static RingPlayer instance = null;
    public MediaPlayer mediaPlayer = null;
    private Timer stopTimer;
    /**
     * Notification stream level saved by getLastVolume and written back by setLastVolume; it is 0
     * until saved.
     */
    private int lastVolume = 0;
    private PowerManager.WakeLock wakeLock;

    public static RingPlayer getInstance() {
        if (instance == null) {
            instance = new RingPlayer();
        }
        return instance;
    }

    public void getLastVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

    }

    public void setMaxVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, max, AudioManager.FLAG_ALLOW_RINGER_MODES);
    }

    public void setLastVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, lastVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
    }

    public synchronized void ring(Context context) {
        // A null or finished player allows a new ring, and a ring in progress makes this call do
        // nothing.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            lightOn(context);
            try {
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + R.raw.th);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(context, uri);
                // Plays on STREAM_SYSTEM, not the notification stream that the volume methods
                // adjust.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.setScreenOnWhilePlaying(true);
                // stop is wired to seek completion; the end of normal playback is handled by the
                // 15-second timer.
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        stop();
                    }
                });
                mediaPlayer.start();

                // 最多响铃15秒
                if (stopTimer == null) {
                    stopTimer = new Timer();
                }
                // The timer thread calls stop after 15000 ms even if playback ended sooner, which
                // also releases the wake lock.
                stopTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        stop();
                    }
                }, 15000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public synchronized void stop() {
        try {
            lightOff();
            if (stopTimer != null) {
                // A cancelled Timer cannot be scheduled again, so the field is nulled and the next
                // ring creates a new one.
                stopTimer.cancel();
                stopTimer = null;
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // Nulling the field lets the next ring build a fresh player.
            mediaPlayer = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void lightOn(Context context) {
        lightOff();
        PowerManager powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "solneVik");
        // Non-counted, so one release undoes this lock's acquire however many times acquire ran.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    public void lightOff() {
        try {
            if (wakeLock != null)
                wakeLock.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
