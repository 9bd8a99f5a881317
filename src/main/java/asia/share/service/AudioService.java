package asia.share.service;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's short notification sounds from res/raw.
 */
public class AudioService {

    // Should be a Singleton
    private static AudioService instance = null;

    private Context context;

    /**
     * Keeps the application context, so a receiver's short-lived context is not held.
     */
    public static AudioService getAudioInstance(Context context) {
        if (null == instance) {
            instance = new AudioService(context.getApplicationContext());
        }
        return instance;
    }

    private AudioService(Context context) {
        this.context = context;
    }

    /**
     * Plays the raw sound once; each call gets its own player, released when the sound ends.
     * MediaPlayer.create returns null when the sound cannot be opened, and then nothing plays.
     */
    public void play(int rawResId) {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
