/*
 * One-item message list holding the video-not-available text, shown by TextBannerAnimator when
 * neither rewarded-video source has an ad ready.
 */
package Popup;

import java.util.ArrayList;

import app.ids.StringRes;

    class RewardWarningList extends ArrayList {
       final ClaimClickListener clickListener;
        RewardWarningList( ClaimClickListener clickListener) {
            this.clickListener=clickListener;
            add(clickListener.dialog.activity.getString(StringRes.video_not_available));
        }
    }
