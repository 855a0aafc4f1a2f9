/*
 * Holds the ids of three string-array resources under the resources' own names.
 */
package app.ids;

import com.brasanex.cribbage.R;

/** String array resource ids. */
public final class ArrayRes {
    public static final int achievementTitles = R.array.achievementTitles;
    public static final int notificationMessages = R.array.notificationMessages;
    public static final int questTitles = R.array.questTitles;
}
