/*
 * Builds and runs a twelve-card scratch board on an Activity's views, keeping the board state in
 * fields that all methods share. restartGame must run first: it collects the views named sc1 to
 * sc12 into scratchCards. Both restartGame and startGame then draw four prize tiers, shuffle them
 * into cardEntries and hand off to layoutBoard, which sizes the views, paints each card face and
 * sets one reveal listener per card. Position k of cardEntries always describes the card at
 * position k of scratchCards, and that is how the listeners, checkTripleMatch and the bitmap
 * painters find a card's prize. The listeners charge the round on its first scratch, detect three
 * matching values and pay the prize once, with winStage as the guard, while onClick routes the
 * play, watch-ad and done buttons after a one-second debounce.
 */
package app.ids;

import GarraLix.AdResultCallback;

import anim.AnimInterpolator;

import timing.Scheduler;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.brasanex.cribbage.BaseActivity;
import com.brasanex.cribbage.MiniGame;
import com.brasanex.cribbage.SuperStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import utility.GamePreferences;
import utility.ScratchImageView;

/**
 * Twelve-card scratch mini-game. Four prize values are dealt three cards each, and revealing three
 * cards with the same value pays that value into getChips. Big-prize rounds cost one ticket
 * from getDiamonds; small-prize rounds are started from a rewarded ad.
 */
public class ScratchGame implements View.OnClickListener {
    /**
     * Replaced with a new instance each round; the shown code uses it only to show the done button
     * 1800 ms after a payout.
     */
    public Scheduler scheduler;
    /**
     * Prize pool for the current round. Tiers are drawn from it by index and then removed, so no
     * two tiers share a value.
     */
    public ArrayList prizeValues = new ArrayList<Integer>();
    /**
     * Static, so every instance shares it: the twelve slot-to-prize entries after shuffling, where
     * entry k holds the prize of the k-th card in scratchCards. The reveal listeners read it when
     * an event fires, so they see the deal of the current round.
     */
    public static List cardEntries;
    /**
     * Cards of a completed triple. checkTripleMatch fills it and renderScratchBitmaps paints it;
     * static like cardEntries.
     */
    public static ArrayList winningCards;
    /**
     * Set by the first scratch movement of a round, so that the ticket and the progress counters
     * are charged once per round.
     */
    boolean claimed;
    Activity activity;
    boolean smallPrizeMode;
    /**
     * Twelve prize values, three copies per tier, sorted ascending before they are mapped to
     * slots.
     */
    ArrayList chosenPrizes = new ArrayList<Integer>();
    ArrayList slotIds = new ArrayList<Integer>();
    /**
     * Keeps insertion order, so before the shuffle the entries run from slot 0, with the zero
     * prize, up to slot 11, with the largest tier.
     */
    Map slotPrizes = new LinkedHashMap<>();
    /**
     * Zero until the round pays out. onRevealed checks it twice so that one triple pays once.
     */
    int winStage = 0;
    ArrayList history = new ArrayList();
    public static String lastTag = "null";
    public static String highlightId = "null";
    int spareCount = 10;
    int[] xJitters = new int[]{10, 20, 20, -20, -28, 40, -25, 30, 5, -10,};
    int[] yJitters = new int[]{5, -25, -30, 20, 15, 40, -25, 30, 45, -45};
    /**
     * The twelve card views in sc1 to sc12 order. Only restartGame fills it, and it stays empty
     * until that runs.
     */
    ArrayList scratchCards = new ArrayList<>();
    /**
     * Time of the last accepted click on the elapsedRealtime clock, used for the one-second
     * debounce in onClick.
     */
    private long lastClickTime = 0;
    /**
     * Prize of each card as its reveal is reported, in reveal order. Each round starts it empty.
     */
    ArrayList revealedValues = new ArrayList();

    /**
     * The activity must host every view this class looks up by id: the twelve cards, the buttons,
     * the counters and the animation layer.
     */
    public ScratchGame(Activity activity) {
        this.activity = activity;
    }

    /**
     * Forces every card open. Each reveal may run that card's listener, which is why onRevealed
     * checks winStage again after calling this.
     */
    private void revealAll() {
        for (int i = 0; i < scratchCards.size(); i++) {
            ((ScratchImageView) scratchCards.get(i)).reveal();
        }
    }

    /**
     * Finds the first value that appears at least three times in revealedValues and adds every
     * card whose entry holds that value to winningCards. The test compares references. The three
     * cards of a tier carry the same Integer object, taken once from prizeValues and copied three
     * times into chosenPrizes, so the test matches exactly that tier's cards. For example, reveals
     * of 500, 0, 500, 500 stop at index 0 and add the three 500 cards. Returns false while no
     * value has three reveals.
     */
    private boolean checkTripleMatch() {
        Log.d("TAG", "onRevealPercentChangedListener: 2 " + revealedValues.toString());
        for (int i = 0; i < revealedValues.size(); i++) {
            if (Collections.frequency(revealedValues, revealedValues.get(i)) >= 3) {
                for (int k = 0; k < cardEntries.size(); k++) {
                    if (revealedValues.get(i) == ((Map.Entry) (cardEntries.get(k))).getValue()) {
                        winningCards.add(scratchCards.get(k));
                    }
                }
                return true;
            }

        }
        return false;
    }
    /**
     * Starts a round in big-prize mode (false) or small-prize mode (true). It relies on
     * restartGame having filled scratchCards and set cardEntries, which it clears before dealing.
     * The deal repeats restartGame's: pool, four tiers, sort, map to slots, shuffle.
     */
    private void startGame(boolean isSmallPrizeMode) {
        // With no ticket left (getDiamonds below 1), a big-prize round opens the ticket store
        // instead of starting. Small-prize rounds skip this check.
        if (GamePreferences.getDiamonds() < 1 && !isSmallPrizeMode) {
            // The store opens with IsCoinsStore false, and the round is not dealt; the player has
            // to press play again after returning.
            Intent i = new Intent(activity, SuperStore.class);
            i.putExtra("IsCoinsStore", false);
            activity.startActivity(i);
            activity.overridePendingTransition(AnimRes.storeEnter, 0);
        } else {
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            smallPrizeMode = isSmallPrizeMode;
            // Resets every per-round field so that the listeners layoutBoard sets start from no
            // reveals and no payout.
            winStage = 0;
            history.clear();
            revealedValues = new ArrayList();
            lastTag = "null";
            highlightId = "null";
            cardEntries.clear();
            winningCards.clear();
            slotPrizes.clear();
            prizeValues.clear();
            chosenPrizes.clear();
            slotIds.clear();
            // The done button stays hidden until a payout schedules it to fade in.
            activity.findViewById(ResourceIds.scratchDoneButton).setVisibility(View.INVISIBLE);
            // Turns the whole board back on for input at the start of the round.
            GameUtils.setEnabledRecursive(activity.findViewById(ResourceIds.scratchBoard), true);
            scheduler = new Scheduler(activity, "GameHandler");


            // Slot keys 0 to 11, one per card.
            for (int i = 0; i < 12; i++) {
                slotIds.add(i);
            }

            ((TextView) (activity.findViewById(ResourceIds.ticketCountText))).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), false));
            ((TextView) (activity.findViewById(ResourceIds.coinCountText))).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));

            // Zero always sits at index 0 of the pool, so the first tier can take it by a fixed
            // index.
            prizeValues.add(0);
            // Small mode adds 500 to 9500 in steps of 500, which is 19 values and a pool of 20.
            // Big mode adds 10000 to 45000 in steps of 5000 and then 50000 and 75000, which is 10
            // values and a pool of 11.
            if (smallPrizeMode) {
                for (int i = 500; i < 10000; i += 500) {
                    prizeValues.add(i);
                }
            } else {
                for (int i = 10000; i < 50000; i += 5000) {
                    prizeValues.add(i);
                }
                for (int i = 50000; i < 100000; i += 25000) {
                    prizeValues.add(i);
                }

            }

            Log.d("TAG", "PerformClickOfPlay_Scratch: " + prizeValues);


            // Tags and resets each card. t runs one ahead of i, so card i gets the tag sc(i+1).
            for (int i = 0, t = 1; i < scratchCards.size(); i++, t++) {
                ((ScratchImageView) scratchCards.get(i)).setTag("sc" + t);
                ((ScratchImageView) scratchCards.get(i)).reset();
            }

            // Four prize tiers of three cards each; the first tier is always the zero prize
            for (int c = 0; c < 4; c++) {
                int index;
                if (c == 0) index = 0;
                else
                    index = (new Random().nextInt((prizeValues).size()));


                // Three copies of the drawn value, all the same Integer object, which the
                // reference test in checkTripleMatch depends on.
                for (int j = 0; j < 3; j++) {
                    chosenPrizes.add(((Integer) prizeValues.get(index)));
                }

                // Removing the drawn value keeps the later tiers distinct. Once the zero is
                // removed at c == 0, the random draws can only pick nonzero values; in big mode
                // the three draws choose from 10, then 9, then 8 remaining values.
                prizeValues.remove(index);

            }


            // Sorting puts the three zeros first, then the three copies of each other tier
            // together in ascending order.
            Collections.sort(chosenPrizes);

            // Slot i takes the i-th sorted value, so slots 0 to 2 hold the zero prize and slots 9
            // to 11 hold the largest tier.
            for (int i = 0; i < chosenPrizes.size(); i++) {
                slotPrizes.put(slotIds.get(i), chosenPrizes.get(i));
            }

            winningCards = new ArrayList<>();

            // The list holds the map's own entry objects; shuffling reorders the list, not the
            // map.
            cardEntries = new LinkedList(slotPrizes.entrySet());

            // After the shuffle, list position k decides which prize lies under card k; the shown
            // code never reads the slot keys again.
            Collections.shuffle(cardEntries);

            // layoutBoard paints the faces from cardEntries, so it has to follow the shuffle.
            layoutBoard();
            winStage = 0;
            // Cleared so that the first scratch of the new round charges it.
            claimed = false;

        }
    }

    /**
     * Offers a rewarded ad and calls onComplete.onStart only from the dialog's onClicked callback;
     * dismissing the dialog starts nothing. Nothing happens while GameUtils.isPaused is set. When
     * there is no network, or when neither ad source reports a ready ad, a text banner is shown
     * instead.
     */
    private void startRewardedPlay(TimerCallback onComplete) {
        if (!GameUtils.isPaused) {
            if (GamePreferences.isNetworkAvailable(activity)) {

                // Either ad source is enough: IronSource's rewarded video or
                // GamePreferences.adManager.
                if (IronSource.isRewardedVideoAvailable() || GamePreferences.adManager.isRewardedReady()) {

                    String title = activity.getResources().getString(StringRes.watchAdTitle);
                    String desc = activity.getResources().getString(StringRes.watchAdMessage);
                    BaseActivity.showRewardedAdDialog(activity, title, desc, new AdResultCallback() {

                        @Override
                        public void onDismissed() {
                            super.onDismissed();
                        }

                        @Override
                        public void onClicked() {
                            super.onClicked();
                            ArrayList arrayList = new ArrayList();
                            Achievement a_WatchAds = Achievement.a_WatchAds;
                            // Each counter whose addProgress or unlockTrophy call returns true
                            // adds its title to the list that DualTextBannerAnimator then shows.
                            if (GamePreferences.addProgress(a_WatchAds.key, 1)) {
                                arrayList.add(a_WatchAds.getTitle(activity));
                            }
                            Quest q_WatchAds = Quest.q_WatchAds;
                            if (GamePreferences.addProgress(q_WatchAds.key, 1)) {
                                arrayList.add(q_WatchAds.getTitle(activity));
                            }
                            Quest q_CompleteAll = Quest.q_CompleteAll;
                            if (GamePreferences.unlockTrophy(q_CompleteAll.key)) {
                                arrayList.add(q_CompleteAll.getTitle(activity));
                            }
                            new DualTextBannerAnimator(activity, arrayList, null);

                            // The round starts only after the ad counters have been updated.
                            onComplete.onStart();

                        }

                    });

                } else {
                    new TextBannerAnimator(activity, new ArrayList<String>() {{
                        add(activity.getString(StringRes.adUnavailableMessage));
                    }}, null);

                }

            } else {
                new TextBannerAnimator(activity, new ArrayList<String>() {{
                    add(activity.getString(StringRes.noInternetMessage));
                }}, null);
            }

        }
    }

    /**
     * Counts one mini-game play toward an achievement and a quest and tries to unlock the
     * complete-all trophy, then shows a banner with the title of each call that returned true.
     * Only the first scratch of a round calls it.
     */
    private void showMiniGameRewards() {
        ArrayList rewardList = new ArrayList();

        Achievement a_PlayMiniGAme = Achievement.a_PlayMiniGAme;
        if (GamePreferences.addProgress(a_PlayMiniGAme.key, 1)) {
            rewardList.add(a_PlayMiniGAme.getTitle(activity));
        }

        Quest q_PlayMiniGame = Quest.q_PlayMiniGame;
        if (GamePreferences.addProgress(q_PlayMiniGame.key, 1)) {
            rewardList.add(q_PlayMiniGame.getTitle(activity));
        }

        Quest q_CompleteAll = Quest.q_CompleteAll;
        if (GamePreferences.unlockTrophy(q_CompleteAll.key)) {
            rewardList.add(q_CompleteAll.getTitle(activity));
        }
        new DualTextBannerAnimator(activity, rewardList, null);
    }

    /**
     * Sizes the board views, paints the card faces from cardEntries and sets a reveal listener on
     * each card. It must run after the shuffle and after the views have been laid out, because the
     * spacer height comes from getHeight values, which are 0 before layout.
     */
    private void layoutBoard() {

        ((ImageView) activity.findViewById(ResourceIds.modeBannerImage)).setImageResource(smallPrizeMode ? DrawableRes.bannerSmallPrize : DrawableRes.bannerBigPrize);

        // Space the card row takes beyond one card's height; subtracting it from the container
        // height sizes the spacer. For example, a 600 container, a 180 row and a 150 card give an
        // offset of 30 and a spacer of 570.
        int rowOffset = activity.findViewById(ResourceIds.cardRow).getHeight() - MiniGame.cardHeight;
        LinearLayout.LayoutParams spacerParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.boardSpacer).getLayoutParams();
        spacerParams.height = activity.findViewById(ResourceIds.boardContainer).getHeight() - rowOffset;

        final ScratchImageView img1 = (ScratchImageView) (activity.findViewById(ResourceIds.sc1));
        final ScratchImageView img2 = (ScratchImageView) (activity.findViewById(ResourceIds.sc2));
        final ScratchImageView img3 = (ScratchImageView) (activity.findViewById(ResourceIds.sc3));

        final ScratchImageView img4 = (ScratchImageView) (activity.findViewById(ResourceIds.sc4));
        final ScratchImageView img5 = (ScratchImageView) (activity.findViewById(ResourceIds.sc5));
        final ScratchImageView img6 = (ScratchImageView) (activity.findViewById(ResourceIds.sc6));

        final ScratchImageView img7 = (ScratchImageView) (activity.findViewById(ResourceIds.sc7));
        final ScratchImageView img8 = (ScratchImageView) (activity.findViewById(ResourceIds.sc8));
        final ScratchImageView img9 = (ScratchImageView) (activity.findViewById(ResourceIds.sc9));

        final ScratchImageView img10 = (ScratchImageView) (activity.findViewById(ResourceIds.sc10));
        final ScratchImageView img11 = (ScratchImageView) (activity.findViewById(ResourceIds.sc11));
        final ScratchImageView img12 = (ScratchImageView) (activity.findViewById(ResourceIds.sc12));


        // Same sc1 to sc12 order that restartGame used for scratchCards.
        ScratchImageView[] cards = new ScratchImageView[]{img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11, img12};

        for (int i = 0; i < 12; i++) {
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) (cards[i].getLayoutParams());
            par.height = MiniGame.cardHeight;
            par.width = MiniGame.cardWidth;
            // Each card is given the shared card size in both its layout params and its own size.
            cards[i].setCardSize(par.width, par.height);
        }
        BaseActivity.setScaledTextSize(13, ((TextView) activity.findViewById(ResourceIds.titleText)));

        {
            // The header icon is scaled from a base of 20: with w = 40 it becomes 50 wide and 40
            // high, with a right margin of 28 and a bottom margin of 2.
            int w = BaseActivity.getScaledSize(20);
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) (activity.findViewById(ResourceIds.headerIcon).getLayoutParams());
            par.height = w;
            par.width = w * 25 / 20;
            par.rightMargin = w * 14 / 20;
            par.bottomMargin = w / 20;
        }

        {
            // The play button keeps a 140 by 42 shape: with w = 84 it becomes 280 wide, with a
            // left margin of 20.
            int w = BaseActivity.getScaledSize(42);
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) (activity.findViewById(ResourceIds.playButton).getLayoutParams());
            par.height = w;
            par.width = w * 140 / 42;
            par.leftMargin = w * 10 / 42;
            activity.findViewById(ResourceIds.playButton).setPadding(BaseActivity.getScaledSize(5), 0, 0, 0);
        }

        {
            BaseActivity.setScaledTextSize(12, ((TextView) activity.findViewById(ResourceIds.playButtonLabel)));
            // The watch-ad button uses the same shape and margin as the play button.
            int w = BaseActivity.getScaledSize(42);
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) (activity.findViewById(ResourceIds.watchAdButton).getLayoutParams());
            par.height = w;
            par.width = w * 140 / 42;
            par.leftMargin = w * 10 / 42;
            BaseActivity.setScaledTextSize(13, ((TextView) activity.findViewById(ResourceIds.watchAdButton)));
        }

        {
            int w = BaseActivity.getScaledSize(42);
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) (activity.findViewById(ResourceIds.infoLinkText).getLayoutParams());
            // The top margin is 12/42 of the scaled size, so a w of 84 gives 24.
            par.topMargin = w * 12 / 42;
        }

        BaseActivity.setScaledTextSize(12, ((TextView) activity.findViewById(ResourceIds.infoLinkText)));
        ((TextView) activity.findViewById(ResourceIds.infoLinkText)).setPaintFlags(((TextView) activity.findViewById(ResourceIds.infoLinkText)).getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) activity.findViewById(ResourceIds.infoLinkText)).setText(activity.getString(StringRes.infoLinkLabel));

        BaseActivity.setScaledTextSize(13, ((TextView) activity.findViewById(ResourceIds.infoLine1)));
        {
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) (activity.findViewById(ResourceIds.infoLine1).getLayoutParams());
            par.bottomMargin = BaseActivity.getScaledSize(3);
        }

        BaseActivity.setScaledTextSize(13, ((TextView) activity.findViewById(ResourceIds.infoLine2)));
        {
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) (activity.findViewById(ResourceIds.infoLine2).getLayoutParams());
            par.bottomMargin = BaseActivity.getScaledSize(3);
        }
        BaseActivity.setScaledTextSize(13, ((TextView) activity.findViewById(ResourceIds.infoLine3)));

        // The click listeners are set again each time the board is laid out; each call replaces
        // the one set before.
        activity.findViewById(ResourceIds.playButton).setOnClickListener(this::onClick);
        activity.findViewById(ResourceIds.watchAdButton).setOnClickListener(this::onClick);
        activity.findViewById(ResourceIds.scratchDoneButton).setOnClickListener(this::onClick);

        // Paints every face before any listener is attached.
        renderCardBitmaps(cardEntries);

        // Each listener captures its card position as slot and reads cardEntries when an event
        // fires, so it maps the card to the current round's entry.
        for (int i = 0; i < scratchCards.size(); i++) {
            final int slot = i;
            ((ScratchImageView) scratchCards.get(i)).setRevealListener(new ScratchImageView.RevealListener() {
                @Override
                public void onRevealed(ScratchImageView imageView) {
                    // The revealed card's prize is recorded before the triple test, so the third
                    // card of a tier completes it.
                    revealedValues.add((Integer) ((Map.Entry) cardEntries.get(slot)).getValue());
                    if (checkTripleMatch()) {
                        if (winStage == 0) {
                            // Pays the value of the card whose reveal formed the triple.
                            Integer prize = (Integer) ((Map.Entry) cardEntries.get(slot)).getValue();
                            // Repaints the winning cards with the highlight face before the rest
                            // of the board is opened.
                            renderScratchBitmaps(winningCards, prize);
                            revealAll();
                            // revealAll() may already have paid out through another card's listener
                            if (winStage == 0) {
                                winStage++;
                                Log.d("TAG", "onRevealPercentChangedListener: " + GamePreferences.getChips() + " " + prize);
                                // Chips are credited at once; the coin animation only refreshes
                                // the counter text as each coin lands. A zero prize adds nothing
                                // and plays the zero-prize overlay instead.
                                GamePreferences.setChips(GamePreferences.getChips() + prize);
                                if (prize == 0) {
                                    playWinAnimation();
                                } else {
                                    animateCoins(DrawableRes.coinSmall, prize);
                                }
                                // After 1800 ms the done button fades in over 60 ms.
                                if (scheduler != null) {
                                    scheduler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.scratchDoneButton), View.ALPHA, 0f, 1f)
                                                    .setDuration(60).start();
                                            activity.findViewById(ResourceIds.scratchDoneButton).setVisibility(View.VISIBLE);
                                        }
                                    }, 1800L);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScratchStarted(ScratchImageView imageView) {
                    // If a view named by highlightId exists and is not the card being scratched,
                    // that view is opened.
                    Log.d("TAG", "onRevealPercentChangedListener: 1 " + highlightId);
                    if (activity.findViewById(activity.getResources().getIdentifier(highlightId, "id", activity.getPackageName())) != null) {
                        if (((activity.findViewById(activity.getResources().getIdentifier(highlightId, "id", activity.getPackageName()))))
                                != (scratchCards.get(slot))) {
                            ((ScratchImageView) activity.findViewById(activity.getResources().getIdentifier(highlightId, "id", activity.getPackageName()))).reveal();
                        }
                    }
                }

                @Override
                public void onRevealPercentChanged(ScratchImageView imageView, float percent) {
                    // Once 70 percent of the card is scratched it is opened fully.
                    if (percent >= 0.7) {
                        ((ScratchImageView) scratchCards.get(slot)).reveal();


                    }
                    // The first scratch movement of a round spends it, not the first finished
                    // card. A big-prize round takes one ticket from getDiamonds, and both modes
                    // count toward the mini-game achievement and quests. claimed is reset only by
                    // startGame and restartGame.
                    if(!claimed){
                        claimed = true;
                        if (!smallPrizeMode)
                            GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);
                        showMiniGameRewards();
                        ((TextView) activity.findViewById(ResourceIds.ticketCountText)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), false));
                    }

                }
            });


        }


    }

    /**
     * Flies ten coin icons from near the screen center to the chip counter, each starting 50 ms
     * after the one before. Each coin gets a random offset of -15 to 14 scaled units across and -5
     * to 4 down, drops by a translation, follows a cubic path for 1000 ms to 6 scaled units inside
     * the counter's position, and fades out. The caller has already credited the chips, so each
     * finished coin removes its view and refreshes the counter text from getChips.
     */
    void animateCoins(int drawable, int wonCoins) {

        SoundManager.getInstance(activity).playSound(SoundManager.firstSoundId);

        int location[] = new int[2];

        // The counter's window coordinates are the end point of every coin path.
        activity.findViewById(ResourceIds.coinCountText).
                getLocationInWindow(location);

        for (int i = 0; i < 10; i++) {

            int XRandomVal = new Random().nextInt(30) - 15;
            int YRandomVal = new Random().nextInt(10) - 5;

            final ImageView ic_bonus_small;
            FrameLayout.LayoutParams Param;

            Param = new FrameLayout.LayoutParams(BaseActivity.getScaledSize(16), BaseActivity.getScaledSize(16));
            ic_bonus_small = new ImageView(activity);

            ic_bonus_small.setImageResource(drawable);
            int xvalue = (GamePreferences.getScreenWidth() / 2) +
                    BaseActivity.getScaledSize(XRandomVal);
            int yValue = (GamePreferences.getScreenHeight() / 2) +
                    BaseActivity.getScaledSize(YRandomVal);

            ic_bonus_small.setX(xvalue);
            ic_bonus_small.setY(yValue);
            ((FrameLayout) activity.findViewById(ResourceIds.coinAnimationLayer)).addView(ic_bonus_small, Param);
            // Animate It
            AnimatorSet partialAnim = new AnimatorSet();
            Path path = new Path();
            // Each path starts 30 scaled units below the coin's spawn point.
            path.moveTo(xvalue, yValue + BaseActivity.getScaledSize(30));
            path.cubicTo(xvalue, yValue + BaseActivity.getScaledSize(30),
                    0,
                    GamePreferences.getScreenHeight() / 2,
                    location[0] + BaseActivity.getScaledSize(6),
                    location[1] + BaseActivity.getScaledSize(6));
            path.setFillType(Path.FillType.EVEN_ODD);

            ObjectAnimator pr1 = ObjectAnimator.ofFloat(ic_bonus_small, View.TRANSLATION_Y,
                    yValue + BaseActivity.getScaledSize(30));
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(ic_bonus_small, View.X, View.Y, path)
                    .setDuration(1000);
            ObjectAnimator pr2 = ObjectAnimator.ofFloat(ic_bonus_small, View.ALPHA, 0f);
            // The three animators run one after another and share the interpolator and the
            // per-coin start delay.
            partialAnim.playSequentially(pr1, mAnimator, pr2);
            partialAnim.setInterpolator(new AnimInterpolator());
            partialAnim.setStartDelay(i * 50);
            partialAnim.start();


            partialAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Errors during cleanup are printed and ignored, so a missing view does not
                    // stop the other coins.
                    try {
                        ic_bonus_small.setVisibility(View.GONE);
                        ((FrameLayout) activity.findViewById(ResourceIds.coinAnimationLayer)).removeView(ic_bonus_small);
                        ((TextView) activity.findViewById(ResourceIds.coinCountText)).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

    }

    /**
     * Shows the zero-prize overlay for 1.5 s. It fades in over 50 ms while the image pulses to 1.2
     * times its size and back on both axes, and a Handler on the calling thread's looper hides the
     * overlay when the pulse ends.
     */
    void playWinAnimation() {
        activity.findViewById(ResourceIds.zeroPrizeOverlay).setVisibility(View.VISIBLE);
        // Rotation is reset so every showing starts upright.
        activity.findViewById(ResourceIds.zeroPrizeImage).setRotation(0f);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.zeroPrizeOverlay), View.ALPHA, 0f, 1f)
                .setDuration(50);
        anim2.start();

        ObjectAnimator animX = ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.zeroPrizeImage), View.SCALE_X, 1f, 1.2f, 1f)
                .setDuration(1500);
        animX.start();
        ObjectAnimator animY = ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.zeroPrizeImage), View.SCALE_Y, 1f, 1.2f, 1f)
                .setDuration(1500);
        animY.start();

        Handler ha = new Handler();
        ha.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(activity.findViewById(ResourceIds.zeroPrizeOverlay), View.ALPHA, 1f, 0f)
                        .setDuration(50);
                fadeOut.start();
                activity.findViewById(ResourceIds.zeroPrizeOverlay).setVisibility(View.INVISIBLE);
                if (activity.findViewById(ResourceIds.zeroPrizeImage).getAnimation() != null)
                    activity.findViewById(ResourceIds.zeroPrizeImage).clearAnimation();
            }
        }, 1500);

    }



    /**
     * Paints the highlight face on each view in imageViews. It picks one drawable for a zero prize
     * and another for any other value, copies it onto a new bitmap of the same size and config,
     * and draws the prize text only for nonzero values. The text is centered at 60 percent of the
     * width and at 1.15 times half the height; for a 200 by 100 bitmap that gives x = 120, y =
     * 57.5.
     */
    public void renderScratchBitmaps(ArrayList imageViews, int v) {
        Typeface t = GamePreferences.getInstance().typeface;
        for (int i = 0; i < imageViews.size(); i++) {
            Bitmap resource;
            if (v == 0) {
                resource = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("bg_scratch10", "drawable", activity.getPackageName()));
            } else {
                resource = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("bg_scratch9", "drawable", activity.getPackageName()));
            }
            Bitmap dest = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), resource.getConfig());
            Canvas cnv = new Canvas(dest);
            cnv.drawBitmap(resource, new Matrix(), null);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            // Text size is 13 dp turned into pixels; with a density of 2 that is 26 px.
            mPaint.setTextSize((int) (13 * activity.getResources().getDisplayMetrics().density));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTypeface(t);
            mPaint.setAntiAlias(true);


            Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint2.setTextSize((int) (13 * activity.getResources().getDisplayMetrics().density));
            mPaint2.setTextAlign(Paint.Align.CENTER);
            mPaint2.setTypeface(t);
            mPaint2.setAntiAlias(true);
            mPaint2.setStyle(Paint.Style.STROKE);
            // The outline paint draws a 3 px stroke in the stroke color around the white fill.
            mPaint2.setStrokeWidth(3.0f);
            mPaint2.setColor(activity.getResources().getColor(ColorRes.textStroke));

            int textWithImage = resource.getHeight();


            // Half the width is rounded down before scaling, so a width of 201 gives 100 and then
            // x = 120.
            int[] location = new int[]{(int) (1.2f * (int) ((resource.getWidth()) / 2)), resource.getHeight()};
            float p = (textWithImage / 2) * 1.15f;

            // A zero prize keeps the plain face with no text.
            if (v != 0) {
                // Stroke first, then fill on top
                cnv.drawText(GameUtils.formatShortened((v), true), location[0], p, mPaint2);
                cnv.drawText(GameUtils.formatShortened((v), true), location[0], p, mPaint);
            }
            ((ScratchImageView) imageViews.get(i)).setImageBitmap(dest);
        }
    }

    /**
     * Paints the face of every card: entry i of the given list decides the face of scratchCards i,
     * using one drawable for a zero prize and another for the rest, with the same text layout as
     * renderScratchBitmaps. The list must not have more entries than scratchCards has cards.
     */
    public void renderCardBitmaps(List cardEntries) {
        Typeface t = GamePreferences.getInstance().typeface;
        for (int i = 0; i < cardEntries.size(); i++) {
            // Unboxes the entry's Integer prize.
            int v = (int) ((Map.Entry) cardEntries.get(i)).getValue();
            Bitmap resource;
            if (v == 0) {
                resource = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("bg_scratch11", "drawable", activity.getPackageName()));
            } else {
                resource = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("bg_scratch12", "drawable", activity.getPackageName()));
            }
            Bitmap dest = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), resource.getConfig());
            Canvas cnv = new Canvas(dest);
            cnv.drawBitmap(resource, new Matrix(), null);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize((int) (13 * activity.getResources().getDisplayMetrics().density));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTypeface(t);
            mPaint.setAntiAlias(true);


            Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint2.setTextSize((int) (13 * activity.getResources().getDisplayMetrics().density));
            mPaint2.setTextAlign(Paint.Align.CENTER);
            mPaint2.setTypeface(t);
            mPaint2.setAntiAlias(true);
            mPaint2.setStyle(Paint.Style.STROKE);
            mPaint2.setStrokeWidth(3.0f);
            mPaint2.setColor(activity.getResources().getColor(ColorRes.textStroke));

            int textWithImage = resource.getHeight();


            int[] location = new int[]{(int) (1.2f * (int) ((resource.getWidth()) / 2)), resource.getHeight()};
            float p = (textWithImage / 2) * 1.15f;

            if (v != 0) {
                // The stroke is drawn first so the fill covers its inner half.
                cnv.drawText(GameUtils.formatShortened((v), true), location[0], p, mPaint2);
                cnv.drawText(GameUtils.formatShortened((v), true), location[0], p, mPaint);

            }
            ((ScratchImageView) scratchCards.get(i)).setImageBitmap(dest);
        }
    }
    /**
     * Rebuilds the game from scratch. It looks up the twelve card views by resource names sc1 to
     * sc12, replaces every collection, clears claimed and the click debounce, then deals a board
     * the same way startGame does and lays it out. Unlike startGame it checks no tickets and plays
     * no sound, so the round is still charged on its first scratch. The Boolean mode is unboxed
     * into smallPrizeMode.
     */
    public void restartGame(Boolean mode) {
        smallPrizeMode = mode;
        scratchCards = new ArrayList<>();

        for (int i = 0, t = 1; i < 12; i++, t++) {
            // Views are found by name, so the layout must define ids sc1 to sc12.
            scratchCards.add(((ScratchImageView) activity.findViewById(activity.getResources().getIdentifier("sc" + t, "id", activity.getPackageName()))));
            ((ScratchImageView) scratchCards.get(i)).reset();
            ((ScratchImageView) scratchCards.get(i)).setTag("sc" + t);
        }

        winStage = 0;
        // The static fields are cleared here and then reassigned by the deal below.
        cardEntries = null;
        winningCards = null;
        revealedValues = new ArrayList();
        lastTag = "null";
        highlightId = "null";
        prizeValues = new ArrayList();
        chosenPrizes = new ArrayList();
        slotIds = new ArrayList();
        slotPrizes = new LinkedHashMap<>();
        winStage = 0;
        history = new ArrayList();
        lastClickTime = 0;
        claimed = false;

        slotPrizes.clear();
        prizeValues.clear();
        chosenPrizes.clear();
        slotIds.clear();
        activity.findViewById(ResourceIds.scratchDoneButton).setVisibility(View.INVISIBLE);
        GameUtils.setEnabledRecursive(activity.findViewById(ResourceIds.scratchBoard), true);
        scheduler = new Scheduler(activity, "GameHandler");


        for (int i = 0; i < 12; i++) {
            slotIds.add(i);
        }

        prizeValues.add(0);

        if (smallPrizeMode) {
            for (int i = 500; i < 10000; i += 500) {
                prizeValues.add(i);
            }
        } else {
            for (int i = 10000; i < 50000; i += 5000) {
                prizeValues.add(i);
            }
            for (int i = 50000; i < 100000; i += 25000) {
                prizeValues.add(i);
            }

        }

        // Same tier draw as in startGame: the zero first, then three distinct random values from
        // the pool.
        for (int c = 0; c < 4; c++) {
            int index;
            if (c == 0) index = 0;
            else
                index = (new Random().nextInt((prizeValues).size()));


            for (int j = 0; j < 3; j++) {
                chosenPrizes.add(((Integer) prizeValues.get(index)));
            }

            prizeValues.remove(index);

        }
        Collections.sort(chosenPrizes);

        for (int i = 0; i < chosenPrizes.size(); i++) {
            slotPrizes.put(slotIds.get(i), chosenPrizes.get(i));
        }

        winningCards = new ArrayList<>();

        // Entries are copied into a list and shuffled, so card k gets the prize at list position
        // k.
        cardEntries = new LinkedList(slotPrizes.entrySet());

        Collections.shuffle(cardEntries);


        // layoutBoard paints the new deal; the counters are refreshed afterward from the stored
        // balances.
        layoutBoard();
        ((TextView) (activity.findViewById(ResourceIds.coinCountText))).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));
        ((TextView) (activity.findViewById(ResourceIds.ticketCountText))).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), false));
    }
     /**
      * Ignores any click within 1000 ms of the last accepted one, across all three buttons. Play
      * starts a big-prize round, which startGame may turn into a store visit. Watch ad goes
      * through startRewardedPlay and starts a small-prize round from its callback. Done fires a
      * click on the playTwo view.
      */
     @Override
    public void onClick(View view) {

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        // The timestamp is updated before the view is matched, so even a click that matches no
        // button starts a new one-second window.
        lastClickTime = SystemClock.elapsedRealtime();


        if (view == activity.findViewById(ResourceIds.playButton)) {
            startGame(false);
        } else if (view == activity.findViewById(ResourceIds.watchAdButton))
            startRewardedPlay(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    startGame(true);
                }
            });
        else if (view == activity.findViewById(ResourceIds.scratchDoneButton))
            // Done goes back to the menu the way the hub's playTwo does.
            activity.findViewById(ResourceIds.playTwo).performClick();
    }

}
