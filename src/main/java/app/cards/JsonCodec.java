/*
 * Writes each kind of saved-game object into a JSONArray and reads it back, with one writer and
 * one reader per kind. Writers walk their collection by index, so array slot i always holds
 * element i. Each reader walks the array in that same order, so a list comes back in the order it
 * was saved. The collections are raw, and each element is cast to its expected type as it is
 * written.
 */
package app.cards;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

import BrivoZa.DotImageView;
import BrivoZa.PegImageView;
import BrivoZa.ScoreCardData;

/**
 * Turns the saved game's players, cards, score cards, dots and pegs into JSON arrays and back.
 * Parsed cards, dots and pegs are new views, not yet attached to a layout.
 */
public class JsonCodec {

    /**
     * The map is read with boxed Integer keys 0 to size()-1, so seats must be numbered from 0 with
     * no gaps. A gap makes get return null, and the toJson call then throws. Array slot i is the
     * seat with key i.
     */
    public static JSONArray usersToJson(HashMap players) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < players.size(); i++) {
            array.put(((UserData) players.get(i)).toJson());
        }
        return array;
    }

    /**
     * Loads into the UserData already in the map, which keeps its views.
     */
    public static void loadUsers(Activity activity, JSONArray array, HashMap players) throws JSONException {
        // The loop runs over the array's length, not the map's. Entry i goes to the seat keyed i,
        // so the map needs a UserData for every index the array holds. Seats beyond the array's
        // length keep their current data.
        for (int i = 0; i < array.length(); i++) {
            ((UserData) players.get(i)).loadFromJson(activity, array.getJSONObject(i));
        }
    }

    /**
     * Each card is stored as its toString text, and parseCards hands that text to setDatafromJson.
     * That toString form must therefore be what setDatafromJson reads. An empty list yields [].
     */
    public static JSONArray cardsToJson(ArrayList cards) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < cards.size(); i++) {
            array.put(cards.get(i).toString());
        }
        return array;
    }

    public static ArrayList<CardView> parseCards(Activity activity, JSONArray array) throws JSONException {
        ArrayList<CardView> cards = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            CardView card = new CardView(activity);
            // One CardView is made per string and appended in array order, so the cards come back
            // in the order cardsToJson wrote them.
            card.setDatafromJson(array.getString(i));
            cards.add(card);
        }
        return cards;
    }

    public static JSONArray scoreCardsToJson(ArrayList scoreCards) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < scoreCards.size(); i++) {
            // Each element of the raw list is cast here, so anything that is not a ScoreCardData
            // throws ClassCastException before the array is finished.
            array.put(((ScoreCardData) scoreCards.get(i)).toJson());
        }
        return array;
    }

    public static ArrayList<ScoreCardData> parseScoreCards(Activity activity, JSONArray array) throws JSONException {
        ArrayList<ScoreCardData> scoreCards = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each entry fills a new ScoreCardData. A JSONException from any entry aborts the
            // whole parse, and no partial list is returned.
            ScoreCardData scoreCard = new ScoreCardData();
            scoreCard.fromJson(activity, array.getJSONObject(i));
            scoreCards.add(scoreCard);
        }
        return scoreCards;
    }

    public static JSONArray dotsToJson(ArrayList dots) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < dots.size(); i++) {
            // Dots are written with getJsonObject but read with fromJson, so the two methods must
            // stay in step field for field.
            array.put(((DotImageView) dots.get(i)).getJsonObject());
        }
        return array;
    }

    public static ArrayList<DotImageView> parseDots(Activity activity, JSONArray array) throws JSONException {
        ArrayList<DotImageView> dots = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            DotImageView dot = new DotImageView(activity);
            dot.fromJson(activity, array.getJSONObject(i));
            dots.add(dot);
        }
        return dots;
    }

    public static JSONArray pegsToJson(ArrayList pegs) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < pegs.size(); i++) {
            array.put(((PegImageView) pegs.get(i)).getJsonObject());
        }
        return array;
    }

    public static ArrayList<PegImageView> parsePegs(Activity activity, JSONArray array) throws JSONException {
        ArrayList<PegImageView> pegs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Pegs follow the same shape as parseDots: a new PegImageView per object, filled by
            // fromJson, with the array order kept.
            PegImageView peg = new PegImageView(activity);
            peg.fromJson(activity, array.getJSONObject(i));
            pegs.add(peg);
        }
        return pegs;
    }
}
