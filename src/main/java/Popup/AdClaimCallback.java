/*
 * Ad callback that carries one claim's reward amount; when onClicked fires, it hands the reward
 * grant to the dialog activity's UI thread through a ClaimRunnable.
 */
package Popup;

    class AdClaimCallback extends GarraLix.AdResultCallback {
        final int bonus;
         final ClaimClickListener clickListener;
        AdClaimCallback(ClaimClickListener clickListener,int bonus) {
            this.clickListener=clickListener;
            this.bonus=bonus;
        }

        @Override
        public void onDismissed() {
            super.onDismissed();
        }

        @Override
        public void onClicked() {
            super.onClicked();
            clickListener.dialog.activity.runOnUiThread(new ClaimRunnable(AdClaimCallback.this));
        }
    }
