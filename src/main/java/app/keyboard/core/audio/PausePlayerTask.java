package app.keyboard.core.audio;

import com.melbetor.keyboard.audioplayer.VoicePlayerView;

/**
 * Brings a VoicePlayerView to its paused state: the button shows play again and the seek bar
 * stops following the player. The player itself is paused by the caller.
 */
public class PausePlayerTask implements Runnable {
    public VoicePlayerView voicePlayerView;

    public PausePlayerTask(VoicePlayerView voicePlayerView) {
        this.voicePlayerView = voicePlayerView;
    }

    @Override
    public void run() {
        voicePlayerView.handler.removeCallbacks(voicePlayerView.progressUpdater);
        voicePlayerView.playPause.setImageResource(android.R.drawable.ic_media_play);
    }
}
