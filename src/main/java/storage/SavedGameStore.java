package storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the one saved game as JSON text in a private preferences file.
 */
public class SavedGameStore {
    private static final String FILE = "saved_game";
    private static final String KEY = "SavedGame";

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is saved or the text does not parse.
     */
    public static JSONObject load(Activity activity) {
        String json = prefs(activity).getString(KEY, null);
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void save(Activity activity, JSONObject game) {
        prefs(activity).edit().putString(KEY, game.toString()).commit();
    }

    public static void clear(Activity activity) {
        prefs(activity).edit().remove(KEY).commit();
    }
}
