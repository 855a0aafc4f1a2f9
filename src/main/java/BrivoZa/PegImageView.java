/*
 * An ImageView for one peg that keeps a player id and a peg index. update sets both and redraws,
 * and the JSON methods save and load them under the keys playerId and kukariIndex.
 */
package BrivoZa;

import app.ids.DrawableRes;

import android.app.Activity;
import android.widget.ImageView;

import org.json.JSONObject;

public class PegImageView extends ImageView {

    private int playerId;
    private int pegIndex;

    public PegImageView(Activity activity) {
        super(activity);
    }

    /**
     * Marks the peg as having no index by setting -1. It does not redraw, so the image stays as it
     * was.
     */
    public void clear()  {
        setPegIndex(-1);
    }

    public void update(int playerId, int pegId)  {
        setPlayerId(playerId);
        setPegIndex(pegId);
        refreshImage();
    }

    /**
     * Returns an empty JSONObject on success, and null if either key is missing or not an int. It
     * does not call refreshImage.
     */
    public JSONObject fromJson(Activity act, JSONObject jo)  {
        JSONObject b = new JSONObject();
        try {
            playerId = jo.getInt("playerId");
            pegIndex = jo.getInt("kukariIndex");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return b;
    }

    /**
     * The drawable depends only on the player; pegIndex does not affect it.
     */
    public void refreshImage()  {
        if (playerId == 1)
            setImageResource(DrawableRes.kukariPlayerOne);
        else
            setImageResource(DrawableRes.kukariOther);

    }

    public JSONObject getJsonObject() {
        JSONObject jb = new JSONObject();

        try {
            jb.put("playerId", playerId);
            jb.put("kukariIndex", pegIndex);
            return jb;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getPegIndex() {
        return pegIndex;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPegIndex(int pegIndex) {
        this.pegIndex = pegIndex;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "KukariImage{" +
                "playerId=" + playerId +
                ", kukariIndex=" + pegIndex +
                '}';
    }
}
