/*
 * Holds one seat's player state in a card game: name, coin balance, avatar resource id, running
 * play, hand and crib points, card lists, score cards, dot and peg views, and board coordinate
 * arrays. Setters for name, coins and avatar also push the value to the bound views, and coins for
 * the human seat are saved through GamePreferences. toJson and loadFromJson turn the state to and
 * from a JSONObject with matching keys, using JsonCodec for the lists.
 */
package app.cards;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanex.cribbage.PlayingActivity1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.MyImageView;

public class UserData {

    private final MyImageView UserImage;
    private final TextView pointView;
    private String UserName = "";
    private long Coins = 0;
    private int Image = 0;
    private int Seat, UserPoint, UserHandPoint, UserCribPoint;

    private final TextView nameView;
    private final TextView coinView;
    private ImageView ArrangeView;
    ArrayList CribList;
    ArrayList HandCardList;
    Activity mActivity;
    private ArrayList Cards;
    private ArrayList Dots;
    private ArrayList Pegs;
    private ArrayList scoreCardData;
    private float[] dotsX;
    private float[] dotsY;
    private float[] pegX;
    private float[] pegY;
    private float[] RotationX;

    /**
     * Keeps the given views and coordinate arrays as passed, without copying; every list starts
     * empty and every point total at zero, while name, coins and avatar stay at their defaults
     * until set.
     */
    public UserData(Activity activity, int seat, MyImageView UserImage, TextView tvUserName, TextView tvUserCoin, TextView tvUserPoint,
                    ImageView arrangeView, float[] dotsX, float[] dotsY, float[] pegX, float[] pegY, float[] rotationX) {
        Seat = seat;
        UserPoint = 0;
        UserHandPoint = 0;
        UserCribPoint = 0;
        Cards = new ArrayList();
        Dots = new ArrayList();
        Pegs = new ArrayList();
        nameView = tvUserName;
        coinView = tvUserCoin;
        this.UserImage = UserImage;
        pointView = tvUserPoint;
        ArrangeView = arrangeView;
        CribList = new ArrayList();
        scoreCardData = new ArrayList();
        HandCardList = new ArrayList();
        mActivity = activity;
        this.dotsX = dotsX;
        this.dotsY = dotsY;
        this.pegX = pegX;
        this.pegY = pegY;
        RotationX = rotationX;
    }

    public int getCribPoint() {
        return UserCribPoint;
    }

    public int getHandPoint() {
        return UserHandPoint;
    }

    public String getImageEncoded() {
        return encodeImage(Image);
    }

    public MyImageView getUserImage() {
        return UserImage;
    }

    public String getUserName() {
        return UserName;
    }

    public int getUserPoint() {
        return UserPoint;
    }

    /**
     * Seat is read first because it decides whether Name, UserImage and Coins are applied: for
     * seat 0 they are skipped, so the current values remain even though toJson writes Name and
     * Coins. On a JSONException the stack trace is printed and fields already assigned keep their
     * new values, leaving a partly loaded seat.
     */
    public void loadFromJson(Activity activity, JSONObject object) {
        try {
            Seat = object.getInt("Seat");
            if (Seat != 0) {
                setUserName(object.getString("Name"));
                setUserImage(object.getInt("UserImage"));
                setCoins(object.getLong("Coins"));
            }
            UserPoint = object.getInt("UserPoint");
            UserHandPoint = object.getInt("UserHandPoint");
            UserCribPoint = object.getInt("UserCribPoint");
            setCards(JsonCodec.parseCards(activity, object.getJSONArray("cards")));
            setCribList(JsonCodec.parseCards(activity, object.getJSONArray("CribList")));
            setHandCardList(JsonCodec.parseCards(activity, object.getJSONArray("HandCardList")));
            scoreCardData = JsonCodec.parseScoreCards(activity, object.getJSONArray("scoreCardData"));
            Dots = JsonCodec.parseDots(activity, object.getJSONArray("Dots"));
            Pegs = JsonCodec.parsePegs(activity, object.getJSONArray("Kukaris"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCards(ArrayList cards) {
        Cards = cards;
    }

    /**
     * Shows the balance in short form and, only when this seat matches
     * PlayingActivity1.humanIndex, saves it as the stored chip count.
     */
    public void setCoins(long coins) {
        Coins = coins;
        coinView.setText(GameUtils.formatShortened(Coins, false));

        if (Seat == PlayingActivity1.humanIndex) {
            GamePreferences.setChips(Coins);
        }
    }

    public void setCribList(ArrayList list) {
        CribList = list;
    }


    public void addDot(BrivoZa.DotImageView dot) {
        Dots.add(dot);
    }

    public void setHandCardList(ArrayList list) {
        // Copies the list, so later changes to the caller's list do not reach HandCardList, unlike
        // setCards and setCribList, which keep the caller's list itself.
        HandCardList = new ArrayList(list);
    }

    public void refreshUserProfile() {
        UserImage.setUserProfile(mActivity);
    }

    /**
     * The int is a drawable resource id; it is kept for toJson and turned into a Base64 JPEG
     * before MyImageView loads it.
     */
    public void setUserImage(int i) {
        Image = i;
        UserImage.loadBase64Image(mActivity, encodeImage(Image));
    }

    public void addPeg(BrivoZa.PegImageView peg) {
        Pegs.add(peg);
    }

    public void addScoreCard(BrivoZa.ScoreCardData scoreCardData1) {
        scoreCardData.add(scoreCardData1);
    }

    /**
     * Zero resets the crib total instead of adding; any other value, negative included, is added,
     * e.g. 5 then 3 gives 8, and a later 0 gives 0. addHandPoint and addUserPoint follow the same
     * rule.
     */
    public void addCribPoint(int point) {
        if (point == 0) UserCribPoint = 0;
        else UserCribPoint = UserCribPoint + point;
    }

    public void addHandPoint(int point) {
        if (point == 0) UserHandPoint = 0;
        else UserHandPoint = UserHandPoint + point;
    }

    public void setUserName(String userName) {
        UserName = userName;
        nameView.setText(UserName);
    }

    public void addUserPoint(int point) {
        if (point == 0) UserPoint = 0;
        else UserPoint = UserPoint + point;
    }

    public void clearScoreCards() {
        // Clearing before replacing empties the old list too, so a list obtained earlier through
        // getScoreCardData ends up empty and detached.
        scoreCardData.clear();
        scoreCardData = new ArrayList();
    }

    public void removeCard(CardView card) {
        // remove(Object) drops only the first equal entry; without a match nothing changes.
        if (Cards.contains(card)) {
            Cards.remove(card);
        }
    }

    public void addCard(CardView add) {
        Cards.add(add);
    }

    public void addCoins(long coins) {
        // The compound assignment updates Coins before setCoins runs, e.g. 100 plus 50 stores 150
        // and then refreshes the view and preferences; unlike deductCoins there is no lower bound.
        setCoins(Coins += coins);
    }

    public void addCribCard(CardView gc) {
        CribList.add(gc);
    }

    public void deductCoins(long coins) {
        // The balance is clamped at zero, e.g. 30 minus 50 stores 0, before setCoins shows and
        // saves it.
        Coins -= coins;
        if (Coins < 0) Coins = 0;

        setCoins(Coins);
    }

    /**
     * GETTER FUNCTION
     **/

    public ImageView getArrangeView() {
        return ArrangeView;
    }

    public ArrayList<CardView> getCards() {
        return Cards;
    }

    public ArrayList<CardView> getCribList() {
        return CribList;
    }

    public ArrayList<BrivoZa.DotImageView> getDots() {
        return Dots;
    }

    public float[] getDotsX() {
        return dotsX;
    }

    public float[] getDotsY() {
        return dotsY;
    }

    public ArrayList<CardView> getHandCardList() {
        return HandCardList;
    }


    /**
     * Decodes the resource to a Bitmap, writes it as JPEG at quality 100 and returns the bytes as
     * Base64 with DEFAULT flags, which wrap lines; the work is redone on each call, including
     * every getImageEncoded.
     */
    String encodeImage(int imageId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), imageId);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Writes Name and Coins for every seat but UserImage only for a nonzero seat, matching
     * loadFromJson; pegs go under the key Kukaris. Any exception is printed and null is returned,
     * so callers must allow for null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Seat", Seat);
            json.put("Name", UserName);
            if (Seat != 0) {
                json.put("UserImage", Image);
            }
            json.put("Coins", Coins);
            json.put("UserPoint", UserPoint);
            json.put("UserHandPoint", UserHandPoint);
            json.put("UserCribPoint", UserCribPoint);
            json.put("cards", JsonCodec.cardsToJson(Cards));
            json.put("CribList", JsonCodec.cardsToJson(CribList));
            json.put("HandCardList", JsonCodec.cardsToJson(HandCardList));
            json.put("scoreCardData", JsonCodec.scoreCardsToJson(scoreCardData));
            json.put("Dots", JsonCodec.dotsToJson(Dots));
            json.put("Kukaris", JsonCodec.pegsToJson(Pegs));

            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public float[] getPegX() {
        return pegX;
    }

    public float[] getPegY() {
        return pegY;
    }

    public ArrayList<BrivoZa.PegImageView> getPegs() {
        return Pegs;
    }

    public float[] getRotationX() {
        return RotationX;
    }

    public ArrayList<BrivoZa.ScoreCardData> getScoreCardData() {
        return scoreCardData;
    }

    public BrivoZa.ScoreCardData getLastScoreCard() {
        // Throws IndexOutOfBoundsException when no score card has been added.
        return (BrivoZa.ScoreCardData) scoreCardData.get(scoreCardData.size() - 1);
    }

    public int getTotalPoints() {
        // Adds the running point totals to every stored score card, e.g. points 10, hand 4, crib 2
        // and one card with crib 1, play 3 and hand 5 give 16 + 9 = 25.
        return (getUserPoint() + getHandPoint() + getCribPoint()) + sumScoreCards();
    }

    public int sumScoreCards() {
        int sum = 0;
        for (int i = 0; i < scoreCardData.size(); i++) {
            sum = sum + ((BrivoZa.ScoreCardData) scoreCardData.get(i)).getCribPoint() + ((BrivoZa.ScoreCardData) scoreCardData.get(i)).getPlayPoint() + ((BrivoZa.ScoreCardData) scoreCardData.get(i)).getHandPoint();
        }
        return sum;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getPointView() {
        return pointView;
    }

    public long getCoinsView() {
        // Returns the coin balance itself, not a view.
        return Coins;
    }


    @Override
    public String toString() {
        return "UserData{" +
                "tvUserName=" + nameView +
                ", tvUserCoin=" + coinView +
                ", tvUserPoint=" + pointView +
                ", UserImage=" + UserImage +
                ", UserName='" + UserName + '\'' +
                ", Coins=" + Coins +
                ", Image=" + Image +
                ", Seat=" + Seat +
                ", UserPoint=" + UserPoint +
                ", UserHandPoint=" + UserHandPoint +
                ", UserCribPoint=" + UserCribPoint +
                ", ArrangeView=" + ArrangeView +
                ", CribList=" + CribList +
                ", HandCardList=" + HandCardList +
                ", mActivity=" + mActivity +
                ", Cards=" + Cards +
                ", Dots=" + Dots +
                ", Kukaris=" + Pegs +
                ", scoreCardData=" + scoreCardData +
                ", dotsX=" + Arrays.toString(dotsX) +
                ", dotsY=" + Arrays.toString(dotsY) +
                ", kukariX=" + Arrays.toString(pegX) +
                ", kukariY=" + Arrays.toString(pegY) +
                ", RotationX=" + Arrays.toString(RotationX) +
                '}';
    }
}
