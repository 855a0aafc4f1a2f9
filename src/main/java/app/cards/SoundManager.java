/*
 * Lazily creates one shared SoundPool holding fifteen preloaded effects, plus a looping background
 * track. getInstance refreshes the silent-ringer flag on every call before returning the single
 * instance. playSound plays an effect only while the animation preference is on and the ringer is
 * not silent. The music methods create, pause and resume the looping track.
 */
package app.cards;

import app.ids.SoundIds;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import utility.GamePreferences;

public class SoundManager {

    /**
     * Created on the first getInstance call and reused after that; the Context of that first call
     * is the one used to load the sounds.
     */
    private static SoundManager instance;
    protected SoundPool soundPool;
    private MediaPlayer musicPlayer;
    /**
     * These IDs come from SoundPool.load and stay 0 until the first instance is built. SoundPool
     * loads asynchronously, so a returned ID may not be playable right away.
     */
    public static int firstSoundId, secondSoundId, thirdSoundId, fourthSoundId,
            fifthSoundId, sixthSoundId, seventhSoundId, eighthSoundId, ninthSoundId,
            tenthSoundId, eleventhSoundId, twelfthSoundId, thirteenthSoundId, fourteenthSoundId, fifteenthSoundId;
    // Named aliases of the numbered effects, set with them in the constructor.
    public static int button_click, coin_drop, wheel_spin, PEG_MOVE, pegMoveSoundId, CARD_COLLECT, scorePopSound;
    /**
     * Static, so the ringer state read by the most recent getInstance call applies to every
     * caller.
     */
    private static boolean silentMode = false;

    private SoundManager(Context context) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(10)
                .build();
        firstSoundId = soundPool.load(context, SoundIds.first_sound, 1);
        secondSoundId = soundPool.load(context, SoundIds.second_sound, 1);
        fourteenthSoundId = soundPool.load(context, SoundIds.fourteenth_sound, 1);
        fifteenthSoundId = soundPool.load(context, SoundIds.fifteenth_sound, 1);
        thirdSoundId = soundPool.load(context, SoundIds.third_sound, 1);
        fourthSoundId = soundPool.load(context, SoundIds.fourth_sound, 1);
        eleventhSoundId = soundPool.load(context, SoundIds.eleventh_sound, 1);
        thirteenthSoundId = soundPool.load(context, SoundIds.thirteenth_sound, 1);
        twelfthSoundId = soundPool.load(context, SoundIds.twelfth_sound, 1);
        fifthSoundId = soundPool.load(context, SoundIds.fifth_sound, 1);
        sixthSoundId = soundPool.load(context, SoundIds.sixth_sound, 1);
        seventhSoundId = soundPool.load(context, SoundIds.seventh_sound, 1);
        eighthSoundId = soundPool.load(context, SoundIds.eighth_sound, 1);
        ninthSoundId = soundPool.load(context, SoundIds.ninth_sound, 1);
        tenthSoundId = soundPool.load(context, SoundIds.tenth_sound, 1);
        button_click = secondSoundId; coin_drop = firstSoundId; CARD_COLLECT = eleventhSoundId;
        PEG_MOVE = pegMoveSoundId = sixthSoundId; scorePopSound = wheel_spin = seventhSoundId;



    }

    public static SoundManager getInstance(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Re-read on every call, even when the instance already exists, so a ringer change applies
        // from the next getInstance call onward.
        silentMode = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;

        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;

    }

    /**
     * Releases any previous player and creates a new one set to loop at 10% volume. It is not
     * started here; resumeMusic starts it.
     */
    public void startMusic(Context context) {
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        musicPlayer = MediaPlayer.create(context, SoundIds.background_music);
        musicPlayer.setVolume(0.1f, 0.1f);
        musicPlayer.setLooping(true);
    }

    public void pauseMusic() {
        try {
            // Exceptions from the player are printed and not rethrown.
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSound(int soundId) {
        try {
            if (GamePreferences.isAnimationOn() && !silentMode) {
                // Full volume on both channels, no loop, normal rate. Sounds play only while the
                // animation preference is on and the ringer is not silent.
                soundPool.play(soundId, 1, 1, 1, 0, 1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeMusic() {
        try {
            // Starts only if a player exists, music is enabled in preferences and it is not
            // already playing, so calling it again while music plays has no further effect.
            if (musicPlayer != null && GamePreferences.isMusicEnabled() && !musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
