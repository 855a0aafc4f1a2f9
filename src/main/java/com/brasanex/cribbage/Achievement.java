/*
 * Shows a scrolling list of either achievements or quests, chosen by the "isAchievements" intent
 * extra, with each row's progress, reward and claim state read from GamePreferences. onCreate sets
 * the layout, scales the views through BaseActivity.scaledSize, and fills a RecyclerView whose
 * adapter builds rows from the app.cards.Achievement and Quest enums. Claiming a reward credits
 * chips and diamonds, marks the key complete, rebinds the list and opens a RewardDialog whose
 * close action refreshes the header totals. The second row is given over to a native ad when ads
 * are allowed. The go button closes the screen and hands the chosen row to HomeActivity's message
 * handler, while the adLoaded flag and the inherited lastClickTime tie taps and exits together.
 */
package com.brasanex.cribbage;

import GarraLix.AdResultCallback;
import GarraLix.NativeAdListener;

import Popup.RewardDialog;

import app.ids.AnimRes;
import app.ids.ArrayRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;

import org.json.JSONObject;

import utility.GamePreferences;

public class Achievement extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the RecyclerView found in setupList; it stays null until onCreate reaches that call.
     */
    private RecyclerView list;
    /**
     * Read once in onCreate from the intent, defaulting to true; both the screen title and the
     * adapter use it to pick achievements over quests.
     */
    boolean isAchievements;
    /**
     * Only one reward popup exists at a time, because showRewardPopup dismisses a showing one
     * before replacing this reference.
     */
    private RewardDialog rewardPopup;
    /**
     * Set true by the native ad callback, even when that callback delivers no ad. closeScreen and
     * the go button then ask adManager to refresh its banner on the way out.
     */
    private boolean adLoaded = false;

    /**
     * Turns fixed design sizes into pixels with scaledSize and derives companion sizes as ratios
     * of one scaled base, so each view keeps its shape on any screen. It must run after
     * setContentView because it looks every view up by id. It ends with refreshTotals so the chip
     * and diamond counts are filled before the first frame.
     */
    private void applyLayoutSizes() {

        int height = BaseActivity.scaledSize(60);
        ((LinearLayout.LayoutParams) (findViewById(ResourceIds.headerBar)).getLayoutParams()).height = height;

        BaseActivity.applyTextSize(30, (TextView) findViewById(ResourceIds.screenTitle));

        int toolbarPadding = BaseActivity.scaledSize(5);
        (findViewById(ResourceIds.listContainer)).setPadding(toolbarPadding, toolbarPadding, toolbarPadding, toolbarPadding);

        int listMargin = BaseActivity.scaledSize(10);
        ((LinearLayout.LayoutParams) (findViewById(ResourceIds.listContainer)).getLayoutParams()).setMargins(listMargin, listMargin, listMargin, listMargin);


        int buttonSize = BaseActivity.scaledSize(35);
        // The back button margins scale with its side. If scaledSize(35) returns 70, the bottom
        // margin is 70*3/35 = 6 and the right margin is 70*7/35 = 14, with integer division
        // dropping any fraction.
        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.backButton).getLayoutParams();
        backParams.height = buttonSize;
        backParams.width = buttonSize;
        backParams.bottomMargin = (buttonSize * 3) / 35;
        backParams.rightMargin = (buttonSize * 7) / 35;

        int statHeight = BaseActivity.scaledSize(28);
        // The chip and diamond labels share one base height. A base of 28 gives a width of 75 and
        // a left margin of 5, and a base of 56 doubles these to 150 and 10.
        FrameLayout.LayoutParams achievedParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.chipsTotal).getLayoutParams();
        achievedParams.height = statHeight;
        achievedParams.width = (statHeight * 75) / 28;
        achievedParams.leftMargin = (statHeight * 5) / 28;

        BaseActivity.applyTextSize(9, (TextView) findViewById(ResourceIds.chipsTotal));
        // One scaled left inset of 24 units is shared by both total labels so their numbers start
        // at the same offset.
        int textPadding = BaseActivity.scaledSize(24);
        findViewById(ResourceIds.chipsTotal).setPadding(textPadding, BaseActivity.scaledSize(1), BaseActivity.scaledSize(5), 0);

        FrameLayout.LayoutParams balanceParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.diamondsTotal).getLayoutParams();
        balanceParams.height = statHeight;
        balanceParams.width = (statHeight * 75) / 28;
        balanceParams.leftMargin = (statHeight * 5) / 28;
        // Only the diamond label gets a top margin, 24/28 of the base height, which shifts it down
        // by most of one label height relative to the chip label.
        balanceParams.topMargin = (statHeight * 24) / 28;

        BaseActivity.applyTextSize(9, (TextView) findViewById(ResourceIds.diamondsTotal));
        findViewById(ResourceIds.diamondsTotal).setPadding(textPadding, BaseActivity.scaledSize(1), BaseActivity.scaledSize(5), 0);

        refreshTotals();
    }


    /**
     * Leaves the screen the way the back button does. It refreshes the ad manager's banner only if
     * this screen loaded a native ad, sets HomeActivity.openedProfile, and then finishes.
     * overridePendingTransition is called right after finish so the return animation applies to
     * this exit.
     */
    private void closeScreen() {
        if (adLoaded && GamePreferences.adManager != null) {
            GamePreferences.adManager.refreshBanner();
        }
        HomeActivity.openedProfile = true;
        finish();
        overridePendingTransition(AnimRes.returnEnter, AnimRes.returnExit);
    }


    /**
     * Builds one AchievementItem per enum constant in declaration order, pairing the i-th constant
     * with the i-th entry of the matching title array. That array must be at least as long as the
     * enum, or the loop throws. A row's adapter position is therefore its enum index, which is
     * also the value the go button sends.
     */
    private ArrayList buildItems(boolean quests) {
        ArrayList items = new ArrayList();
        if (!quests) {
            String[] titles = getResources().getStringArray(ArrayRes.achievementTitles);
            // The enum is fully qualified because this activity's own simple name, Achievement,
            // would otherwise hide it.
            app.cards.Achievement[] values = app.cards.Achievement.values();
            for (int i = 0; i < values.length; i++) {
                items.add(new AchievementItem(values[i].key, titles[i], values[i].chips, values[i].diams, values[i].target, values[i].Desc, values[i].Images));
            }
        } else {
            String[] questTitles = getResources().getStringArray(ArrayRes.questTitles);
            Quest[] questValues = Quest.values();
            for (int i = 0; i < questValues.length; i++) {
                items.add(new AchievementItem(questValues[i].key, questTitles[i], questValues[i].chips, questValues[i].diams, questValues[i].target, questValues[i].Desc, questValues[i].Images));
            }
        }
        return items;
    }

    /**
     * Registers the icon, headline, rating and call-to-action views with the NativeAdView. It
     * copies each asset the ad supplies and hides any view whose asset is missing, so a reused
     * layout shows nothing stale. setNativeAd is called after the views are registered, and only
     * then are the loading spinner and text swapped for the ad content.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {
        nativeAdView.setIconView(nativeAdView.findViewById(ResourceIds.adIcon));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(ResourceIds.adHeadline));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(ResourceIds.adStars));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(ResourceIds.adCallToAction));
        if (nativeAdView.getHeadlineView() != null && nativeAd.getHeadline() != null) {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (nativeAdView.getStoreView() != null && nativeAd.getStore() != null) {
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAdView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                nativeAdView.getIconView().setVisibility(8);
            } else {
                nativeAdView.getIconView().setVisibility(0);
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        }
        if (nativeAdView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                nativeAdView.getStarRatingView().setVisibility(8);
            } else {
                nativeAdView.getStarRatingView().setVisibility(0);
                ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            }
        }
        if (nativeAdView.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() == null) {
                nativeAdView.getCallToActionView().setVisibility(8);
            } else {
                nativeAdView.getCallToActionView().setVisibility(0);
                ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }
        nativeAdView.setNativeAd(nativeAd);
        nativeAdView.findViewById(ResourceIds.progressBar).setVisibility(8);
        nativeAdView.findViewById(ResourceIds.adLoadingText).setVisibility(8);
        nativeAdView.findViewById(ResourceIds.adContent).setVisibility(0);
    }

    /**
     * Both the achievement and quest lists are built up front and passed to the adapter, which
     * shows only the one picked by isAchievements. The layout manager is vertical and not
     * reversed.
     */
    private void setupList() {
        findViewById(ResourceIds.backButton).setOnClickListener(this);
        list = (RecyclerView) findViewById(ResourceIds.achievementList);
        list.setLayoutManager(new LinearLayoutManager(this, 1, false));
        list.setAdapter(new AchievementAdapter(buildItems(false), buildItems(true), isAchievements));
    }

    /**
     * Reads the current balances from GamePreferences on every call. Calling it from the reward
     * popup's close action is what updates the header after a claim.
     */
    private void refreshTotals() {
        ((TextView) findViewById(ResourceIds.chipsTotal)).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));
        ((TextView) findViewById(ResourceIds.diamondsTotal)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), false));
    }

    /**
     * Shows the given frame at once, inflates a detached NativeAdView, and asks adManager to
     * deliver an ad to the listener. The frame is filled only when the callback fires, which
     * replaces whatever the frame held. bindItem calls this for row 1 on every bind, so each
     * notifyDataSetChanged after a claim makes a fresh request.
     */
    void loadNativeAd(final FrameLayout container) {
        container.setVisibility(0);
        // The view is inflated with no parent, so it has no layout params until styleNativeAdView
        // gives it wrap-content ones.
        final NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(LayoutRes.nativeAd, null);
        GamePreferences.adManager.showBannerInto(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {

                // This is set before the null check, so even an empty result counts as loaded for
                // the banner refresh on exit.
                adLoaded = true;
                if (nativeAd != null) {
                    styleNativeAdView(adView);
                    populateNativeAd(nativeAd, adView);
                    container.removeAllViews();
                    container.addView(adView);
                } else {
                    // With no ad, the view is still added to the frame but its ad container is
                    // hidden, so nothing from the ad appears.
                    adView.findViewById(ResourceIds.adContainer).setVisibility(View.GONE);
                    container.removeAllViews();
                    container.addView(adView);
                }
            }
        });
    }

    /**
     * Ignores any tap within 600 ms of the last accepted tap on any control that writes
     * lastClickTime, the adapter's buttons included. For example, a tap at 1000 ms followed by one
     * at 1400 ms drops the second. Only the back button is handled here.
     */
    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 600) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.secondSoundId);
        if (view.getId() == ResourceIds.backButton) {
            closeScreen();
        }
    }

    /**
     * On API 26 and up the theme style is applied before super.onCreate, so it is in place when
     * the window is created. The content view must be set before the title lookup,
     * applyLayoutSizes and setupList, because all three find views by id. A launch without the
     * extra shows achievements.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 26) {
            getTheme().applyStyle(StyleRes.activityTheme, true);
        }
        super.onCreate(bundle);
        setContentView(LayoutRes.activityAchievement);
        isAchievements = getIntent().getBooleanExtra("isAchievements", true);
        ((TextView) findViewById(ResourceIds.screenTitle)).setText(isAchievements ? StringRes.achievements : StringRes.quests);
        applyLayoutSizes();
        setupList();
    }


    /**
     * Dismisses any popup still showing, then builds a RewardDialog for the given amounts whose
     * close action plays a sound and refreshes the header totals. Callers pass the amounts
     * actually credited, already doubled after an ad, since this method does not scale them.
     */
    public void showRewardPopup(long chips, int diams, boolean doubled) {
        Dialog dialog = this.rewardPopup;
        if (dialog != null && dialog.isShowing()) {
            this.rewardPopup.dismiss();
        }
        this.rewardPopup = new RewardDialog(this, chips, diams).setOnCloseAction(new RewardDialog.DismissAction() {
            @Override
            public void perform() {
                playSound(SoundManager.firstSoundId);
                refreshTotals();
            }
        }).showIfActive().selectBackground(2).layoutWide();
    }

    /**
     * Sizes the ad layout with the same ratios used for list rows: a 60-unit height gives a
     * 580-unit width, matching the row background in bindItem, so the ad fills the slot of the row
     * it covers. Text sizes are set in raw pixels (unit 0) from scaledSize, so they follow the
     * layout scale rather than the system font setting.
     */
    void styleNativeAdView(NativeAdView nativeAdView) {
        nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        int height = BaseActivity.scaledSize(60);
        View adContainer = nativeAdView.findViewById(ResourceIds.adContainer);
        adContainer.getLayoutParams().height = height;
        adContainer.getLayoutParams().width = (height * 580) / 60;
        ConstraintLayout.LayoutParams spinnerParams = (ConstraintLayout.LayoutParams) nativeAdView.findViewById(ResourceIds.progressBar).getLayoutParams();
        int spinnerSize = BaseActivity.scaledSize(30);
        spinnerParams.width = spinnerSize;
        spinnerParams.height = spinnerSize;
        ConstraintLayout.LayoutParams bodyParams = (ConstraintLayout.LayoutParams) nativeAdView.findViewById(ResourceIds.adBody).getLayoutParams();
        bodyParams.width = BaseActivity.scaledSize(355);
        bodyParams.setMargins(BaseActivity.scaledSize(5), BaseActivity.scaledSize(3), BaseActivity.scaledSize(5), BaseActivity.scaledSize(3));
        ConstraintLayout.LayoutParams badgeParams = (ConstraintLayout.LayoutParams) nativeAdView.findViewById(ResourceIds.adBadge).getLayoutParams();
        int badgeWidth = BaseActivity.scaledSize(23);
        badgeParams.width = badgeWidth;
        // The badge keeps an 18:23 shape: a 23-pixel width gives 18 pixels of height, and a
        // 46-pixel width gives 36.
        badgeParams.height = (badgeWidth * 18) / 23;
        int iconMargin = BaseActivity.scaledSize(4);
        ((ConstraintLayout.LayoutParams) nativeAdView.findViewById(ResourceIds.adIcon).getLayoutParams()).setMargins(iconMargin, iconMargin, iconMargin, iconMargin);
        ConstraintLayout.LayoutParams actionParams = (ConstraintLayout.LayoutParams) nativeAdView.findViewById(ResourceIds.adCallToAction).getLayoutParams();
        int actionHeight = BaseActivity.scaledSize(45);
        actionParams.height = actionHeight;
        actionParams.width = (actionHeight * 90) / 45;
        actionParams.rightMargin = (actionHeight * 5) / 45;
        ((TextView) nativeAdView.findViewById(ResourceIds.adHeadline)).setTextSize(0, BaseActivity.scaledSize(14));
        ((TextView) nativeAdView.findViewById(ResourceIds.adBadge)).setTextSize(0, BaseActivity.scaledSize(12));
        ((TextView) nativeAdView.findViewById(ResourceIds.adCallToAction)).setTextSize(0, BaseActivity.scaledSize(16));
        ((TextView) nativeAdView.findViewById(ResourceIds.adLoadingText)).setTextSize(0, BaseActivity.scaledSize(16));
    }

    /**
     * Holds the fixed data of one enum constant plus its localized title. Progress and completion
     * are not stored here but read from GamePreferences on each call, so a rebind shows current
     * values.
     */
    class AchievementItem {
        private final String key;
        private final String title;
        private final long chips;
        private final int diams;
        private final int target;
        private final String desc;
        private final int images;

        public AchievementItem(String key, String title, long chips, int diams, int target, String desc, int images) {
            this.key = key;
            this.title = title;
            this.chips = chips;
            this.diams = diams;
            this.target = target;
            this.desc = desc;
            this.images = images;
        }

        /**
         * Completion here means the reward was claimed: claimReward sets this flag, and bindItem
         * uses it to hide the claim buttons.
         */
        public boolean isUnlocked() {
            return GamePreferences.isCompleted(this.key);
        }

        /**
         * Chips are kept behind getChips/setChips and diamonds behind getDiamonds/setDiamonds,
         * and refreshTotals reads the same pair. The completion flag is written last, and
         * isUnlocked reads that flag, so once it is set the row shows as claimed on the next bind.
         */
        public void claimReward(boolean doubled) {
            // When doubled is true, both rewards are added twice; for example, 500 chips and 2
            // diamonds credit 1000 and 4.
            GamePreferences.setChips(GamePreferences.getChips() + (getChips() * (doubled ? 2 : 1)));
            GamePreferences.setDiamonds(GamePreferences.getDiamonds() + (getDiams() * (doubled ? 2 : 1)));
            GamePreferences.setCompletionFlag(getKey(), true);
        }

        public long getChips() {
            return this.chips;
        }

        /**
         * For the complete-all quest the value is a count of finished quests instead of a stored
         * counter. Every other key returns its stored progress.
         */
        public int getProgress() {
            int count;
            if (this.key.equals(Quest.q_CompleteAll.key)) {
                // Counts the other quests that are fully done
                Quest[] values = Quest.values();
                count = 0;
                // Walks every quest except the last in declaration order and counts one only when
                // the integer percentage is exactly 100. Progress 3 of target 3 gives 100 and
                // counts, while 2 of 3 gives 66 and does not.
                for (int index = 0; index < values.length - 1; index++) {
                    if ((GamePreferences.getProgress(values[index].key) * 100) / values[index].target == 100) {
                        count++;
                    }
                }
            } else {
                count = GamePreferences.getProgress(this.key);
            }
            return count;
        }

        /**
         * The remove-ads achievement shows a fixed description. Every other row shows desc,
         * current progress, the separator string and the target in parentheses; for example, desc
         * "Win ", progress 3 and target 10 give "(Win 3", then the separator, then "10)".
         */
        public String getSubtitle() {
            if (this.key.equals(app.cards.Achievement.a_RemoveAds.key)) {
                return getString(StringRes.removeAdsDescription);
            }
            return "(" + this.desc + getProgress() + getString(StringRes.progressSeparator) + this.target + ")";
        }

        public int getDiams() {
            return this.diams;
        }

        public String getKey() {
            return this.key;
        }

        public int getPercent() {
            // Integer percent of the target, so 7 of 10 gives 70 and 12 of 10 gives 120. bindItem
            // treats any value from 100 up as reached, and the progress bar receives the raw
            // value.
            return (getProgress() * 100) / this.target;
        }

        public String getTitle() {
            return this.title;
        }

        public int getImageRes() {
            return this.images;
        }
    }

    /**
     * Serves one of two prebuilt lists, picked once by isAchievements. A position indexes directly
     * into that list, so a row's position is also its enum index.
     */
    class AchievementAdapter extends RecyclerView.Adapter {
        ArrayList achievements;
        ArrayList quests;
        boolean isAchievements;
        /**
         * Scratch values that bindItem reuses to size each view in turn; they carry nothing needed
         * from one bind to the next.
         */
        ConstraintLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams linearParams;
        int itemSize;

        public AchievementAdapter(ArrayList achievements, ArrayList quests, boolean isAchievements) {
            this.achievements = achievements;
            this.quests = quests;
            this.isAchievements = isAchievements;
        }

        @Override
        public int getItemCount() {
            return !this.isAchievements ? this.quests.size() : this.achievements.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ItemHolder) viewHolder, position);
        }

        AchievementItem getItem(int position) {
            if (!this.isAchievements) {
                return (AchievementItem) this.quests.get(position);
            }
            return (AchievementItem) this.achievements.get(position);
        }

        /**
         * A recycled holder may still carry the sizes, visibility and listeners of an earlier row.
         * Each bind therefore resets sizes, text and visibility, and either sets a listener or
         * hides the control. Sizes follow the same base-and-ratio scheme as the activity: a base
         * of 60 gives the background 580 by 60 with margins of 5.
         */
        public void bindItem(ItemHolder itemHolder, final int position) {

            itemSize = BaseActivity.scaledSize(60);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.icon.getLayoutParams();
            layoutParams.width = (itemSize * 580) / 60;
            layoutParams.height = itemSize;
            layoutParams.setMargins((itemSize * 5) / 60, (itemSize * 5) / 60, (itemSize * 5) / 60, (itemSize * 5) / 60);

            itemSize = BaseActivity.scaledSize(60);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.lockedOverlay.getLayoutParams();
            layoutParams.width = (itemSize * 580) / 60;
            layoutParams.height = itemSize;

            itemSize = BaseActivity.scaledSize(45);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.badge.getLayoutParams();
            layoutParams.width = (itemSize * 54) / 45;
            layoutParams.height = itemSize;

            ((ConstraintLayout.LayoutParams) itemHolder.titleText.getLayoutParams()).width = BaseActivity.scaledSize(210);

            // Two rows get a smaller title than the default 13: position 10 in the achievement
            // list and position 7 in the quest list.
            BaseActivity.applyTextSize(isAchievements ? (position == 10 ? 10 : 13) : (position == 7 ? 11 : 13), itemHolder.titleText);

            itemSize = BaseActivity.scaledSize(10);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.progressBar.getLayoutParams();
            // The progress bar is 16 times as wide as it is tall, so a 10-pixel base gives 160
            // pixels.
            layoutParams.width = (itemSize * 160) / 10;
            layoutParams.height = itemSize;

            itemSize = BaseActivity.scaledSize(15);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.subtitleText.getLayoutParams();
            layoutParams.width = (itemSize * 165) / 15;
            layoutParams.height = itemSize;
            BaseActivity.applyTextSize(11, itemHolder.subtitleText);

            itemSize = BaseActivity.scaledSize(44);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.buttonRow.getLayoutParams();
            layoutParams.width = (itemSize * 55) / 44;
            layoutParams.height = itemSize;
            itemHolder.buttonRow.setPadding(0, 0, 0, BaseActivity.scaledSize(5));

            itemSize = BaseActivity.scaledSize(18);
            linearParams = (LinearLayout.LayoutParams) itemHolder.chipsIcon.getLayoutParams();
            linearParams.width = itemSize;
            linearParams.height = itemSize;
            linearParams.bottomMargin = (itemSize * 2) / 18;

            BaseActivity.applyTextSize(13, itemHolder.chipsText);

            itemSize = BaseActivity.scaledSize(44);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.detailsRow.getLayoutParams();
            layoutParams.width = (itemSize * 55) / 44;
            layoutParams.height = itemSize;
            itemHolder.detailsRow.setPadding(0, 0, 0, BaseActivity.scaledSize(5));

            itemSize = BaseActivity.scaledSize(18);
            linearParams = (LinearLayout.LayoutParams) itemHolder.diamsIcon.getLayoutParams();
            linearParams.height = itemSize;
            linearParams.width = (itemSize * 22) / 18;
            linearParams.bottomMargin = (itemSize * 2) / 18;

            BaseActivity.applyTextSize(13, itemHolder.diamsText);

            itemSize = BaseActivity.scaledSize(39);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.claimAdButton.getLayoutParams();
            layoutParams.width = (itemSize * 86) / 39;
            layoutParams.height = itemSize;

            BaseActivity.applyTextSize(12, itemHolder.claimAdButton);

            itemSize = BaseActivity.scaledSize(39);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.claimButton.getLayoutParams();
            layoutParams.width = (itemSize * 86) / 39;
            layoutParams.height = itemSize;

            BaseActivity.applyTextSize(12, itemHolder.claimButton);

            itemSize = BaseActivity.scaledSize(47);
            layoutParams = (ConstraintLayout.LayoutParams) itemHolder.goButton.getLayoutParams();
            layoutParams.width = (itemSize * 86) / 47;
            layoutParams.height = itemSize;

            BaseActivity.applyTextSize(20, itemHolder.goButton);
            BaseActivity.applyTextSize(15, itemHolder.statusText);

            itemHolder.titleText.setText(getItem(position).getTitle());
            itemHolder.badge.setImageResource(getItem(position).getImageRes());
            itemHolder.subtitleText.setText(getItem(position).getSubtitle());
            itemHolder.chipsText.setText(GameUtils.formatChips(getItem(position).getChips()));
            itemHolder.diamsText.setText(GameUtils.formatChips(getItem(position).getDiams()));
            itemHolder.progressBar.setProgress(getItem(position).getPercent());
            // Both claim buttons read "claimed" once the completion flag is set. Otherwise one
            // offers the plain claim and the other the doubled claim.
            itemHolder.claimButton.setText(Achievement.this.getString(getItem(position).isUnlocked() ? StringRes.claimed : StringRes.claim));
            itemHolder.claimAdButton.setText(Achievement.this.getString(getItem(position).isUnlocked() ? StringRes.claimed : StringRes.claimDouble));

            // The second row hosts a native ad when ads can be shown
            if (position == 1) {
                // Position 1 never shows its own item. When isAdsRemoved is true, the device is
                // offline, or no banner is ready, the row collapses. The early return also skips
                // the claim and go wiring for that row.
                if (GamePreferences.isAdsRemoved() || !GamePreferences.isNetworkAvailable(Achievement.this) || !GamePreferences.adManager.isBannerReady()) {
                    itemHolder.lockedOverlay.setVisibility(View.GONE);
                    itemHolder.root.setVisibility(View.GONE);
                    return;
                } else {
                    // The row content is made invisible rather than gone, so it keeps its space
                    // while the ad frame shows. Execution then falls through to the claim wiring
                    // below, so this hidden row still gets its buttons set.
                    itemHolder.lockedOverlay.setVisibility(View.VISIBLE);
                    itemHolder.root.setVisibility(View.INVISIBLE);
                    FrameLayout frameLayout = itemHolder.lockedOverlay;
                    loadNativeAd(frameLayout);
                }
            } else {
                // Every other row resets the ad frame and its own views here, since its holder may
                // last have shown row 1.
                itemHolder.lockedOverlay.setVisibility(View.GONE);
                itemHolder.icon.setVisibility(View.VISIBLE);
                itemHolder.root.setVisibility(View.VISIBLE);
            }

            // A row is claimable when its goal is reached and its reward not yet taken. The else
            // branch covers both unfinished rows and rows already claimed.
            if (!this.getItem(position).isUnlocked() && this.getItem(position).getPercent() >= 100) {
                itemHolder.goButton.setVisibility(View.GONE);
                itemHolder.statusText.setVisibility(View.GONE);
                itemHolder.claimButton.setEnabled(true);
                itemHolder.claimButton.setVisibility(View.VISIBLE);
                itemHolder.claimAdButton.setEnabled(true);
                itemHolder.claimAdButton.setVisibility(View.VISIBLE);
                itemHolder.claimButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        playSound(SoundManager.secondSoundId);
                        // The credit comes before notifyDataSetChanged, so the rebind sees the
                        // completion flag and swaps the buttons for the completed text. The popup
                        // then shows the single amounts just credited.
                        getItem(position).claimReward(false);
                        notifyDataSetChanged();
                        showRewardPopup(getItem(position).getChips(), getItem(position).getDiams(), false);
                    }
                });

                itemHolder.claimAdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        playSound(SoundManager.secondSoundId);

                        // The doubled claim needs a rewarded video. When offline, a no-internet
                        // banner appears; when IronSource or adManager has a video ready, the
                        // watch-ad dialog opens; otherwise an ad-not-available banner appears.
                        // Nothing is credited on either failure path.
                        if (!GamePreferences.isNetworkAvailable(Achievement.this)) {
                            new TextBannerAnimator(Achievement.this, new ArrayList<String>() {
                                {
                                    add(getString(StringRes.noInternet));
                                }
                            }, null);
                        } else if (IronSource.isRewardedVideoAvailable() || GamePreferences.adManager.isRewardedReady()) {
                            AdResultCallback adCallback = new AdResultCallback() {

                                @Override
                                public void onDismissed() {
                                    super.onDismissed();
                                }


                                // The reward is granted from onClicked, not onDismissed. The work
                                // is posted with runOnUiThread so the view and adapter updates run
                                // on the main thread, whatever thread makes the callback.
                                @Override
                                public void onClicked() {
                                    super.onClicked();
                                    Achievement.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Watching also advances the watch-ads achievement and
                                            // quest, and may unlock the complete-all quest. A
                                            // title is collected only when its call returns true,
                                            // and the titles are shown together in one
                                            // DualTextBannerAnimator, which is created even when
                                            // the list is empty.
                                            ArrayList titles = new ArrayList();
                                            app.cards.Achievement a_WatchAds = app.cards.Achievement.a_WatchAds;
                                            if (GamePreferences.addProgress(a_WatchAds.key, 1)) {
                                                titles.add(a_WatchAds.getTitle(Achievement.this));
                                            }
                                            Quest q_WatchAds = Quest.q_WatchAds;
                                            if (GamePreferences.addProgress(q_WatchAds.key, 1)) {
                                                titles.add(q_WatchAds.getTitle(Achievement.this));
                                            }
                                            Quest q_CompleteAll = Quest.q_CompleteAll;
                                            if (GamePreferences.unlockTrophy(q_CompleteAll.key)) {
                                                titles.add(q_CompleteAll.getTitle(Achievement.this));
                                            }
                                            new DualTextBannerAnimator(Achievement.this, titles, null);
                                            // The doubled credit comes first, then the rebind,
                                            // then a popup with twice the base amounts, matching
                                            // what claimReward(true) added.
                                            getItem(position).claimReward(true);
                                            notifyDataSetChanged();
                                            showRewardPopup(getItem(position).getChips() * 2, getItem(position).getDiams() * 2, true);
                                        }
                                    });
                                }
                            };
                            Achievement achievement = Achievement.this;
                            String string = achievement.getResources().getString(StringRes.watchAdTitle);
                            // The dialog message differs between the achievement screen and the
                            // quest screen.
                            boolean achievementsShown = Achievement.this.isAchievements;
                            BaseActivity.showWatchAdDialog(achievement, string, achievement.getResources().getString(achievementsShown ? StringRes.watchAdAchievementMessage : StringRes.watchAdQuestMessage), adCallback);
                        } else {
                            new TextBannerAnimator(Achievement.this, new ArrayList<String>() {
                                {
                                    add(getString(StringRes.adNotAvailable));
                                }
                            }, null);
                        }
                    }
                });
            } else {
                itemHolder.claimButton.setEnabled(false);
                itemHolder.claimButton.setVisibility(View.GONE);
                itemHolder.claimAdButton.setEnabled(false);
                itemHolder.claimAdButton.setVisibility(View.GONE);
                itemHolder.statusText.setVisibility(View.VISIBLE);
                itemHolder.statusText.setText(Achievement.this.getResources().getString(StringRes.completed));
                itemHolder.goButton.setVisibility(View.GONE);
                // Unfinished rows clear the status text and show the go button; other rows in this
                // branch keep the completed text and show no buttons.
                if (this.getItem(position).getPercent() < 100) {
                    itemHolder.statusText.setText("");
                    itemHolder.goButton.setVisibility(View.VISIBLE);
                    itemHolder.goButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            playSound(SoundManager.secondSoundId);

                            // Leaves the screen like closeScreen, but without setting
                            // HomeActivity.openedProfile and with no enter animation.
                            if (adLoaded && GamePreferences.adManager != null) {
                                GamePreferences.adManager.refreshBanner();
                            }

                            finish();
                            overridePendingTransition(0, AnimRes.returnExit);

                            // HomeActivity receives a message with what set to 6, whose JSON holds
                            // QG, true when the quest list is shown, and QN, the row position.
                            // Nothing is sent if its handler is null, and a JSONException from put
                            // is caught and printed.
                            Message message = new Message();
                            JSONObject condition = new JSONObject();
                            try {
                                condition.put("QG", !Achievement.this.isAchievements);
                                condition.put("QN", position);
                                message.obj = condition;
                                message.what = 6;
                                if (HomeActivity.messageHandler != null)
                                    HomeActivity.messageHandler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        /**
         * The row is inflated against the parent so its root gets RecyclerView layout params, but
         * it is not attached, because RecyclerView adds it itself.
         */
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.achievementItem, viewGroup, false));
        }


        /**
         * Looks up each row view once when the holder is created, so bindItem reaches them without
         * repeated findViewById calls. lockedOverlay is the row's ad frame, buttonRow is the chips
         * reward row, and detailsRow is the diamonds reward row.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            ImageView badge;
            ConstraintLayout root;
            ImageView icon;
            FrameLayout lockedOverlay;
            TextView claimButton;
            TextView claimAdButton;
            Button goButton;
            TextView titleText;
            TextView subtitleText;
            ProgressBar progressBar;
            TextView statusText;
            TextView chipsText;
            TextView diamsText;
            LinearLayout detailsRow;
            LinearLayout buttonRow;
            ImageView chipsIcon;
            ImageView diamsIcon;

            public ItemHolder(View view) {
                super(view);
                root = (ConstraintLayout) view.findViewById(ResourceIds.itemRoot);
                icon = (ImageView) view.findViewById(ResourceIds.itemBackground);
                lockedOverlay = (FrameLayout) view.findViewById(ResourceIds.itemAdFrame);
                badge = (ImageView) view.findViewById(ResourceIds.itemBadge);
                claimButton = (TextView) view.findViewById(ResourceIds.claimButton);
                claimAdButton = (TextView) view.findViewById(ResourceIds.claimAdButton);
                goButton = (Button) view.findViewById(ResourceIds.goButton);
                titleText = (TextView) view.findViewById(ResourceIds.itemTitle);
                subtitleText = (TextView) view.findViewById(ResourceIds.itemSubtitle);
                // populateNativeAd hides a view with this same id inside the ad view. The lookups
                // are scoped to different view trees, so the two do not clash.
                progressBar = (ProgressBar) view.findViewById(ResourceIds.progressBar);
                statusText = (TextView) view.findViewById(ResourceIds.itemStatus);
                chipsText = (TextView) view.findViewById(ResourceIds.rewardChipsText);
                diamsText = (TextView) view.findViewById(ResourceIds.rewardDiamondsText);
                detailsRow = (LinearLayout) view.findViewById(ResourceIds.rewardDiamondsRow);
                buttonRow = (LinearLayout) view.findViewById(ResourceIds.rewardChipsRow);
                chipsIcon = (ImageView) view.findViewById(ResourceIds.rewardChipsIcon);
                diamsIcon = (ImageView) view.findViewById(ResourceIds.rewardDiamondsIcon);
            }
        }
    }
}
