package com.brasanex.cribbage;

import BrivoZa.KukariImageView;
import Popup.ActionCallback;
import Popup.CoinConvertDialog;
import Popup.MagicCoinsDialog;
import Popup.NativeAdDialog;

import app.ids.AnimRes;
import app.ids.DrawableRes;
import app.ids.ResourceIds;

import timing.Scheduler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.cards.CardView;
import app.cards.TimerCallback;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.UserData;

import saving.GameSaver;
import saving.JsonCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import org.json.JSONObject;

import utility.GamePreferences;

/**
 * The cribbage table screen. Players are kept in a map keyed by seat number: 0 is the human, 1 the
 * computer, and 2 an optional third player.
 */
public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";

    CardView starterCard;
    boolean deckReady = true;

    public static int humanIndex = 0;
    public static int computerPlayer = 1;
    public static int thirdPlayerIndex = 2;

    HashMap players = new HashMap();
    int playerCount = 0;


    Scheduler delayScheduler;

    boolean isAnimating = false;
    long betValue = 100;
    boolean isBottomTurn = false;
    boolean canDrag = false;
    boolean awaitingStarterCard = true;

    int cardWidth2;
    int cardHeight2;


    ArrayList handCards = new ArrayList();
    ArrayList cribCards = new ArrayList();
    ArrayList discardedCards = new ArrayList();


    int score = 0;
    int currentTurn = 0;

    int[] windowLocation = new int[2];

    public RectF[] cardBounds;
    float[] cardXPositions;
    float cardYPosition;
    /**
     * The scale cards are drawn at on the table; crib fades start from it.
     */
    float cardScale = 0.8f;
    float overlapRatio = 0.35f;

    /**
     * Starts at -1, which matches no seat.
     */
    int dealerIndex = -1;
    int cardWidth;
    int cardHeight;
    int boardWidth;
    int boardHeight;
    int cardViewWidth;
    int cardViewHeight;

    NativeAdDialog popup;
    Boolean pendingFlag = false;

    ArrayList discardPile = new ArrayList();

    ArrayList allCards = new ArrayList();
    ArrayList pendingCards = new ArrayList();
    ArrayList allScoringCards = new ArrayList();


    ImageView bannerView;
    long elapsedTime = 0;

    private boolean isAnimating2 = false;
    private Animation popupAnimation;
    int gamePhase;


    private void flipPlayerCards(){
        int listSize = ((UserData) (players.get(humanIndex))).getCards().size();

        //creating two array lists, one for collecting animators and other for storing animatorSet
        ArrayList<Animator> animatorArrayList = new ArrayList<Animator>();
        ArrayList<AnimatorSet> animatorSetArrayList = new ArrayList<AnimatorSet>();
        int tempCounter=0;
        //running loop in reverse so we have the top most cards rotate first
        for(int i=listSize-1; i>=0; i--){
            final CardView card = (CardView) ((UserData) (players.get(humanIndex))).getCards().get(i);
            //creating an Animator for rotating cards on Y-axis, from 0 degree to -90 degree in 200 milliseconds.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, View.ROTATION_Y,  0, -90).
                    setDuration(200);

            //creating another Animator for rotating rest 90 degree of rotation in 200 milliseconds
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(card, View.ROTATION_Y,  90, 0).
                    setDuration(200);

            // creating an Animatorset and storing animator elements in it
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1).before(animator2);
            animatorSet.setInterpolator(new LinearInterpolator());
            //When animator1 is finished the card's image is updated from back to front.
            animator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    card.showFront();


                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            //a third animator that is never started; it only keeps the card as its target
            ObjectAnimator zAnimator = ObjectAnimator.ofFloat(card, View.ROTATION_Y,  180, 0);
            zAnimator.setInterpolator(new LinearInterpolator());
            //setting properties of AnimatorSet.
            animatorSet.setDuration(400);
            // Each card starts 36 ms after the previous one. With 6 cards the last flip starts at
            // 180 ms and ends at 180 + 800 = 980 ms.
            animatorSet.setStartDelay(tempCounter*36);
            tempCounter+=1;
            //storing the animator and the animatorSet in their lists.
            animatorArrayList.add(zAnimator);
            animatorSetArrayList.add(animatorSet);


        }

        // fetching the final size of animatorSetlist
        final int zAnimatorSize = animatorSetArrayList.size();

        for(int i=0; i<zAnimatorSize; i++){
            //extracting animation and cards from the list.
            AnimatorSet animatorSet = animatorSetArrayList.get(i);
            CardView card =(CardView) ((ObjectAnimator)animatorArrayList.get(i)).getTarget();
            final int position = i;
            //starting all the animation.
            if(card!=null){
                card.setOnTouchListener(cardTouchListener);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {


                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The last set has the longest start delay, so it finishes last; only its
                        // end starts the first turn, one second later. With an empty hand no set
                        // is built and no turn is started.
                        if(position==(zAnimatorSize-1)){
                            // Without a scheduler the flip still runs, but no turn begins.
                            if(delayScheduler!=null){
                                delayScheduler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        int start = getNextPlayerIndex(dealerIndex);
                                        startTurn(start);
                                    }
                                },1000);
                            }
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);


                    }

                });
                animatorSet.start();
            }
        }



    }
    final void saveGamePhase(int phase) {
        Log.d(GameUtils.gdTag, "phase: "+phase);
        Log.d("SaveGame", "phase: "+phase);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                JSONObject jsonObject= new JSONObject();
                try
                {

                    gamePhase = phase;

                    // A phase of zero or below clears the saved game instead of writing it.
                    if(gamePhase <=0){
                        GamePreferences.setPurchased(false);
                        GameSaver.clear(PlayingActivity1.this);
                    }else {
                        jsonObject.put("CoinsWhenStarted", GameUtils.lastSavedTime);
                        jsonObject.put("CurrentGamephase", gamePhase);
                        jsonObject.put("CurrentTurn", currentTurn);
                        jsonObject.put("TotalPlayer", playerCount);
                        jsonObject.put("BetValue", betValue);
                        jsonObject.put("DiscardPoints", score);

                        jsonObject.put("DealerSeat", dealerIndex);
                        jsonObject.put("IsBottomTurn", isBottomTurn);
                        jsonObject.put("ISCardChoosingOver", canDrag);
                        jsonObject.put("ISCribSelectioRunning", awaitingStarterCard);
                        jsonObject.put("IsCribPopupOpen", pendingFlag);

                        jsonObject.put("mUsers", JsonCodec.usersToJson(players));
                        jsonObject.put("CardList", JsonCodec.cardsToJson(handCards));
                        jsonObject.put("PickCardList", JsonCodec.cardsToJson(cribCards));
                        jsonObject.put("DiscardedCards", JsonCodec.cardsToJson(discardedCards));

                        // The "StarterCard" key is left out entirely when no starter card exists.
                        if(starterCard!=null){
                            jsonObject.put("StarterCard", starterCard.toString());
                        }

                        Log.d(GameUtils.gdTag, "initiateNormalPlaying: "+jsonObject);

                        GameSaver.save(PlayingActivity1.this, jsonObject);
                    }




                }
                catch (Exception e)
                {
                    // Any failure while building or writing the save also resets the purchased
                    // flag.
                    GamePreferences.setPurchased(false);
                    e.printStackTrace();
                }
            }
        };
        // run() executes the body on the calling thread, not a new one, so the save or clear is
        // finished when this method returns. join() on a thread that was never started returns at
        // once.
        thread.run();
        try
        {
            thread.join();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }



    private void dealCardToSeat(final int playerIndex) {


        final ArrayList randomPositions = new ArrayList();
        for(int i=0; i< GameUtils.messageIds.length; i++){
            randomPositions.add(i);
        }
        Collections.shuffle(randomPositions);

        // A random valid index, so it is also used for playerNames; that array must be at least as
        // long as messageIds. An empty messageIds makes get(0) throw.
        int profieIndexID = (Integer) randomPositions.get(0);


        ((UserData)players.get(playerIndex)).setCoins(( 25 + new Random().nextInt(50 - 25))*betValue);
        (( UserData)players.get(playerIndex)).setUserName(GameUtils.playerNames[profieIndexID]);
        (( UserData)players.get(playerIndex)).setUserImage(GameUtils.messageIds[profieIndexID]);

    }




    final void moveCardsToCrib() {

        final ArrayList cardsToFade = new ArrayList();
        // Assumes the players map is keyed 0..size-1 with no gaps.
        for(int i = 0; i < players.size(); ++i) {
            cardsToFade.addAll(((UserData)this.players.get(i)).getCribList());
            Log.d(logTag, "RearrangeAtCrib: "+cardsToFade.toString());
        }


        bannerView = new ImageView(PlayingActivity1.this);

        // A 53:63 banner; a scaled height of 126 gives a width of 126 * 53 / 63 = 106.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BaseActivity.scaledSize(63) * 53 / 63, BaseActivity.scaledSize(63));
        bannerView.setLayoutParams(params);

        int[] sLocation = new int[2];

        int[] location = new int[2];


        // The banner's destination is the crib slot of whichever side is dealing.
        if(dealerIndex==computerPlayer){
            findViewById(ResourceIds.computerCribSlot).getLocationInWindow(sLocation);
        }else {
            findViewById(ResourceIds.humanCribSlot).getLocationInWindow(sLocation);
        }


        findViewById(ResourceIds.cribDeck).getLocationInWindow(location);


        // Window coordinates are used directly as X/Y, which match only while the root layout sits
        // at the window origin.
        bannerView.setX(location[0]);
        bannerView.setY(location[1]);
        ViewGroup rootLayout = findViewById(ResourceIds.rootLayout);
        rootLayout.addView(bannerView);



        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(ResourceIds.cribPanel), View.SCALE_X, 1, 1.2f, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(findViewById(ResourceIds.cribPanel), View.SCALE_Y, 1, 1.2f, 0.5f);
        // Alpha keyframes 1, 1, 0 keep the panel fully opaque for the first half, then fade it
        // out.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(findViewById(ResourceIds.cribPanel), View.ALPHA, 1,1, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY,alpha);
        set.setDuration(1000);
        set.setInterpolator(new LinearInterpolator());
        set.start();

        for(int i=0; i<cardsToFade.size(); i++){


            // Crib cards start from their on-table scale, cardScale, not from 1.
            ObjectAnimator scaleXC = ObjectAnimator.ofFloat((View) cardsToFade.get(i), View.SCALE_X, cardScale, 1.2f, 0.5f);
            ObjectAnimator scaleYC = ObjectAnimator.ofFloat((View) cardsToFade.get(i), View.SCALE_Y, cardScale, 1.2f, 0.5f);
            ObjectAnimator alphaC = ObjectAnimator.ofFloat((View) cardsToFade.get(i), View.ALPHA, 1,1, 0);

            AnimatorSet setC = new AnimatorSet();
            setC.playTogether(scaleXC, scaleYC,alphaC);
            setC.setDuration(1000);

            set.setInterpolator(new LinearInterpolator());

            setC.start();
        }

        int[] finalSLocation = sLocation;


        // Runs at 500 ms, while the 1000 ms fades are halfway through.
        new Handler().postDelayed(new BannerRemovalRunnable(this, finalSLocation), 500);


    }



    private void showPointsPopup(int seatIndex, long points, boolean hasCut, boolean isFlush, boolean isDiscardPopup, TimerCallback callback) {

        // Does nothing for a seat that is not in the map.
        if (this.players != null && this.players.containsKey(seatIndex)) {
            int[] location = new int[2];
            int locationY;
            int centerX;
            // the popup starts at the horizontal centre of the anchor view
            if (isDiscardPopup) {
                this.findViewById(ResourceIds.discardPointsAnchor).getLocationInWindow(location);
                // Until locationY is reassigned below, it holds the anchor's x coordinate.
                locationY = location[0];
                int halfWidth = this.findViewById(ResourceIds.discardPointsAnchor).getWidth() / 2;
                centerX = locationY + halfWidth;
            } else if (seatIndex == humanIndex) {
                this.findViewById(ResourceIds.humanPointsAnchor).getLocationInWindow(location);
                locationY = location[0];
                centerX = this.findViewById(ResourceIds.humanPointsAnchor).getWidth() / 2;
                centerX = locationY + centerX;
            } else if(seatIndex == computerPlayer){
                this.findViewById(ResourceIds.computerPointsAnchor).getLocationInWindow(location);
                locationY = location[0];
                centerX = this.findViewById(ResourceIds.computerPointsAnchor).getWidth() / 2;
                centerX = locationY + centerX;
            }else {
                centerX = 0;
            }

            int locationX = location[0];
            locationY = location[1];
            if (centerX <= 0) {
                centerX = locationX;
            }

            ImageView pointsView = new ImageView(this);
            // The sign is written separately and the magnitude is formatted. For -5 this gives "-"
            // followed by the formatted 5.
            Bitmap bitmap = textToBitmap((points<0 ? "-":"+") + GameUtils.formatChips( points<0 ? -points :points));
            pointsView.setImageBitmap(bitmap);
            // -2 is WRAP_CONTENT for both dimensions.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            ((FrameLayout)this.findViewById(ResourceIds.popupLayer)).addView(pointsView, params);
            // The view is added hidden. The posted runnable runs on a later pass of the UI thread,
            // after the view has been attached.
            pointsView.setVisibility(View.INVISIBLE);
            pointsView.post(new CardAnimationRunnable(this, pointsView, centerX, isFlush, isDiscardPopup, locationY, seatIndex, points, hasCut, callback));
        }
    }



    final void hidePlayerLayout(final int mPlayerIndex, Boolean showInterAd){

        LinearLayout mggbg = null;
        // Every index other than the computer's hides the human panel.
        if(mPlayerIndex==computerPlayer){
            mggbg  = findViewById(ResourceIds.computerPanel);
        }else {
            mggbg  = findViewById(ResourceIds.humanPanel);
        }


        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mggbg, View.SCALE_X, 1, 1.2f, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mggbg, View.SCALE_Y, 1, 1.2f, 0);

        final LinearLayout bggm = mggbg;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX,scaleY);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(500);
        set.start();

        // The listener is added after start(), but the animation ends asynchronously, so
        // onAnimationEnd still fires.
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                bggm.setVisibility(View.GONE);
                // Scale is reset after hiding, so the panel reappears at full size when made
                // visible again.
                bggm.setScaleX(1);
                bggm.setScaleY(1);



            }

        });


    }



    private void checkCardSet(CardView card, int isHumanOrComputer1) {
        Log.d(logTag, "checkSetsTag: "+isHumanOrComputer1+" "+card);
        (( UserData)this.players.get(humanIndex)).addCribCard(card);
    }

    private void moveCardsToSeat(final int seatIndex){

        int[] location = new int[2];


        ((UserData)players.get(seatIndex)).getArrangeView().getLocationInWindow(location);



        // Any seat other than human or computer falls back to the human seat view.
        ImageView v2 = findViewById(ResourceIds.humanSeat);
        if(seatIndex == humanIndex){
            v2 = findViewById(ResourceIds.humanSeat);
        }else if(seatIndex == computerPlayer){
            v2 = findViewById(ResourceIds.computerSeat);
        }


        allCards = new ArrayList();
        for (int i=0; i<players.size(); i++){
            allCards.addAll(((UserData) (players.get(i))).getCribList());
        }

        cardXPositions = computeCardXPositions(allCards.size(),true, (int) (cardWidth * 0.9f),v2);


        if(seatIndex==computerPlayer){
            cardYPosition = v2.getY();
        }else {
            // The card is scaled to 0.8, so it is shifted down by half the height it loses. For a
            // height of 150 that is (150 - 120) / 2 = 15.
            cardYPosition = v2.getY() + (cardHeight - cardHeight*0.8f)/2;
        }



        for (int i = 0; i < allCards.size() ; i++) {

            final CardView cardView = (CardView) allCards.get(i);

            // A view can have only one parent, and addView throws if it already has one, so the
            // card is detached first.
            if (cardView.getParent() != null) {
                ((ViewGroup) cardView.getParent()).removeView(cardView);
            }
            FrameLayout rootLayout = findViewById(ResourceIds.rootLayout);
            rootLayout.addView(cardView);
            cardView.showFront();
            cardView.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            cardView.setX(v2.getX());

            // cards come in from below the screen for the human seat, from above otherwise
            if(seatIndex == humanIndex)
                cardView.setY(GamePreferences.getScreenHeight() + cardHeight);
            else
                cardView.setY(0 - cardHeight*.75f);


            // Cards shown here can no longer be dragged, and an index of -1 ties them to no hand
            // slot.
            cardView.setOnTouchListener(null);

            cardView.setCardIndex(-1);
            cardView.setAlpha(1f);
            cardView.setVisibility(View.VISIBLE);


            cardView.bringToFront();
            ((ViewGroup) cardView.getParent()).invalidate();


            final int position = i;

            ObjectAnimator moveX = ObjectAnimator.ofFloat(cardView, View.X,cardXPositions[i]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(cardView, View.Y,cardYPosition);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, View.SCALE_X,0.8f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, View.SCALE_Y,0.8f);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(moveX, moveY,scaleX,scaleY);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(300);
            set.start();

            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // These listeners read the allCards field when each animation ends, so nothing
                    // may replace that list until the last card has landed.
                    if(position==allCards.size()-1){


                        // The last card to finish scores every crib card for this seat. The
                        // callback then fades the cards, records the round, and continues, in that
                        // order.
                        scoreHand(allCards, seatIndex, new TimerCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();

                                fadeOutCards(allCards);
                                recordRoundHistory();

                                continueAfterCrib();



                            }
                        }, true);

                    }

                }

            });

        }

    }

    private void dealInitialCards() {
        ArrayList randomPositions = new ArrayList();
        for (int i=0; i< GameUtils.messageIds.length; i++){
            randomPositions.add(i);
        }


        Collections.shuffle(randomPositions);

        ((UserData)players.get(humanIndex)).setCoins(GamePreferences.getCoins());

        (( UserData)players.get(humanIndex)).setUserName(GamePreferences.getUserName());
        ((UserData)players.get(humanIndex)).refreshUserProfile();
        ((UserData)players.get(humanIndex)).addUserPoint(0);
        bindProfile(((UserData)players.get(humanIndex)).getUserImage(),((UserData)players.get(humanIndex)).getNameView());

        ((UserData)players.get(computerPlayer)).setCoins(( 25 + new Random().nextInt(50 - 25))*betValue);
        (( UserData)players.get(computerPlayer)).setUserName(GameUtils.playerNames[(int) randomPositions.get(computerPlayer)]);
        (( UserData)players.get(computerPlayer)).setUserImage(GameUtils.messageIds[(int) randomPositions.get(computerPlayer)]);
        ((UserData)players.get(computerPlayer)).addUserPoint(0);


        if(playerCount==3){
            ((UserData)players.get(thirdPlayerIndex)).setCoins(( 25 + new Random().nextInt(50 - 25))*betValue);
            (( UserData)players.get(thirdPlayerIndex)).setUserName(GameUtils.playerNames[(int) randomPositions.get(thirdPlayerIndex)]);
            (( UserData)players.get(thirdPlayerIndex)).setUserImage(GameUtils.messageIds[(int) randomPositions.get(thirdPlayerIndex)]);
            ((UserData)players.get(thirdPlayerIndex)).addUserPoint(0);

        }




    }



    private boolean isKukariAt(int playerIndex, int position) {
        // position must be a valid index into this player's kukari list, or get() throws.
        return ((KukariImageView)((UserData)this.players.get(playerIndex)).getKukaris().get(position)).getKukariIndex() == 67
                || ((KukariImageView)((UserData)this.players.get(playerIndex)).getKukaris().get(position)).getKukariIndex() == 31
                || ((KukariImageView)((UserData)this.players.get(playerIndex)).getKukaris().get(position)).getKukariIndex() == 32
                || ((KukariImageView)((UserData)this.players.get(playerIndex)).getKukaris().get(position)).getKukariIndex() == 33;
    }



    private void showRoundResult(boolean isSet, boolean isHuman, TimerCallback callback) {

        findViewById(ResourceIds.resultOverlay).setVisibility(View.VISIBLE);
        // Fade in over 50 ms, pulse over 700 ms, hold until 1,900 ms, then fade out over 50 ms
        // before the callback runs.
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(findViewById(ResourceIds.resultOverlay), View.ALPHA, 0,1).setDuration(50);
        alphaIn.start();

        if(isSet){
            findViewById(ResourceIds.resultSetView).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.resultImage).setVisibility(View.GONE);

            ObjectAnimator.ofFloat(findViewById(ResourceIds.resultSetView), View.SCALE_X , 1, 1.3f, 1).setDuration(700).start();
            ObjectAnimator.ofFloat(findViewById(ResourceIds.resultSetView), View.SCALE_Y , 1, 1.3f, 1).setDuration(700).start();

        }else {
            if(isHuman){
                ((ImageView)findViewById(ResourceIds.resultImage)).setImageResource(DrawableRes.humanResult);
            }else {
                ((ImageView)findViewById(ResourceIds.resultImage)).setImageResource(DrawableRes.computerResult);
            }
            findViewById(ResourceIds.resultSetView).setVisibility(View.GONE);
            findViewById(ResourceIds.resultImage).setVisibility(View.VISIBLE);

            ObjectAnimator.ofFloat(findViewById(ResourceIds.resultImage), View.SCALE_X , 1, 1.3f, 1).setDuration(700).start();
            ObjectAnimator.ofFloat(findViewById(ResourceIds.resultImage), View.SCALE_Y , 1, 1.3f, 1).setDuration(700).start();


        }
        playSound(SoundManager.fourthSoundId);


        // Without a scheduler the overlay stays visible and the callback is never called.
        if (delayScheduler!=null){
            delayScheduler.schedule(new Runnable() {
                @Override
                public void run() {

                    ObjectAnimator alphaOut = ObjectAnimator.ofFloat(findViewById(ResourceIds.resultOverlay), View.ALPHA, 1,0).setDuration(50);
                    alphaOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            findViewById(ResourceIds.resultOverlay).setVisibility(View.GONE);
                            if(callback!=null){
                                callback.onStart();
                            }

                        }
                    });
                    alphaOut.start();

                }
            }, 1900L);

        }



    }



    private void computeLayoutSizes() {

        cardHeight2 = BaseActivity.scaledSize(22);
        // Keeps a 10:22 width-to-height ratio with integer truncation; a height of 44 gives a
        // width of 20.
        cardWidth2 = cardHeight2*10/22;



        // A 340:126 board; a scaled height of 126 gives a width of 340.
        boardWidth = BaseActivity.scaledSize(126) * 340 / 126;
        boardHeight = BaseActivity.scaledSize(126);



        cardViewHeight = BaseActivity.scaledSize(8);
        // The multiplier and divisor are equal, so the width always equals the height.
        cardViewWidth = cardViewHeight*8/8;



    }



    private void showCoinsDialog(final long coins) {

        final int requiredPlaces = GameUtils.stepsNeeded(coins);


        // With steps needed, the convert dialog runs first. Otherwise the pending flags are set
        // and the activity is released.
        if(requiredPlaces>0){
            new CoinConvertDialog(this).setConvertCount(requiredPlaces).setOnDismissAction(new ActionCallback() {
                @Override
                public void onAction() {


                    if(players!=null){
                        (( UserData) players.get(humanIndex)).setCoins(GamePreferences.getCoins());
                    }



                    // If coins are still below the requested amount after conversion, the coin
                    // store opens.
                    if(GamePreferences.getCoins()< coins){

                        Intent intent = new Intent(PlayingActivity1.this, SuperStore.class);
                        intent.putExtra("IsCoinsStore", true);
                        intent.putExtra("isplaying", true);
                        startActivity(intent);
                        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
                    }

                }
            });
        }else {
            HomeActivity.pendingInterstitial = true;
            HomeActivity.pendingReward = true;
            GamePreferences.setXp(MagicCoinsDialog.remainingSeconds);


            releaseAndFinish();
        }



    }



    final void animateCardToSeat(final int seatIndex, final CardView cardView) {


        Log.d(logTag,"onAnimationStart: "+cardView);

        final int[] seatIndex2 = {seatIndex};


        int[] location = new int[2];

        // Any seat other than 0, 1 or 2 leaves location at {0, 0}, so the card moves to the
        // window's top-left corner.
        if(seatIndex == humanIndex){
            findViewById(ResourceIds.humanSeat).getLocationInWindow(location);
        }else if(seatIndex == computerPlayer){
            findViewById(ResourceIds.computerSeat).getLocationInWindow(location);
        }else if(seatIndex == thirdPlayerIndex){
            findViewById(ResourceIds.thirdSeat).getLocationInWindow(location);
        }

        // Window coordinates are used as X/Y, which assumes the card's parent starts at the window
        // origin.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(cardView, View.X,location[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(cardView, View.Y,location[1]);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, View.SCALE_X,1,0.85f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, View.SCALE_Y,1,0.85f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY,scaleX,scaleY);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(500); // 500ms duration

        set.addListener(new PlayingActivity1.CardFlipEnd(this, cardView, seatIndex, seatIndex2));

        set.start();
        set.setInterpolator(new LinearInterpolator());


        // At 250 ms, halfway through the 500 ms move, the card is raised above the rest and the
        // hand is respread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cardView.bringToFront();
                spreadCards(false);

            }
        }, 250);



    }



}
