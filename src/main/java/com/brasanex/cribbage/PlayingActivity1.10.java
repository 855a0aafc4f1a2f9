package com.brasanex.cribbage;

import BrivoZa.EndSetData;
import BrivoZa.HandEvaluator;
import BrivoZa.KukariImageView;
import BrivoZa.ScoringEvent;

import Popup.MessageDialog;
import Popup.NativeAdDialog;
import app.ids.ResourceIds;

import timing.Scheduler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.cards.CardView;
import app.cards.TimerCallback;
import app.cards.SoundManager;
import app.cards.UserData;

import java.util.ArrayList;
import java.util.HashMap;

import utility.GamePreferences;

public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {
	static String logTag = "PlayingActivity__";
	
	int cardWidth2=0;
	int cardHeight2=0;
	
	HashMap players=new HashMap<Integer, UserData>();
	int playerCount=0;
	
	int boardWidth,boardHeight;
	
	CardView starterCard;
	HandEvaluator gameData;
	boolean isBottomTurn=false;
	boolean canDrag=false;
	boolean awaitingStarterCard=true;
	
	ArrayList<CardView> handCards=new ArrayList<CardView>();
	ArrayList<CardView> cribCards=new ArrayList<CardView>();
	ArrayList<CardView> discardedCards=new ArrayList<CardView>();
	
	MessageDialog confirmDialog;
	
	 int score=0;
	 int cardHeight;
	 float cardScale= (float) 0.8;
	 
	 Scheduler delayScheduler;
	 
	 private Animation cardAnimation;
	 public ImageView[] cardImages;
	 ImageView bannerView;
	 boolean busy=false;
	 /** Game State variables **/	
	 boolean isCountingPhase=false;
	 HashMap cutCards=new HashMap<>();
	 int dealerIndex=-1;
	 Boolean pendingFlag=false;
	 int animPhase=-1;
	 int currentAnimIndex=1;
	 HashMap<Integer, ArrayList<ArrayList<CardView>>> pointGroupsByType=new HashMap<>();
	 ArrayList<EndSetData> pendingCards=new ArrayList<>();
	 ArrayList<ArrayList<CardView>> allScoringCards=new ArrayList<>();

	 NativeAdDialog popup;
	 private final int layoutMargin;
	 int pointIndex;
	 final Path cardPath;
	 
	 /*** @param playerIndex is on which scoring is to be maintained ***/
	 final void scoreHand(
			 ArrayList<CardView> hand,
			 int playerIndex,
			 TimerCallback timer,
			 Boolean isCrib){

		 // Fresh collections on every call, so groups and messages from an earlier hand are not
		 // scored again.
		 pointGroupsByType = new HashMap<Integer, ArrayList<ArrayList<CardView>>>();
		 pendingCards = new ArrayList<>();
		 // A separate list of hand plus starter, because the set loop below removes every set it
		 // finds from it. Running that loop on hand would strip cards before the fifteens search.
		 final ArrayList<CardView> allCards = new ArrayList<CardView>();
		 allCards.addAll(hand);

		 allCards.add(starterCard);

		 ArrayList<ArrayList<CardView>> pointList = new ArrayList<ArrayList<CardView>>();

		 // Five cards of one suit are tested first and the four-card test sits in the else branch,
		 // so a hand never scores both flushes.
		 if (gameData.allSameSuit(5, allCards)) {
			 if(!isCrib) {
				 pointGroupsByType.put(ScoringEvent.FiveFlush.getPos(), pointList);
				 EndSetData newItem2 = new EndSetData(
					 ScoringEvent.FiveFlush.getPos(),
					 ScoringEvent.FiveFlush.getPoint(),
					 "2 POINTS FOR FLUSH 5 IN HAND", hand);


				 pendingCards.add(newItem2);
			 }else {
				 pointList.add(hand);
				 pointGroupsByType.put(ScoringEvent.FourFlush.getPos(), pointList);
				 EndSetData newItem2 = new EndSetData(
						 ScoringEvent.FourFlush.getPos(),
						 ScoringEvent.FiveFlush.getPoint(),
						 "2 POINTS FOR FLUSH 5 IN CRIB", hand);
				 pendingCards.add(newItem2);
			 }
		 } else

		 if(gameData.allSameSuit(4,hand)){

			 if(!isCrib) {
				 pointList.add(hand);
				 pointGroupsByType.put(ScoringEvent.FourFlush.getPos(), pointList);
				 EndSetData newItem2 = new EndSetData(
						 ScoringEvent.FourFlush.getPos(),
						 ScoringEvent.FourFlush.getPoint(),
						 "2 POINTS FOR FLUSH 4 IN HAND", hand);
				 pendingCards.add(newItem2);
			 }else{
				 pointList.add(hand);
				 pointGroupsByType.put(ScoringEvent.FourFlush.getPos(), pointList);
				 // A four-card flush in the crib scores nothing, since the crib needs all five
				 // cards. It is still queued so the zero result is shown.
				 EndSetData newItem2 = new EndSetData(
						 ScoringEvent.FourFlush.getPos(),
						 0,
						 "0 POINTS FOR FLUSH 4 IN CRIB", hand);
				 pendingCards.add(newItem2);
			 }
		 } 
		
		// Null when the hand holds no jack of the starter's suit.
		ArrayList<CardView> listJack = gameData.findJackOfSuit(hand, starterCard);
		ArrayList<ArrayList<CardView>> pointListNob = new ArrayList<ArrayList<CardView>>();

		if(listJack!=null) {

			pointListNob.add(listJack);

			pointGroupsByType.put(ScoringEvent.Stater_Same_Jack.getPos(), pointListNob);

			EndSetData newItem1a=new EndSetData(
					ScoringEvent.Stater_Same_Jack.getPos(),
					ScoringEvent.Stater_Same_Jack.getPoint(),
					"1 POINT FOR NOB", listJack);
			pendingCards.add(newItem1a);
		}
		
		
		 // The caller's hand list gains the starter card here and still holds it after return.
		 // This has to stay after the four-card flush test and the nob search, which both expect
		 // the hand without the starter.
		 hand.add(starterCard);
		 ArrayList<ArrayList<CardView>> listSequences = gameData.findSequences(hand, playerIndex);
		 if (listSequences != null) {
			 pointGroupsByType.put(ScoringEvent.Straights.getPos(), listSequences);
			 for (int i = 0; i < listSequences.size(); i++) {
				 // A run scores one point per card, so a run of four adds 4.
				 EndSetData newItem1 = new EndSetData(
						 ScoringEvent.Straights.getPos(),
						 listSequences.get(i).size(),
						 "" + listSequences.get(i).size() + " POINTS FOR STRAIGHTS",
						 listSequences.get(i));
				 pendingCards.add(newItem1);
			 }
		 }
		 Log.d(logTag, "StartAnimationForPoints: 1"+allCards.toString());
		 Log.d(logTag, "StartAnimationForPoints: 2"+ hand.toString());
		 ArrayList<ArrayList<CardView>> listSets = new ArrayList<>();

		 /***  Finding Sets   ***/
		 for (ArrayList<CardView> listSet = gameData.findSet(allCards); listSet != null; listSet = gameData.findSet(allCards)) {
			 listSets.add(listSet);

			 if (listSet.size() == 2) {
				 EndSetData newItem1s = new EndSetData(
						 ScoringEvent.SetOfTwo.getPos(),
						 getCombinationCount(listSet),
						 "" + getCombinationCount(listSet) + " POINTS FOR PAIR",
						 listSet);
				 pendingCards.add(newItem1s);
			 } else if (listSet.size() == 3) {
				 EndSetData newItem1s = new EndSetData(
						 ScoringEvent.SetOfTwo.getPos(),
						 getCombinationCount(listSet),
						 "" + getCombinationCount(listSet) + " POINTS FOR 3 of a kind",
						 listSet);
				 pendingCards.add(newItem1s);
			 } else if (listSet.size() == 4) {
				 EndSetData newItem1s = new EndSetData(
						 ScoringEvent.SetOfTwo.getPos(),
						 getCombinationCount(listSet),
						 "" + getCombinationCount(listSet) + " POINTS FOR 4 of a kind",
						 listSet);
				 pendingCards.add(newItem1s);
			 }

			 allCards.removeAll(listSet);

		 }
		 Log.d(logTag, "StartAnimationForPoints: 3"+allCards.toString());
		 Log.d(logTag, "StartAnimationForPoints: 4"+ hand.toString());
		 if (listSets.size() > 0) pointGroupsByType.put(ScoringEvent.SetOfTwo.getPos(), listSets);

		 //FIFTEEN
		 ArrayList<ArrayList<CardView>> list15Found=findFifteenCombinations(hand,15);

		 if(list15Found.size()>0) {
			 pointGroupsByType.put(ScoringEvent.Fifteen.getPos(), list15Found);
			 // Every distinct combination summing to 15 gets its own entry, each worth the Fifteen
			 // points.
			 for (int i = 0; i < list15Found.size(); i++) {
				 EndSetData newItem15 =
						 new EndSetData(
								 ScoringEvent.Fifteen.getPos(),
					 ScoringEvent.Fifteen.getPoint(),
								 "2 POINTS FOR 15's",
								 list15Found.get(i));
				 pendingCards.add(newItem15);
			 }
		 }

		 Log.d(logTag, "StartAnimationForPoints: 8" + pendingCards.toString());
		 Log.d(logTag, "StartAnimationForPoints: 5"+pointGroupsByType.toString());
		 // HashMap values come back in no guaranteed order, so allScoringCards need not follow the
		 // order of pendingCards, which is what the animation receives.
		 ArrayList<ArrayList<ArrayList<CardView>>> all = new ArrayList<ArrayList<ArrayList<CardView>>>(pointGroupsByType.values());
		 
		 allScoringCards=new ArrayList<ArrayList<CardView>>();

		 for(int i=0;i<all.size();i++)
		 {
			 for(int j=0;j<all.get(i).size();j++)
			 {
				 allScoringCards.add(all.get(i).get(j));
				 
				 Log.d(logTag,"StartAnimationForPoints: 6"+i+" "+j+" - "+all.get(i).get(j));
			 }
		 }		 
		 
		 Log.d(logTag,"StartAnimationForPoints: list1 7"+allScoringCards.toString());

		 pointIndex=0;
		 
		 // With nothing to score, a zero banner appears after one second and timer.onStart runs
		 // from the banner's callback. When delayScheduler is null, neither happens.
		 if(allScoringCards.size()>0) {
			 animateMeldCards(isCrib, playerIndex, pointIndex, pendingCards, new ScoreProgressCallback(this, playerIndex, isCrib, timer));

		 }
		 else{
			 if(delayScheduler!=null) delayScheduler.runDelayed(new Runnable() {
				@Override
				public void run() {
					showScoreBanner(
							playerIndex,
							-1,
							"0 POINTS FOR THE "+(isCrib?"CRIB":"HAND"),
							"",
							new TimerCallback(){
								@Override
								public void onStart(){
									super.onStart();
									timer.onStart();
									Log.d(logTag,"OnEnd"+":o POINTS ON END");
								}
							});
				}
			 },1000);
		 }
	}

	/**
	 * With switching false, two pegs per player are created first. With true, the existing pegs
	 * are placed again and their images refreshed.
	 */
	private void layoutCards2(boolean switching) {
	    // first layout: create two pegs per player
	    if (!switching) {
            // The players keys must run from 0 to size-1, since players.get(i) is called with the
            // loop index.
            for (int i = 0; i < players.size(); i++) {
                for (int j = 0; j < 2; j++) {
                    KukariImageView kukari = new KukariImageView(this);
                    kukari.update(i, -1);
                    ((UserData) players.get(i)).addKukari(kukari);
                }
            }
        }
		// Top-left corner of a peg-sized box centred on the screen, from which board-relative peg
		// offsets are taken. For example, a width of 1080 and a cardWidth2 of 100 give 490. With a
		// boardWidth of 800 and a kukariX of 0.25, the peg lands at x 290.
		float screenWidth = GamePreferences.getScreenWidth() / 2.0F - cardWidth2/2.0F;
		float screenHeight = GamePreferences.getScreenHeight() / 2.0F - cardHeight2/2.0F;

		for(int i=0;i<players.size();i++){
			for (int j = 0; j < ((UserData)players.get(i)).getKukaris().size(); j++) {
				KukariImageView kukari=((UserData)players.get(i)).getKukaris().get(j);

				FrameLayout.LayoutParams flatLayoutParam = new FrameLayout.LayoutParams(cardWidth2,cardHeight2);
				kukari.setX(screenWidth - boardWidth * ((UserData)players.get(i)).getKukariX()[j]);
                kukari.setY(screenHeight - (boardHeight)*((UserData)players.get(i)).getKukariY()[j]-cardHeight2*0.47F);
                kukari.setScaleX(1);
                kukari.setScaleY(1);
                // A view that still has a parent cannot be added to another one, and addView would
                // throw.
                if(kukari.getParent()!=null) ((ViewManager)kukari.getParent()).removeView(kukari);
                if(switching){
                    kukari.refreshImage();
                }
                ((FrameLayout) findViewById(ResourceIds.boardLayout)).addView(kukari,flatLayoutParam);
                kukari.setVisibility(View.VISIBLE);
			}
		}
	}

	private void arrangeCards() {
        float screenWidth = GamePreferences.getScreenWidth() / 2.0F - cardWidth2/2.0F;
        float screenHeight = GamePreferences.getScreenHeight() / 2.0F - cardHeight2/2.0F;

        for(int i=0;i<players.size();i++) {
            for (int j = 0; j < ((UserData)players.get(i)).getKukaris().size(); j++) {
                ((UserData)players.get(i)).getKukaris().get(j).clear();
                ((UserData)players.get(i)).getKukaris().get(j).setX(screenWidth - boardWidth * ((UserData)players.get(i)).getKukariX()[j]);
                ((UserData)players.get(i)).getKukaris().get(j).setY(screenHeight - (boardHeight)*((UserData)players.get(i)).getKukariY()[j]-cardHeight2*0.47F);
            }
            for (int j = 0; j < ((UserData)players.get(i)).getDots().size(); j++) {
                ((UserData)players.get(i)).getDots().get(j).reset();
            }
        }

        // A second pass after all pegs are placed, so that every player's pegs end up on top of
        // the z-order in their parent.
        for(int i=0;i<players.size();i++) {
            for (int j = 0; j < ((UserData)players.get(i)).getKukaris().size(); j++) {
                ((UserData)players.get(i)).getKukaris().get(j).bringToFront();
            }
        }
    }
	
	private void dealCards(boolean addCribCard) {

		playSound(SoundManager.thirteenthSoundId);
		
		final float fromY = (GamePreferences.getScreenHeight() - cardHeight) / 2;

		// calculate layout margins, from center, for where cards will be placed
		float[] xOffsets= computeCardXPositions(handCards.size(), true,40,(ImageView) findViewById(ResourceIds.handAnchorImage));
		
		int i=handCards.size()-1;
		// set the translations of each card to produce the layout
		int counter=1;
		// Cards are visited from last to first while counter rises, so the last card starts first.
		// With five cards, index 4 starts after 6 ms and index 0 after 30 ms.
		for (;i >= 0;i--) {
			 final  int index=i;
		 ObjectAnimator translateX = ObjectAnimator.ofFloat(
				 	handCards.get(i),
				 	View.X,
				 	xOffsets[i]);
		
		ObjectAnimator translateY = 
				ObjectAnimator.ofFloat(
                    handCards.get(i),
                    View.Y,
                    fromY);
		
		AnimatorSet dealCardAnimatorSet = new AnimatorSet();
		dealCardAnimatorSet.playTogether(translateX, translateY);
		dealCardAnimatorSet.setInterpolator(new LinearInterpolator());
		dealCardAnimatorSet.setDuration(40);
		dealCardAnimatorSet.setStartDelay(6*counter);
		
		dealCardAnimatorSet.addListener(new AnimatorListenerAdapter() {
						
						@Override
			             public void onAnimationEnd(Animator animation) {
							
							
							// Index 0 starts last and every card runs for the same 40 ms, so its
							// end marks the whole deal as finished.
							if(index==0 && addCribCard){
								onDealDone(true);

							}
			             }
						
						@Override
						public void onAnimationStart(Animator animation){
							super.onAnimationStart(animation);
							// The last index is the first card to move, so animPhase is set once,
							// when the deal begins.
							if(index==handCards.size()-1)
							{
								animPhase=currentAnimIndex;
							}
						}
					});
		dealCardAnimatorSet.start();
		counter++;
		}
}
	
	/**
	 * Picks a card for pegging by trying rules in priority order: set, run, exactly 31, exactly
	 * 15, pair with the last card, then fallbacks. Every card returned keeps the count at 31 or
	 * less. Null means no such card exists, and an empty hand also gives null.
	 */
	final CardView getBestCardToThrow(ArrayList<CardView> hand,int playerIndex){
		
		ArrayList<CardView> duplicate=new ArrayList<CardView>();
		
		duplicate.addAll(discardedCards);
		
		/*** Card that makes a set **/
		for(int i=0;i<hand.size();i++)
		{
			// The trial card is removed again on every path, so duplicate is back to the discard
			// pile before the next card is tried.
			duplicate.add(hand.get(i));
			if (gameData.getSetSize(duplicate) > 2)
			if(score+hand.get(i).getPointRank()<=31)
			{
				duplicate.remove(hand.get(i));
				
				Log.d(logTag,"getBestCardToThrow: 1Set"+hand.get(i));
				
				return hand.get(i);
			}
			duplicate.remove(hand.get(i));
		}
		
		/*** Best possible Sequence**/
		for(int i=0;i<hand.size();i++)
		{
			duplicate.add(hand.get(i));
			if (gameData.getSequenceLength(duplicate) > 2)
			if(score+hand.get(i).getPointRank()<=31)
			{
				duplicate.remove(hand.get(i));
				
				Log.d(logTag,"getBestCardToThrow: 1"+hand.get(i));
				
				return hand.get(i);
			}
			duplicate.remove(hand.get(i));
		}
		
		/*** Card that makes exactly 31 **/
		if(score>=21)
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()==31)
			{
				Log.d(logTag,"getBestCardToThrow: 2"+hand.get(i));
				
				return hand.get(i);
			}
		}
		
		
		/*** 15 is there in possible sum of cards**/
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()==15)
			{
				Log.d(logTag,"getBestCardToThrow: 3"+hand.get(i));
				
				return hand.get(i);
			}
		}
		
		
		/*** Same card which was thrown **/
		if(discardedCards==null || discardedCards.size()<1){
			
		}
		else
			
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31)
			{
				
							
				if(discardedCards.get(discardedCards.size()-1).getRank()==hand.get(i).getRank())
				{
				Log.d(logTag,"getBestCardToThrow: 4"+hand.get(i));
				
				return hand.get(i);
				}
			}
		}
		

		
		//Card which is not 5 or 10
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31)
			{
				// When leading, 5 and 10-value cards are held back because either one lets the
				// next card reach 15 (5+10).
				if(score==0){
					
					if(hand.get(i).getPointRank()==10 || hand.get(i).getPointRank()==5){}
					else{
						
						Log.d(logTag,"getBestCardToThrow: 5 "+hand.get(i));
						
						return hand.get(i);
					}
				}
				else
					
					if(hand.get(i).getPointRank()+score>=15 && hand.get(i).getPointRank()!= 10
					&& hand.get(i).getPointRank()!=5 && hand.get(i).getRank()
							!=discardedCards.get(discardedCards.size()-1).getRank()-1
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()+1
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()-2
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()+2){
				
				Log.d(logTag,"getBestCardToThrow: 6 "+hand.get(i));
				
				return hand.get(i);
				}
			}
		}
		
		
		//Card which is not within two ranks of the last thrown card
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31)
			{
			// Skips ranks one or two away from the last card, since those could be joined into a
			// run.
			if(discardedCards.size()>0)
				
				if(hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()-1
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()+1
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()-2
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()+2){
				
				Log.d(logTag,"getBestCardToThrow: 7"+hand.get(i));
				
				return hand.get(i);
				}
			}
		}
		
		//Card which brings the count between 15 and 31
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31)
			if(hand.get(i).getPointRank()+score>=15)
			{				
				Log.d(logTag,"getBestCardToThrow: 8"+hand.get(i));
				
				return hand.get(i);
			}
		}
		
		
		//Last Possible Card To Throw
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31){
				
				Log.d(logTag,"getBestCardToThrow: 9"+hand.get(i));
				
				return hand.get(i);
			}			
		}
		
		return null;
	}

	
	/**
	 * Returns the table to its pre-deal state. Messages and badges are hidden, the count and each
	 * player's points are zeroed, and every card view is detached from its parent and dropped from
	 * its list.
	 */
	private void resetTable() {
		
		((FrameLayout.LayoutParams)findViewById(ResourceIds.bottomMessageText).getLayoutParams()).bottomMargin=getScaledSize(68);
		setTextSizeScaled(23,(TextView) findViewById(ResourceIds.bottomMessageText));
		
		((TextView) findViewById(ResourceIds.bottomMessageText)).setText("");
		
		((FrameLayout.LayoutParams)findViewById(ResourceIds.topMessageText).getLayoutParams()).topMargin=getScaledSize(70);
		setTextSizeScaled(18,(TextView) findViewById(ResourceIds.topMessageText));
		
		((TextView) findViewById(ResourceIds.topMessageText)).setText("");
		
		findViewById(ResourceIds.deckLayout).setVisibility(View.VISIBLE);			
		findViewById(ResourceIds.deckImage).setVisibility(View.VISIBLE);			
		findViewById(ResourceIds.leftInfoLayout).setVisibility(View.INVISIBLE);
		findViewById(ResourceIds.rightInfoLayout).setVisibility(View.INVISIBLE);
		
		score=0;

		playSoundForPlayer(-1);
		
		if(bannerView!=null && bannerView.getParent()!=null)
		((ViewGroup)bannerView.getParent()).removeView(bannerView);
		
		
		((ImageView)findViewById(ResourceIds.playedCardImage)).setImageResource(0);

		findViewById(ResourceIds.playedCardLayout).setVisibility(View.INVISIBLE);
		
		((TextView) findViewById(ResourceIds.countText)).setText(score+"");
		
		
		findViewById(ResourceIds.countLayout).setVisibility(View.INVISIBLE);
		
		
		findViewById(ResourceIds.pointsBadge).setAlpha(1);
		findViewById(ResourceIds.pointsBadge).setScaleX(1);
		findViewById(ResourceIds.pointsBadge).setScaleY(1);
		findViewById(ResourceIds.pointsBadge).setVisibility(View.INVISIBLE);

		
		
		((TextView) findViewById(ResourceIds.statusText)).setText(" ");
		
		
		if(players!=null)
		for(int i=0;i<players.size();i++){
			((UserData)players.get(i)).addUserPoint(0);
			((UserData)players.get(i)).setHandPoint(0);
			((UserData)players.get(i)).addCribPoint(0);
			
			((UserData)players.get(i)).setCards(new ArrayList<CardView>());
			
			if(((UserData)players.get(i)).getCards()!=null)
			for(int j=0;j<((UserData)players.get(i)).getCards().size();j++){
				((UserData)players.get(i)).getCards().get(j).setVisibility(View.GONE);
				if(((UserData)players.get(i)).getCards().get(j).getParent()!=null)
				((ViewGroup)((UserData)players.get(i)).getCards().get(j).getParent()).removeView(((UserData)players.get(i)).getCards().get(j));
			}
			((UserData)players.get(i)).getCards().clear();
			
			if(((UserData)players.get(i)).getCribList()!=null)
			for (int j=0;j<((UserData)players.get(i)).getCribList().size();j++){	
				((UserData)players.get(i)).getCribList().get(j).setVisibility(View.GONE);
				
				if(((UserData)players.get(i)).getCribList().get(j).getParent()!=null)
					((ViewGroup)((UserData)players.get(i)).getCribList().get(j).getParent()).removeView(((UserData)players.get(i)).getCribList().get(j));
				
			}
			((UserData)players.get(i)).getCribList().clear();
			
			if(((UserData)players.get(i)).getHandCardList()!=null)
			for(int j=0;j<((UserData)players.get(i)).getHandCardList().size();j++){
				((UserData)players.get(i)).getHandCardList().get(j).setVisibility(View.GONE);
				if(((UserData)players.get(i)).getHandCardList().get(j).getParent()!=null)
				((ViewGroup)((UserData)players.get(i)).getHandCardList().get(j).getParent()).removeView(((UserData)players.get(i)).getHandCardList().get(j));
			}
			((UserData)players.get(i)).getHandCardList().clear();			
		}
		
		isBottomTurn=false;
		canDrag=false;
		awaitingStarterCard=true;
		
		if(handCards!=null)
		for(int i=0;i<handCards.size();i++){
			handCards.get(i).setVisibility(View.GONE);
			if(handCards.get(i).getParent()!=null)
			((ViewGroup)handCards.get(i).getParent()).removeView(handCards.get(i));
		}

		handCards.clear();
		

		if(cribCards!=null)
		for(int i=0;i<cribCards.size();i++){
			cribCards.get(i).setVisibility(View.GONE);
			if(cribCards.get(i).getParent()!=null)
			((ViewGroup)cribCards.get(i).getParent()).removeView(cribCards.get(i));
		}
		
		cribCards.clear();
		
		if(discardedCards!=null)
			for(int i=0;i<discardedCards.size();i++){
				discardedCards.get(i).setVisibility(View.GONE);
				if(discardedCards.get(i).getParent()!=null)
				((ViewGroup)discardedCards.get(i).getParent()).removeView(discardedCards.get(i));
			}
			discardedCards.clear();
		
		// Cleared before initCardViews, so the next deal starts without a starter card.
		starterCard=null;
		
		initCardViews();
		
		/**game States**/
		busy=false;
		isCountingPhase=false;
		cutCards=new HashMap<>();
		// The dealer moves to the next player on every reset.
		dealerIndex=getNextPlayerIndex(dealerIndex);
	}
	
	/**
	 * Same layout as dealCards but with zero duration and no listener, so onDealDone is not called
	 * and animPhase is left unchanged.
	 */
	private void placeCardsInstantly() {
		final float fromY = (GamePreferences.getScreenHeight() - cardHeight) / 2;

		// calculate layout margins, from center, for where cards will be placed
		float[] xOffsets= computeCardXPositions(handCards.size(), true,40,(ImageView) findViewById(ResourceIds.handAnchorImage));
		
		int i=handCards.size()-1;
		// set the translations of each card to produce the layout
		for (;i >= 0;i--) {
			
		 ObjectAnimator translateX = ObjectAnimator.ofFloat(
				 	handCards.get(i),
				 	View.X,
				 	xOffsets[i]);
		
		ObjectAnimator translateY = 
				ObjectAnimator.ofFloat(
                    handCards.get(i),
                    View.Y,
                    fromY);
		
		AnimatorSet dealCardAnimatorSet = new AnimatorSet();
		// play X and Y animations of each card at once, without delay
		dealCardAnimatorSet.playTogether(translateX, translateY);
		dealCardAnimatorSet.setDuration(0);
		dealCardAnimatorSet.setInterpolator(new LinearInterpolator());
		dealCardAnimatorSet.start();
		}
	}
	
	

}
