/*
 * Inflates view_voice_player and drives a MediaPlayer that setAudio creates. The play button
 * toggles playback; while playing, progressUpdater copies the player position into the seek bar
 * every 100 ms on the main thread. Dragging the bar seeks the player. On pause and on completion
 * the view hands off to PausePlayerTask. The controls do nothing until setAudio has been called.
 */
package com.melbetor.keyboard.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ioskeyboard.iphonekeyboardi.R;

import app.keyboard.core.audio.PausePlayerTask;

import java.io.IOException;

/**
 * A small audio player: a play/pause button and a seek bar that follows one MediaPlayer.
 */
public class VoicePlayerView extends LinearLayout {

    public Context context;
    public MediaPlayer mediaPlayer;
    public ImageView playPause;
    public SeekBar seekBar;
    /**
     * Bound to the main looper, so progressUpdater can touch the seek bar.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Moves the seek bar with the playback every 100 ms while the player plays.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The bar's max is the duration in milliseconds (see setAudio), so a position of 1500
            // ms puts the thumb at 1500.
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            // Reposts itself, which makes the update repeat for as long as it stays posted.
            handler.postDelayed(this, 100);
        }
    };

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_voice_player, this, true);
        playPause = findViewById(R.id.imgPlayPause);
        seekBar = findViewById(R.id.seekBarVoice);

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setAudio has created a player is ignored.
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    new PausePlayerTask(VoicePlayerView.this).run();
                } else {
                    mediaPlayer.start();
                    playPause.setImageResource(android.R.drawable.ic_media_pause);
                    // Starts the 100 ms position loop that follows the playback.
                    handler.post(progressUpdater);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; the updater's own setProgress calls arrive with fromUser
                // false and so do not seek the player back.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Prepares the file at path for playing; playback starts with the play button.
     */
    public void setAudio(String path) {
        // A new player on every call; the listeners below are attached to this one.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous, so getDuration on the next line already has the length.
            mediaPlayer.prepare();
            seekBar.setMax(mediaPlayer.getDuration());
        } catch (IOException e) {
            // On an IOException the failure is only logged and the bar's max stays unchanged.
            Log.d("VoicePlayerView", "setAudio: " + e.getMessage());
        }
        // Attached even when preparing failed.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                new PausePlayerTask(VoicePlayerView.this).run();
                // Moves the thumb back to the start once the audio has ended.
                seekBar.setProgress(0);
            }
        });
    }
}
