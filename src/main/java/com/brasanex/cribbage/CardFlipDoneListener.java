/*
 * Runs after each cut card's flip finishes, and either ends the cut sequence or asks for the next
 * seat's card. cardIndex is the one-element array held by its CardFlipEnd, so the increment here
 * is what the next pick reads.
 */
package com.brasanex.cribbage;

import android.animation.Animator;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

class CardFlipDoneListener implements Animator.AnimatorListener {
    final CardFlipEnd cardFlipEnd;

    CardFlipDoneListener(CardFlipEnd cardFlipEnd) {
        this.cardFlipEnd = cardFlipEnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Once the seat index reaches playerCount - 1, every seat has cut. For example, with 2
        // players, index 1 leads to chooseDealer instead of another pick.
        if (this.cardFlipEnd.cardIndex[0] == this.cardFlipEnd.activity.playerCount - 1) {
            this.cardFlipEnd.activity.chooseDealer();
            return;
        }
        try {
            int[] iArr = this.cardFlipEnd.cardIndex;
            // The index is incremented in place through the array, so every holder of the same
            // array sees the new seat.
            iArr[0] = iArr[0] + 1;
            JSONObject msgData = new JSONObject();
            msgData.put("si", this.cardFlipEnd.cardIndex[0]);
            Message msg = new Message();
            // Code 1 matches the PICK_CARD case in TurnMessageHandler, which animates a random
            // hand card to the seat given under "si".
            msg.what = 1;
            msg.obj = msgData;
            if (this.cardFlipEnd.activity.turnHandler != null) {
                this.cardFlipEnd.activity.turnHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(PlayingActivity1.logTag, "handleMessage: 5");
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
