/*
 * An ImageView that draws one scoring dot from three fields: the owning player, a dot id and
 * whether the dot is filled. update and reset change those fields and then call refreshImage to
 * pick the drawable. fromJson and getJsonObject move the same fields through a JSONObject.
 */
package BrivoZa;

import app.cards.GameUtils;
import app.ids.DrawableRes;

import android.app.Activity;
import android.widget.ImageView;

import org.json.JSONObject;

import utility.GamePreferences;

public class DotImageView extends ImageView {

    private int playerId;
    private int dotsId;
    private boolean isFill;

    public DotImageView(Activity activity) {
        super(activity);
    }

    /**
     * Keeps the player and dot id and only empties the dot.
     */
    public void reset()  {
        setFill(false);
        refreshImage();
    }

    public void update(int playerId, int dotsId)  {
        setPlayerId(playerId);
        setDotsId(dotsId);
        setFill(false);
        refreshImage();
    }

    /**
     * Reads the three fields. Returns a new, empty JSONObject on success, and null when a key is
     * missing or has the wrong type. Fields read before the failure keep their new values. It does
     * not redraw, so refreshImage must follow.
     */
    public JSONObject fromJson(Activity act, JSONObject jo)  {
        JSONObject b = new JSONObject();
        try {
            playerId = jo.getInt("playerId");
            dotsId = jo.getInt("dotsId");
            isFill = jo.getBoolean("isFill");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return b;
    }

    public void refreshImage()  {
        // Dot id 120 sets resource 0, so no drawable is shown, whether or not the dot is filled.
        if (dotsId == 120)
            setImageResource(0);

        else if (isFill) {
            if (playerId == 1)
                setImageResource(DrawableRes.dotFilledPlayerOne);
            else
                setImageResource(DrawableRes.dotFilledOther);

        } else {
            // An empty dot follows the table theme from GamePreferences and falls back to dotEmpty
            // for any other theme.
            if(GamePreferences.getTableTheme() == GameUtils.modeSecond) {
                setImageResource(DrawableRes.dotEmpty);
            }else if(GamePreferences.getTableTheme() == GameUtils.modeFirst){
                setImageResource(DrawableRes.dotEmptyFirst);
            }else if(GamePreferences.getTableTheme() == GameUtils.modeNone){
                setImageResource(DrawableRes.dotEmptyNone);
            }else if(GamePreferences.getTableTheme() == GameUtils.modeThird) {
                setImageResource(DrawableRes.dotEmptyThird);
            }else{
                setImageResource(DrawableRes.dotEmpty);
            }
        }
    }


    public int getDotsId() {
        return dotsId;
    }

    public JSONObject getJsonObject() {
        JSONObject jb = new JSONObject();

        try {
            jb.put("playerId", playerId);
            jb.put("dotsId", dotsId);
            jb.put("isFill", isFill);
            return jb;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setDotsId(int dotsId) {
        this.dotsId = dotsId;
    }


    public void setFill(boolean fill) {
        isFill = fill;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public String toString() {
        return "p" + playerId + "-" + dotsId + "-" + isFill;
    }
}
