/*
 * Shows a non-cancelable end-of-round dialog that pages through each round's score card for the
 * human and computer players, read from the players map. The constructor sizes every view from
 * scaled design units, fills the name and avatar headers, builds the pager so it opens on the
 * latest round, and starts the coin animation. Callers then chain the public setters, which reveal
 * buttons after short delays and share one click-debounce timestamp, and finally call
 * showFullscreen. Review and rate prompts are scheduled by showReviewIfDue, and GameUtils.isPaused
 * blocks a second review flow from starting while one is marked active.
 */
package Popup;

import app.ids.LayoutRes;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;


import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.brasanex.cribbage.BaseActivity;
import com.brasanex.cribbage.HomeActivity;
import com.brasanex.cribbage.PlayingActivity1;

import app.cards.GameUtils;
import app.cards.LottieAnimationHelper;
import app.cards.SoundManager;
import app.cards.TimerCallback;
import app.cards.UserData;

import java.util.HashMap;

import utility.GamePreferences;
import utility.MyImageView;

public class RoundResultDialog extends Dialog {
    Activity activity;
    MagicCoinsDialog helper;
    /**
     * Raw map keyed by boxed player index and holding UserData values. The page count comes only
     * from the human's score list, so the computer's list must be at least as long or binding a
     * page fails.
     */
    HashMap players;
    ViewPager pager;
    /**
     * Stays null until showReviewIfDue finds a review due; requestReview dereferences it, so it
     * must be set first.
     */
    ReviewManager reviewManager;
    /**
     * Index of the page bound most recently, which need not be the page on screen because the
     * pager also builds neighbouring pages ahead of time.
     */
    int currentPage = 0;
    RoundPageChangeListener pageListener = new RoundPageChangeListener();


    /**
     * The content view must be set before the three setup calls, since each one looks up views in
     * it. layoutViews also hides the bottom buttons, so they appear only through the public
     * setters.
     */
    public RoundResultDialog(Activity activity, HashMap players) {
        super(activity, StyleRes.dialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.roundResultDialog);

        // Back presses and outside touches cannot close the dialog; only the dismiss calls in the
        // button handlers close it.
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = StyleRes.dialogAnimation;
        this.activity = activity;
        this.players = players;
        this.helper = new MagicCoinsDialog(this.activity);

        layoutViews();
        setupHeaders();
        playCoinAnimation();
    }

    /**
     * Completion listener for the launched review flow. It clears the pause guard whether or not
     * the flow succeeded, and it does not inspect the task.
     */
    private static void clearReviewFlag(Task task) {
        GameUtils.isPaused = false;
    }

    /**
     * Second step of the in-app review. It receives the result of requestReviewFlow and launches
     * the review UI, unless the request failed, a flow is already marked active, or the activity
     * is closing.
     */
    private void startReviewFlow(Task task) {
        if (!task.isSuccessful() || GameUtils.isPaused || activity.isFinishing()) {
            return;
        }
        // The flag is set before launching, so another request that completes in the meantime
        // returns early. The completion listener and TaskFailureLogger both reset it.
        GameUtils.isPaused = true;
        ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
        Task flowTask = reviewManager.launchReviewFlow(activity, reviewInfo);
        flowTask.addOnCompleteListener(task4 -> clearReviewFlag(task4));
        flowTask.addOnFailureListener(new TaskFailureLogger(this));
    }

    private void setupHeaders() {
        ((TextView) findViewById(ResourceIds.playerName)).setText(((UserData) this.players.get(PlayingActivity1.humanIndex)).getUserName());

        ((MyImageView) findViewById(ResourceIds.playerImage)).loadBase64Image(activity, GamePreferences.getAvatar());
        ((TextView) findViewById(ResourceIds.opponentName)).setText(((UserData) this.players.get(PlayingActivity1.computerPlayer)).getUserName());

        ((MyImageView) findViewById(ResourceIds.opponentImage)).loadBase64Image(activity, ((UserData) this.players.get(PlayingActivity1.computerPlayer)).getImageEncoded());

        // The page listener is attached before the adapter, so the round title and arrows update
        // as soon as the pager starts scrolling.
        this.pager = (ViewPager) findViewById(ResourceIds.roundPager);

        this.pager.setOnPageChangeListener(this.pageListener);
        this.pager.setAdapter(new RoundPagerAdapter());

        // Opens on the newest round. With 4 recorded rounds the list size is 4, so the pager
        // scrolls smoothly to index 3.
        this.pager.setCurrentItem(((UserData) this.players.get(PlayingActivity1.humanIndex)).getScoreCardData().size() - 1, true);
    }

    /**
     * Plays the coin animation JSON from the app's assets, and its frame images are loaded from
     * the sibling images folder.
     */
    private void playCoinAnimation() {
        LottieAnimationHelper animationHelper = new LottieAnimationHelper(activity, (LottieAnimationView) this.findViewById(ResourceIds.coinAnimation));
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");
    }

    /**
     * Fills one page with round i from both players' score cards. The sum column is computed here
     * as hand + crib + play, so hand 8, crib 4 and play 3 show 15. The total column comes straight
     * from getRoundTotal and is not derived from the other three values.
     */
    private void bindRoundScores(int i, ViewGroup viewGroup) {
        this.currentPage = i;
        int handPoint = ((BrivoZa.ScoreCardData) ((UserData) this.players.get(Integer.valueOf(PlayingActivity1.humanIndex))).getScoreCardData().get(i)).getHandPoint();
        int cribPoint = ((BrivoZa.ScoreCardData) ((UserData) this.players.get(Integer.valueOf(PlayingActivity1.humanIndex))).getScoreCardData().get(i)).getCribPoint();
        int playPoint = ((BrivoZa.ScoreCardData) ((UserData) this.players.get(Integer.valueOf(PlayingActivity1.humanIndex))).getScoreCardData().get(i)).getPlayPoint();
        int roundTotal = ((BrivoZa.ScoreCardData) ((UserData) this.players.get(Integer.valueOf(PlayingActivity1.humanIndex))).getScoreCardData().get(i)).getRoundTotal();
        ((TextView) viewGroup.findViewById(ResourceIds.playerHandValue)).setText("" + handPoint);
        ((TextView) viewGroup.findViewById(ResourceIds.playerCribValue)).setText("" + cribPoint);
        ((TextView) viewGroup.findViewById(ResourceIds.playerPlayValue)).setText("" + playPoint);
        ((TextView) viewGroup.findViewById(ResourceIds.playerSumValue)).setText("" + (handPoint + cribPoint + playPoint));
        ((TextView) viewGroup.findViewById(ResourceIds.playerTotalValue)).setText("" + roundTotal);
        // The opponent's columns mirror the player's and are read from the same round index i of
        // the computer's score list.
        int opponentHandPoint = ((BrivoZa.ScoreCardData) ((UserData) this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getScoreCardData().get(i)).getHandPoint();
        int opponentCribPoint = ((BrivoZa.ScoreCardData) ((UserData) this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getScoreCardData().get(i)).getCribPoint();
        int opponentPlayPoint = ((BrivoZa.ScoreCardData) ((UserData) this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getScoreCardData().get(i)).getPlayPoint();
        int opponentRoundTotal = ((BrivoZa.ScoreCardData) ((UserData) this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getScoreCardData().get(i)).getRoundTotal();
        ((TextView) viewGroup.findViewById(ResourceIds.opponentHandValue)).setText("" + opponentHandPoint);
        ((TextView) viewGroup.findViewById(ResourceIds.opponentCribValue)).setText("" + opponentCribPoint);
        ((TextView) viewGroup.findViewById(ResourceIds.opponentPlayValue)).setText("" + opponentPlayPoint);
        ((TextView) viewGroup.findViewById(ResourceIds.opponentSumValue)).setText("" + (opponentHandPoint + opponentCribPoint + opponentPlayPoint));
        ((TextView) viewGroup.findViewById(ResourceIds.opponentTotalValue)).setText("" + opponentRoundTotal);
    }


    /**
     * Converts fixed design sizes to pixels with BaseActivity.scaledSize, then derives each width
     * and margin from that result in the design's proportions. This keeps every element's aspect
     * ratio on any screen, and integer division truncates any fraction.
     */
    private void layoutViews() {
        int previousSize = BaseActivity.scaledSize(35);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.findViewById(ResourceIds.previousButton).getLayoutParams();
        layoutParams.height = previousSize;
        layoutParams.width = previousSize;
        // A 35-unit button gets a 5-unit gap: if scaledSize(35) returns 70, the margin is 70*5/35
        // = 10.
        layoutParams.rightMargin = previousSize * 5 / 35;
        int nextSize = BaseActivity.scaledSize(35);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.findViewById(ResourceIds.nextButton).getLayoutParams();
        layoutParams2.height = nextSize;
        layoutParams2.width = nextSize;
        layoutParams2.leftMargin = nextSize * 5 / 35;
        // If scaledSize(250) returns 500, the board is 500 high, 810 wide (500*405/250) and gets a
        // 10-pixel bottom margin.
        int boardSize = BaseActivity.scaledSize(250);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.findViewById(ResourceIds.scoreBoard).getLayoutParams();
        layoutParams3.height = boardSize;
        layoutParams3.width = boardSize * 405 / 250;
        layoutParams3.bottomMargin = boardSize * 5 / 250;
        ((FrameLayout.LayoutParams) this.findViewById(ResourceIds.titleText).getLayoutParams()).topMargin = BaseActivity.scaledSize(12);
        GameUtils.getInstance().applyTextStyle(23, (TextView) this.findViewById(ResourceIds.titleText));
        // The frame keeps its 384:195 shape and a top offset of 16/195 of its height.
        int frameSize = BaseActivity.scaledSize(195);
        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) this.findViewById(ResourceIds.boardFrame).getLayoutParams();
        layoutParams4.height = frameSize;
        layoutParams4.width = frameSize * 384 / 195;
        layoutParams4.topMargin = frameSize * 16 / 195;
        int contentSize = BaseActivity.scaledSize(186);
        FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) this.findViewById(ResourceIds.boardContent).getLayoutParams();
        layoutParams5.height = contentSize;
        layoutParams5.width = contentSize * 372 / 186;
        this.findViewById(ResourceIds.boardContent).setPadding(BaseActivity.scaledSize(5), 0, BaseActivity.scaledSize(5), BaseActivity.scaledSize(5));
        GameUtils.getInstance().applyTextStyle(13, (TextView) this.findViewById(ResourceIds.roundText));
        ((LinearLayout.LayoutParams) this.findViewById(ResourceIds.buttonRow).getLayoutParams()).height = BaseActivity.scaledSize(44);
        // Each bottom button is 97:44 wide to high. Two of them get a trailing gap of 10/44 of
        // their height, which separates them from the next button in the row.
        int optionalSize = BaseActivity.scaledSize(44);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) this.findViewById(ResourceIds.optionalButton).getLayoutParams();
        layoutParams6.height = optionalSize;
        layoutParams6.width = optionalSize * 97 / 44;
        layoutParams6.rightMargin = optionalSize * 10 / 44;
        GameUtils.getInstance().applyTextStyle(14, (TextView) this.findViewById(ResourceIds.optionalButton));
        // The optional, close and action buttons start GONE and take no space until
        // setOptionalButton, setCloseListener or setActionButton makes them visible.
        this.findViewById(ResourceIds.optionalButton).setVisibility(View.GONE);
        int closeSize = BaseActivity.scaledSize(44);
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) this.findViewById(ResourceIds.closeButton).getLayoutParams();
        layoutParams7.height = closeSize;
        layoutParams7.width = closeSize * 97 / 44;
        layoutParams7.rightMargin = closeSize * 10 / 44;
        GameUtils.getInstance().applyTextStyle(14, (TextView) this.findViewById(ResourceIds.closeButton));
        this.findViewById(ResourceIds.closeButton).setVisibility(View.GONE);
        int actionSize = BaseActivity.scaledSize(44);
        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) this.findViewById(ResourceIds.actionButton).getLayoutParams();
        layoutParams8.height = actionSize;
        layoutParams8.width = actionSize * 97 / 44;
        GameUtils.getInstance().applyTextStyle(14, (TextView) this.findViewById(ResourceIds.actionButton));
        this.findViewById(ResourceIds.actionButton).setVisibility(View.GONE);
        int coinSize = BaseActivity.scaledSize(50);
        FrameLayout.LayoutParams layoutParams9 = (FrameLayout.LayoutParams) this.findViewById(ResourceIds.coinAnimation).getLayoutParams();
        layoutParams9.height = coinSize;
        layoutParams9.width = coinSize;
        layoutParams9.rightMargin = coinSize * 5 / 50;
        // Steps back one round and ignores taps on the first page. The click sound plays even when
        // the tap is ignored.
        this.findViewById(ResourceIds.previousButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                int currentItem = pager.getCurrentItem();
                if (currentItem != 0) {
                    pager.setCurrentItem(currentItem - 1);
                }
            }
        });
        // Steps forward one round and ignores taps on the last page; the bound is read from the
        // adapter's live count.
        this.findViewById(ResourceIds.nextButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                int currentItem = pager.getCurrentItem();
                if (currentItem != pager.getAdapter().getCount() - 1) {
                    pager.setCurrentItem(currentItem + 1);
                }
            }
        });
        // Both avatar frames are 40-unit squares with 5-unit inner padding around the image.
        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) this.findViewById(ResourceIds.playerImageFrame).getLayoutParams();
        layoutParams10.width = layoutParams10.height = BaseActivity.scaledSize(40);
        layoutParams10.bottomMargin = BaseActivity.scaledSize(-2);
        this.findViewById(ResourceIds.playerImage).setPadding(BaseActivity.scaledSize(5), BaseActivity.scaledSize(5), BaseActivity.scaledSize(5), BaseActivity.scaledSize(5));
        GameUtils.getInstance().applyTextStyle(10, (TextView) this.findViewById(ResourceIds.playerName));
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) this.findViewById(ResourceIds.opponentImageFrame).getLayoutParams();
        layoutParams11.width = layoutParams11.height = BaseActivity.scaledSize(40);
        layoutParams11.bottomMargin = BaseActivity.scaledSize(-2);
        this.findViewById(ResourceIds.opponentImage).setPadding(BaseActivity.scaledSize(5), BaseActivity.scaledSize(5), BaseActivity.scaledSize(5), BaseActivity.scaledSize(5));
        GameUtils.getInstance().applyTextStyle(10, (TextView) this.findViewById(ResourceIds.opponentName));
    }

    /**
     * Keeps the round title and the arrow buttons in step with the pager. It works in
     * onPageScrolled, which receives the index of the leftmost visible page during drags and
     * programmatic scrolls, so the header also changes while a page is moving.
     */
    private class RoundPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float f, int i2) {
            super.onPageScrolled(i, f, i2);
            ((TextView) RoundResultDialog.this.findViewById(ResourceIds.roundText)).setText("ROUND #" + (i + 1));
            // With 3 rounds, i = 0 hides previous and shows next, i = 1 shows both, and i = 2
            // hides next and shows previous. With a single round both arrows end up hidden.
            if (i == 0) {
                RoundResultDialog.this.findViewById(ResourceIds.previousButton).setVisibility(View.INVISIBLE);
            }
            if (i < RoundResultDialog.this.pager.getAdapter().getCount() - 1) {
                RoundResultDialog.this.findViewById(ResourceIds.nextButton).setVisibility(View.VISIBLE);
            }
            if (i == RoundResultDialog.this.pager.getAdapter().getCount() - 1) {
                RoundResultDialog.this.findViewById(ResourceIds.nextButton).setVisibility(View.INVISIBLE);
            }
            if (i > 0) {
                RoundResultDialog.this.findViewById(ResourceIds.previousButton).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one page per entry in the human player's score list, and each page is its own key
     * object.
     */
    private class RoundPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return ((UserData) RoundResultDialog.this.players.get(PlayingActivity1.humanIndex)).getScoreCardData().size();
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getItemPosition(Object obj) {
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Inflated against the container so its layout params resolve, but not attached. It is
            // then added explicitly, and removed again in destroyItem.
            ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(activity).inflate(LayoutRes.roundResultPage, viewGroup, false);
            viewGroup.addView(viewGroup2);
            bindRoundPage(i, viewGroup2);
            return viewGroup2;
        }

        /**
         * Applies the text styles first (size 11 for column labels, 14 for numbers), then fills in
         * the scores for round i.
         */
        private void bindRoundPage(int i, ViewGroup viewGroup) {
            BaseActivity.scaledSize(110);
            viewGroup.findViewById(ResourceIds.pageContainer).setPadding(BaseActivity.scaledSize(5), BaseActivity.scaledSize(5), BaseActivity.scaledSize(5), BaseActivity.scaledSize(7));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.playerHandValue));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.playerCribValue));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.playerPlayValue));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.playerSumValue));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.playerTotalValue));
            GameUtils.getInstance().applyTextStyle(11, (TextView) viewGroup.findViewById(ResourceIds.handLabel));
            GameUtils.getInstance().applyTextStyle(11, (TextView) viewGroup.findViewById(ResourceIds.cribLabel));
            GameUtils.getInstance().applyTextStyle(11, (TextView) viewGroup.findViewById(ResourceIds.playLabel));
            GameUtils.getInstance().applyTextStyle(11, (TextView) viewGroup.findViewById(ResourceIds.sumLabel));
            GameUtils.getInstance().applyTextStyle(11, (TextView) viewGroup.findViewById(ResourceIds.totalLabel));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.opponentHandValue));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.opponentCribValue));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.opponentPlayValue));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.opponentSumValue));
            GameUtils.getInstance().applyTextStyle(14, (TextView) viewGroup.findViewById(ResourceIds.opponentTotalValue));
            bindRoundScores(i, viewGroup);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are their own keys, so an identity check is enough to match a view to its
            // object.
            return view == obj;
        }
    }

    /**
     * Makes the coin animation tappable. Unlike the bottom buttons it never dismisses the dialog.
     * It returns this so the setters can be chained.
     */
    public RoundResultDialog setCoinClickListener(final TimerCallback callback) {
        findViewById(ResourceIds.coinAnimation).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Taps within one second of the last accepted tap on the coin or any bottom button
                // are dropped. For example, a tap 600 ms after the close button was pressed does
                // nothing.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        return this;

    }

    /**
     * Timestamp, in elapsedRealtime milliseconds, of the last accepted tap. All four debounced
     * handlers share it, so an accepted tap on one control also blocks the others for that
     * handler's window.
     */
    private long lastClickTime = 0;

    /**
     * Makes the close button visible one second after the call and wires it to run the callback
     * and then dismiss the dialog.
     */
    public RoundResultDialog setCloseListener(final TimerCallback callback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofFloat(findViewById(ResourceIds.closeButton), View.ALPHA, 0.0f, 1.0f).setDuration(300);
                findViewById(ResourceIds.closeButton).setVisibility(View.VISIBLE);
            }
        }, 1000);
        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Ignore repeated clicks within a second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                // The callback runs before the guard below, so it still fires when the dialog is
                // already hidden or the activity is finishing; only the dismiss is skipped.
                if (callback != null) {
                    callback.onStart();
                }
                if (activity.isFinishing() || !isShowing()) return;
                dismiss();
            }
        });
        return this;
    }

    /**
     * The label is applied at once, but the button appears only 1.5 seconds after the call. Its
     * two-second window also rejects a tap made within two seconds of a tap on the coin or another
     * button.
     */
    public RoundResultDialog setActionButton(String btnLabel, final TimerCallback callback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofFloat(findViewById(ResourceIds.optionalButton), View.ALPHA, 0.0f, 1.0f).setDuration(300);
                findViewById(ResourceIds.actionButton).setVisibility(View.VISIBLE);
            }
        }, 1500);
        ((Button) findViewById(ResourceIds.actionButton)).setText(btnLabel);
        findViewById(ResourceIds.actionButton).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Ignore repeated clicks within two seconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                if (callback != null) {
                    callback.onStart();
                }
                if (activity.isFinishing() || !isShowing()) return;

                dismiss();
            }
        });
        return this;
    }

    /**
     * The Boolean is unboxed, so null throws. Passing false leaves the optional button GONE and
     * without a click listener.
     */
    public RoundResultDialog setOptionalButton(Boolean show, final TimerCallback callback) {
        if (show) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator.ofFloat(findViewById(ResourceIds.optionalButton), View.ALPHA, 0.0f, 1.0f).setDuration(300);
                    findViewById(ResourceIds.optionalButton).setVisibility(View.VISIBLE);
                }
            }, 1500);
            findViewById(ResourceIds.optionalButton).setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Ignore repeated clicks within a second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                    if (callback != null) {
                        callback.onStart();
                    }
                    if (activity.isFinishing() || !isShowing()) return;

                    dismiss();
                }
            });
        }
        return this;
    }

    /**
     * Passing true schedules nothing. Otherwise, half a second later, the level-bonus popup opens
     * if either pending flag is set.
     */
    public RoundResultDialog showRewardIfEligible(boolean remove) {
        if (remove) return this;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bonus scales with level: level 3 gives 30000 chips to collect and 60000
                // through the watch-ad path. The product is computed in int before it is widened
                // to long.
                final long amount = (int) (GamePreferences.getPlayerLevel()) * 10000;
                if (HomeActivity.bonusPending || GamePreferences.isLevelBonusPending()) {
                    new RewardPopup(activity, amount)
                            .setOnCollectListener(new RewardPopup.ActionCallback() {
                                @Override
                                public void onComplete() {
                                    SoundManager.getInstance(activity).playSound(SoundManager.firstSoundId);
                                    // Collecting credits the base amount and clears both pending
                                    // flags so the popup is not offered again, then shows an
                                    // interstitial.
                                    GamePreferences.setChips(GamePreferences.getChips() + amount);
                                    HomeActivity.bonusPending = false;
                                    GamePreferences.setLevelBonusPending(false);
                                    GamePreferences.adManager.showInterstitialWithFallback(null);
                                }
                            })
                            .setOnWatchAdListener(new RewardPopup.ActionCallback() {
                                @Override
                                public void onComplete() {
                                    SoundManager.getInstance(activity).playSound(SoundManager.firstSoundId);
                                    // The watch-ad path credits double the amount and clears the
                                    // same two flags, but shows no interstitial.
                                    GamePreferences.setChips(GamePreferences.getChips() + amount * 2L);
                                    HomeActivity.bonusPending = false;
                                    GamePreferences.setLevelBonusPending(false);
                                }
                            }).applyLayout().show();
                }
            }
        }, 500);
        return this;
    }

    /**
     * Builds a non-cancelable rate prompt in a themed context. "Later" only dismisses it, while
     * "Now" marks the app rated and opens its store listing.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                StyleRes.styleSecond));
        builder1.setMessage(activity.getResources().getString(StringRes.rateAppMessage))
                .setCancelable(false)
                .setNegativeButton(activity.getResources().getString(StringRes.rateAppLater),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                                if (dialog != null) dialog.dismiss();
                            }
                        }
                )
                .setPositiveButton(activity.getResources().getString(StringRes.rateAppNow),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                                // Stored as rated as soon as the user agrees, before the store
                                // opens.
                                GamePreferences.setRated(true);
                                try {
                                    // Tries the store app's URI scheme first. If no app handles
                                    // it, ActivityNotFoundException falls back to the store's web
                                    // page for the same package.
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                                    activity.startActivity(marketIntent);
                                } catch (ActivityNotFoundException e) {
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                                    activity.startActivity(marketIntent);
                                }
                                if (dialog != null) dialog.dismiss();
                            }
                        }
                );
        builder1.setIcon(DrawableRes.appIcon);
        AlertDialog alert1 = builder1.create();
        alert1.setTitle(activity.getResources().getString(StringRes.rateAppTitle));

        // The prompt is shown only while the activity still has an intent.
        if (activity.getIntent() != null) {
            alert1.show();
        }
    }

    /**
     * After a 700 ms delay and only when enabled, this checks the stored win count and may start
     * an in-app review or the rate prompt.
     */
    public RoundResultDialog showReviewIfDue(final boolean enabled) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    // Review after 3 games and every 30 games
                    int currentGames = GamePreferences.getGamesWon();
                    // A review is requested at 3 wins and at every multiple of 30 (30, 60, 90...).
                    // A count of 0 also matches, since 0 % 30 == 0.
                    if (currentGames % 30 == 0 || currentGames == 3) {
                        reviewManager = ReviewManagerFactory.create(activity);
                        requestReview();
                    }
                    // Rate App after 15 games, 45 games, 75 games...
                    if (currentGames % 30 == 15 || currentGames == 15) {
                        showRateDialog();
                    }
                }
            }
        }, 700);

        return this;
    }

    /**
     * Shows the dialog at most once, and never on a finishing activity, then copies the activity's
     * system UI visibility onto the dialog window.
     */
    public RoundResultDialog showFullscreen() {
        if (activity.isFinishing()) return this;
        if (isShowing()) return this;

        SoundManager.getInstance(activity).playSound(SoundManager.eighthSoundId);
        // Window flag 8 is set before show() and cleared only after the visibility copy and
        // listener are in place. The dialog's window therefore carries it during that setup.
        getWindow().setFlags(8, 8);
        show();
        getWindow().getDecorView().setSystemUiVisibility(this.activity.getWindow().getDecorView().getSystemUiVisibility());
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int i) {
                // Each time a reported visibility has bit 4 cleared, the activity's current flags
                // are copied back onto the dialog.
                if ((i & 4) == 0) {
                    decorView.setSystemUiVisibility(RoundResultDialog.this.activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });
        getWindow().clearFlags(8);

        return this;
    }

    /**
     * First, asynchronous step of the review. It throws NullPointerException unless
     * showReviewIfDue has already assigned reviewManager, and its result is passed to
     * startReviewFlow.
     */
    public void requestReview() {
        reviewManager.requestReviewFlow().addOnCompleteListener(task1 -> startReviewFlow(task1));
    }
}
