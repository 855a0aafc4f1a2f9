/*
 * One-item message list holding the no-internet text, passed to TextBannerAnimator when a claim is
 * tried offline.
 */
package Popup;

import java.util.ArrayList;

import app.ids.StringRes;

    class ClaimMessageList extends ArrayList {
      final ClaimClickListener clickListener;
      ClaimMessageList( ClaimClickListener clickListener) {
          this.clickListener=clickListener;
            add(clickListener.dialog.activity.getString(StringRes.no_internet));
        }
    }
