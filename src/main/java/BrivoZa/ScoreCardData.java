/*
 * Holds one round's score figures: round number, winning seat, hand, crib and play points, round
 * total and a total. It converts them to and from a JSONObject that uses the field names as keys.
 * The fields are package-private, so code in the same package can read RoundNo and WinnerSeat,
 * which have no getters.
 */
package BrivoZa;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreCardData {

    int RoundNo=0;
    /**
     * Starts at -1 until setWinnerSeat or fromJson sets it, while the other counters start at 0.
     */
    int WinnerSeat=-1;
    int TotalPoint=0;
    int handPoint;
    int CribPoint;
    int PlayPoint;
    int RoundTotal;

    public ScoreCardData() {
    }

    public int getCribPoint() {
        return CribPoint;
    }

    public int getHandPoint() {
        return handPoint;
    }

    /**
     * Returns null rather than a partial object if any put fails.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();

        try {
            jo.put("RoundNo", RoundNo);
            jo.put("WinnerSeat", WinnerSeat);
            jo.put("TotalPoint", TotalPoint);
            jo.put("handPoint", handPoint);
            jo.put("CribPoint", CribPoint);
            jo.put("PlayPoint", PlayPoint);
            jo.put("RoundTotal", RoundTotal);
            return jo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public int getPlayPoint() {
        return PlayPoint;
    }

    public int getRoundTotal() {
        return RoundTotal;
    }

    public int getTotalPoint() {
        return TotalPoint;
    }

    public void setCribPoint(int cribPoint) {
        CribPoint = cribPoint;
    }

    /**
     * Reads the keys in order and stops at the first one that is missing or not an int. Earlier
     * fields take the new values and later ones keep their old values. The error is only printed,
     * so callers cannot tell that it happened.
     */
    public void fromJson(Activity act, JSONObject jb) {
        try {
            this.RoundNo = jb.getInt("RoundNo");
            this.WinnerSeat = jb.getInt("WinnerSeat");
            this.TotalPoint = jb.getInt("TotalPoint");
            this.handPoint = jb.getInt("handPoint");
            this.CribPoint = jb.getInt("CribPoint");
            this.PlayPoint = jb.getInt("PlayPoint");
            this.RoundTotal = jb.getInt("RoundTotal");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setHandPoint(int handPoint) {
        this.handPoint = handPoint;
    }

    public void setPlayPoint(int playPoint) {
        PlayPoint = playPoint;
    }

    public void setRoundNo(int roundNo) {
        RoundNo = roundNo;
    }

    public void setRoundTotal(int roundTotal) {
        RoundTotal = roundTotal;
    }

    public void setTotalPoint(int totalPoint) {
        TotalPoint = totalPoint;
    }

    public void setWinnerSeat(int winnerSeat) {
        WinnerSeat = winnerSeat;
    }

    @Override
    public String toString() {
        return "ScoreCardData{" +
                "RoundNo=" + RoundNo +
                ", WinnerSeat=" + WinnerSeat +
                ", TotalPoint=" + TotalPoint +
                ", handPoint=" + handPoint +
                ", CribPoint=" + CribPoint +
                ", PlayPoint=" + PlayPoint +
                ", RoundTotal=" + RoundTotal +
                '}';
    }
}
