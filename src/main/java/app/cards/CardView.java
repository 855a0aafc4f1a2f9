/*
 * Shows one card as an ImageView and holds its code, an optional crib slot index and which face is
 * up. The code is parsed on demand: the first character is the suit and the rest is the rank. The
 * face image is found by locating the code in cardParams and reading cardImages at the same
 * position. Cards compare by rank alone. toString and setDatafromJson carry the code as JSON under
 * a single key.
 */
package app.cards;

import android.content.Context;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import app.ids.DrawableRes;

/**
 * One playing card. Its code is the suit letter (c, d, h, s) followed by the rank 1..13 with the
 * ace as 1, e.g. "h12" is the queen of hearts. cardImages holds the faces in cardParams order.
 */
public class CardView extends ImageView implements Comparable<CardView> {

    public static final String[] cardParams = {
            "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10", "c11", "c12", "c13",
            "d1", "d2", "d3", "d4", "d5", "d6", "d7", "d8", "d9", "d10", "d11", "d12", "d13",
            "h1", "h2", "h3", "h4", "h5", "h6", "h7", "h8", "h9", "h10", "h11", "h12", "h13",
            "s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9", "s10", "s11", "s12", "s13"
    };
    /**
     * Every alias holds the same array object as cardParams, so a write through any of them
     * changes all of them.
     */
    public static final String[] deckResources = cardParams;
    public static final String[] cardNames = cardParams;
    public static final String[] deckCards = cardParams;
    public static final String[] ALL_CARDS = cardParams;
    public static final String[] allCards = cardParams;

    /**
     * Must stay in cardParams order, 13 per suit, because showFront relies on matching positions.
     */
    public static final int[] cardImages = {
            DrawableRes.card_c1, DrawableRes.card_c2, DrawableRes.card_c3, DrawableRes.card_c4, DrawableRes.card_c5, DrawableRes.card_c6, DrawableRes.card_c7,
            DrawableRes.card_c8, DrawableRes.card_c9, DrawableRes.card_c10, DrawableRes.card_c11, DrawableRes.card_c12, DrawableRes.card_c13,
            DrawableRes.card_d1, DrawableRes.card_d2, DrawableRes.card_d3, DrawableRes.card_d4, DrawableRes.card_d5, DrawableRes.card_d6, DrawableRes.card_d7,
            DrawableRes.card_d8, DrawableRes.card_d9, DrawableRes.card_d10, DrawableRes.card_d11, DrawableRes.card_d12, DrawableRes.card_d13,
            DrawableRes.card_h1, DrawableRes.card_h2, DrawableRes.card_h3, DrawableRes.card_h4, DrawableRes.card_h5, DrawableRes.card_h6, DrawableRes.card_h7,
            DrawableRes.card_h8, DrawableRes.card_h9, DrawableRes.card_h10, DrawableRes.card_h11, DrawableRes.card_h12, DrawableRes.card_h13,
            DrawableRes.card_s1, DrawableRes.card_s2, DrawableRes.card_s3, DrawableRes.card_s4, DrawableRes.card_s5, DrawableRes.card_s6, DrawableRes.card_s7,
            DrawableRes.card_s8, DrawableRes.card_s9, DrawableRes.card_s10, DrawableRes.card_s11, DrawableRes.card_s12, DrawableRes.card_s13,
    };
    public static final int[] cardImageIds = cardImages;

    /**
     * Empty until setCard runs. getRank, getSuit and showFront need a full code first.
     */
    private String cardsParam = "";
    // The crib slot the card sits in, -1 when none.
    private int cardIndex = -1;
    /**
     * Starts false, so the first flipFace shows the front.
     */
    private boolean faceUp;

    public CardView(Context context) {
        super(context);
    }

    public void setCard(String param) {
        cardsParam = param;
    }

    /**
     * This and setCardsParam below simply forward to setCard.
     */
    public void setCardParams(String param) { setCard(param); }

    public void setCardsParam(String param) { setCard(param); }

    public String getCardsParam() {
        return cardsParam;
    }

    /**
     * Reads what toString writes.
     */
    public void setDatafromJson(String json) {
        try {
            // On malformed JSON or a missing key, the stack trace is printed and the current code
            // is kept.
            setCard(new JSONObject(json).getString("cardsParam"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getRank() {
        // Example: "h12" gives the substring "12", so the rank is 12; "c1" gives 1.
        return Integer.parseInt(cardsParam.substring(1));
    }

    /**
     * Counting value: ace 1, number cards their rank, jack, queen and king 10.
     */
    public int getPointRank() {
        // Example: "s13" has rank 13, so min gives 10; "d7" stays 7.
        return Math.min(getRank(), 10);
    }

    public String getSuit() {
        return cardsParam.substring(0, 1);
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public void setCardIndex(int index) {
        cardIndex = index;
    }

    public void showBack() {
        faceUp = false;
        setImageResource(DrawableRes.cardBack);
    }

    public void showFront() {
        faceUp = true;
        // Example: "d3" sits at index 13 + 2 = 15, and cardImages[15] is card_d3. The code must be
        // one of the entries in cardParams.
        setImageResource(cardImages[Arrays.asList(cardParams).indexOf(cardsParam)]);
    }

    public void showFace() { showFront(); }

    public void flipFace() {
        // Toggles based on faceUp, which showBack and showFront keep in step with the image shown.
        if (faceUp) showBack();
        else showFront();
    }

    /**
     * Upright and face up, as a hand is laid out for counting.
     */
    public void prepareForDeal() {
        // Both rotations are reset, so a card turned during dealing or flipping lies flat again.
        setRotation(0f);
        setRotationY(0f);
        showFront();
    }

    /**
     * Clears the greyed look of a card that could not be played.
     */
    public void resetAppearance() {
        clearColorFilter();
        setAlpha(1f);
    }

    @Override
    public int compareTo(CardView other) {
        // Suits are ignored, so "c5" and "h5" compare as equal. A sort orders cards by rank, from
        // 1 (ace) to 13.
        return Integer.compare(getRank(), other.getRank());
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("cardsParam", cardsParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example output: {"cardsParam":"h12"}, the form that setDatafromJson reads.
        return json.toString();
    }
}
