/*
 * Shows the meld result for one group and then either advances to the next group or ends the meld
 * sequence. It fills the human's or the computer's meld panel with the running crib or hand total,
 * read after MeldAnimListener added this group's points, and labels it CRIB or HAND. It then
 * increments the shared counter and compares it to the number of groups.
 */
package com.brasanex.cribbage;

import android.util.Log;
import android.widget.TextView;

import app.ids.ResourceIds;

class MeldDisplayRunnable implements Runnable {
    final MeldShowCallback meldShowCallback;

    MeldDisplayRunnable(MeldShowCallback meldShowCallback) {
        this.meldShowCallback = meldShowCallback;
    }

    public void run() {
        boolean isHuman;
        MeldAnimListener meldAnimListener = this.meldShowCallback.meldAnimListener;
        // Any seat other than humanIndex uses the computer panel and texts.
        if (meldAnimListener.playerIndex == PlayingActivity1.humanIndex) {
            isHuman = true;
        } else {
            isHuman = false;
        }
        Log.d(PlayingActivity1.logTag, "USER_TURN_START :LAST " + meldAnimListener.playerIndex);
        Log.d(PlayingActivity1.logTag, "onAnimationEnd: ShowMeldAnim");
        meldAnimListener.activity.findViewById(isHuman ? ResourceIds.humanMeldPanel : ResourceIds.computerMeldPanel).setVisibility(0);
        ((TextView) meldAnimListener.activity.findViewById(isHuman ? ResourceIds.humanMeldPointsText : ResourceIds.computerMeldPointsText)).setText(new StringBuilder().append(meldAnimListener.isCrib ? (meldAnimListener.activity.players.get(Integer.valueOf(meldAnimListener.playerIndex))).getCribPoint() : (meldAnimListener.activity.players.get(Integer.valueOf(meldAnimListener.playerIndex))).getHandPoint()).append(" POINTS").toString());
        ((TextView) meldAnimListener.activity.findViewById(isHuman ? ResourceIds.humanMeldTypeText : ResourceIds.computerMeldTypeText)).setText(meldAnimListener.isCrib ? "CRIB" : "HAND");
        ((TextView) meldAnimListener.activity.findViewById(ResourceIds.meldStatusText)).setText("");
        ((TextView) meldAnimListener.activity.findViewById(ResourceIds.meldDetailText)).setText("");
        int[] iArr = meldAnimListener.counter;
        // The counter is shared with the listener chain; for 3 groups it goes 1, 2, 3, animating
        // groups 1 and 2 and then firing the callback when it reaches 3.
        iArr[0] = iArr[0] + 1;
        if (meldAnimListener.counter[0] == meldAnimListener.groups.size()) {
            Log.d(PlayingActivity1.logTag, "onAnimationEnd14: On End");
            meldAnimListener.callback.onStart();
            return;
        }
        Log.d(PlayingActivity1.logTag, "onAnimationEnd: ShowMeldAnim1");
        // The next group index is the new counter value, and the same callback is passed along, so
        // only the final group's display ends the sequence.
        meldAnimListener.activity.animateMeldCards(meldAnimListener.isCrib, meldAnimListener.playerIndex, meldAnimListener.counter[0], meldAnimListener.activity.pendingCards, meldAnimListener.callback);
    }
}
