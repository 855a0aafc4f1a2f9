package base;

import android.app.Application;

/**
 * The application base that utility.GamePreferences extends.
 */
public class Card extends Application {
}
