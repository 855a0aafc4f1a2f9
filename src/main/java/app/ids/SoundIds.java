/*
 * Raw audio ids: background_music plus fifteen sounds named first through fifteenth. Each field is
 * set to the R.raw id of the same name.
 */
package app.ids;

import com.brasanex.cribbage.R;

/** Raw sound resource ids. */
public final class SoundIds {
    public static final int background_music = R.raw.background_music;
    /**
     * The fields are in alphabetical order, so eighth_sound comes first and first_sound sits after
     * fifth_sound. Code that maps a number to a sound must go by name, not by position in this
     * file.
     */
    public static final int eighth_sound = R.raw.eighth_sound;
    public static final int eleventh_sound = R.raw.eleventh_sound;
    public static final int fifteenth_sound = R.raw.fifteenth_sound;
    public static final int fifth_sound = R.raw.fifth_sound;
    public static final int first_sound = R.raw.first_sound;
    public static final int fourteenth_sound = R.raw.fourteenth_sound;
    public static final int fourth_sound = R.raw.fourth_sound;
    public static final int ninth_sound = R.raw.ninth_sound;
    public static final int second_sound = R.raw.second_sound;
    public static final int seventh_sound = R.raw.seventh_sound;
    public static final int sixth_sound = R.raw.sixth_sound;
    public static final int tenth_sound = R.raw.tenth_sound;
    public static final int third_sound = R.raw.third_sound;
    public static final int thirteenth_sound = R.raw.thirteenth_sound;
    public static final int twelfth_sound = R.raw.twelfth_sound;
}
