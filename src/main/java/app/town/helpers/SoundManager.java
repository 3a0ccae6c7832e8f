/*
 * Three lazily created instances each own one MediaPlayer: the general one, the background music
 * and the home effects. Starting a sound creates a player for the resource and releases the
 * previous one. Each instance therefore plays one sound at a time, while the three instances can
 * overlap. playLoop remembers which resource it loops, so a repeat call after pause resumes
 * instead of restarting.
 */
package app.town.helpers;

import android.content.Context;
import android.media.MediaPlayer;

import com.liquid.box.BaseApplication;

/**
 * Three MediaPlayer holders: the general one (dialog sounds and sounds named by the config), the
 * background music and the home effects. Each plays one sound at a time.
 */
public class SoundManager {
    private static final String TAG = "SoundManager";
    private static SoundManager instance;
    private static SoundManager bgPlayer;
    private static SoundManager effectPlayer;

    /**
     * Replaced on every new sound, with the old player released first.
     */
    public MediaPlayer player = new MediaPlayer();
    /**
     * The resource the current player loops, or 0 when it holds a one-shot sound or none.
     */
    private int loopResId = 0;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public static synchronized SoundManager getBgPlayer() {
        if (bgPlayer == null) {
            bgPlayer = new SoundManager();
        }
        return bgPlayer;
    }

    public static synchronized SoundManager getEffectPlayer() {
        if (effectPlayer == null) {
            effectPlayer = new SoundManager();
        }
        return effectPlayer;
    }

    /**
     * Plays a raw resource once; MediaPlayer.create answers null when it can't, and then nothing
     * plays.
     */
    public void playSound(Context context, int resId) {
        start(context, resId, false);
    }

    /**
     * Plays the raw sound of that name (as the config names them, e.g. "get_gold_bg").
     */
    public void play(String name, boolean looping) {
        Context context = BaseApplication.getContext();
        // getIdentifier returns 0 when no raw resource has that name; then nothing new plays and
        // the current sound goes on.
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (resId == 0) {
            AppLogger.e(TAG, "no sound named " + name);
            return;
        }
        start(context, resId, looping);
    }

    /**
     * When create fails, the current player keeps playing. Clearing loopResId makes a later
     * playLoop create a fresh player, even for the resource looped before.
     */
    private void start(Context context, int resId, boolean looping) {
        MediaPlayer mp = MediaPlayer.create(context, resId);
        if (mp == null) {
            return;
        }
        mp.setLooping(looping);
        replace(mp);
        loopResId = 0;
        mp.start();
    }

    /**
     * Loops a raw resource; the same resource after pause() resumes where it stopped.
     */
    public void playLoop(Context context, int resId) {
        // Example: playLoop(bg), pause(), playLoop(bg) resumes the same player. playLoop(other)
        // releases it and starts the other from the beginning.
        if (loopResId != resId) {
            MediaPlayer mp = MediaPlayer.create(context, resId);
            if (mp == null) {
                return;
            }
            mp.setLooping(true);
            replace(mp);
            loopResId = resId;
        }
        player.start();
    }

    public void pause() {
        // The pause only happens while playing; playLoop's start later resumes from this position.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    private void replace(MediaPlayer mp) {
        player.release();
        player = mp;
    }
}
