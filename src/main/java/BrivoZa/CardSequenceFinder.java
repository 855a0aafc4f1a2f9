/*
 * Finds runs and sets in a hand of CardView objects by rank and suit. sortByRank sorts the
 * caller's list in place, while the other methods that sort work on a copy. getSetSize and
 * getSequenceLength read the list in the caller's order. findSequences takes the first run of
 * three or more consecutive ranks, then builds variants where duplicate cards stand in for run
 * cards of the same rank. findFirstRun, isSequence and getSequenceLength use the same
 * one-rank-apart test, and getSetSize and findSet look for equal ranks. No state is kept between
 * calls.
 */
package BrivoZa;

import app.cards.CardView;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CardSequenceFinder {

    /**
     * Orders the list from highest rank to lowest. Cards of equal rank compare as 0, so they keep
     * their relative order because Collections.sort is stable.
     */
    public void sortByRank(ArrayList<CardView> cards) {
        Collections.sort(cards, new Comparator<CardView>() {
            @Override
            public int compare(CardView o1, CardView o2) {
                return compareByRank(o1, o2);
            }

            public int compareByRank(CardView card1, CardView card2) {
                if (card1.getRank() > card2.getRank()) {
                    return -1;
                } else if (card1.getRank() < card2.getRank()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }




    /**
     * Returns a list of card lists, or null. The first entry is the first run found, and the rest
     * are that run with one or two duplicate cards swapped in. seat only appears in log output.
     * Null comes back exactly when no run of three is found, because the later steps loop over the
     * run and add nothing when it is empty.
     */
    public ArrayList findSequences(ArrayList listCard,int seat) {
        ArrayList willSortList = new ArrayList();
        ArrayList mainSeqList = new ArrayList();
        ArrayList allList = new ArrayList();
        ArrayList sameList = new ArrayList();

        willSortList.addAll(listCard);
        Collections.sort(willSortList);

        // Collects each card that shares its rank with an earlier card in the sorted copy,
        // matching by equals and adding each card at most once. Example: ranks 3,3,3,5 give the
        // second and third 3, so after removeAll only the first 3 remains for that rank.
        for (int i = 0; i < willSortList.size(); i++) {
            for (int j = i + 1; j < willSortList.size(); j++) {
                if (((CardView) willSortList.get(i)).getRank() == ((CardView) willSortList.get(j)).getRank()) {
                    if(sameList.size()>0) {
                        if(!sameList.contains(willSortList.get(j))) {
                            sameList.add((CardView) willSortList.get(j));
                        }
                    }else {
                        sameList.add((CardView) willSortList.get(j));
                    }
                }
            }
        }

        Log.d("TAG", "getAllSeqList: seat" + seat);
        Log.d("TAG", "getAllSeqList: "+2+willSortList.toString());
        Log.d("TAG", "getAllSeqList: "+3+willSortList.toString());
        Log.d("TAG", "getAllSeqList: "+1+sameList.toString());

        willSortList.removeAll(sameList);

        Log.d("TAG", "getAllSeqList: "+4+willSortList.toString());
        //1st sequence 2,3,4,5.... etc

        for (int i = 0; i < willSortList.size(); ) {
            CardView currentId = (CardView) willSortList.get(i);
            mainSeqList.clear();
            mainSeqList.add(currentId);
            i++;
            for (int j = i; j < willSortList.size(); j++) {
                if (((CardView) willSortList.get(j)).getRank() == currentId.getRank() + 1) {
                    mainSeqList.add((CardView) willSortList.get(j));
                    currentId = (CardView) willSortList.get(j);
                }
            }
            if (mainSeqList.size() >= 3) {
                // allList holds mainSeqList itself rather than a copy, so mainSeqList must not be
                // cleared after this point.
                allList.add(mainSeqList);

                break;
            } else
                mainSeqList.clear();

        }

        // For each duplicate, finds the first run card of the same rank and builds a list of the
        // duplicate plus the run's other cards. Example: run 4,5,6 with a spare 5 gives spare
        // 5,4,6. A duplicate whose rank is not in the run adds nothing.
        for (int p=0;p<sameList.size();p++){
            for(int q=0;q<mainSeqList.size();q++){
                Log.d("TAG", "getAllSeqList: 5"+((CardView)mainSeqList.get(q)).toString());
                Log.d("TAG", "getAllSeqList: 6"+((CardView)sameList.get(p)).toString());
               ArrayList newList = new ArrayList();
               if(((CardView)mainSeqList.get(q)).getRank()==((CardView)sameList.get(p)).getRank()){
                   newList.add((CardView)sameList.get(p));
                   for(int r=0;r<mainSeqList.size();r++){
                       if(((CardView)mainSeqList.get(r)).getRank()!=((CardView)sameList.get(p)).getRank())
                           newList.add((CardView)mainSeqList.get(r));
                   }
                   if(newList.size()>2)
                       allList.add(newList);
                   break;
               }
            }
        }

        Log.d("TAG", "getAllSeqList: 8"+allList.toString());

        for (int i = 0; i < sameList.size(); i++) {   //pair two duplicates of different rank with the other run cards
            ArrayList setList = new ArrayList();

            // Because of the break below, only the first later duplicate of a different rank is
            // tried for each i.
            for (int j = i + 1; j < sameList.size(); j++) {
                if(((CardView) sameList.get(i)).getRank() == ((CardView) sameList.get(j)).getRank())
                    continue;
                setList.add((CardView) sameList.get(i));
                setList.add((CardView) sameList.get(j));

                for(int l=0;l<mainSeqList.size();l++){
                    if ((((CardView) mainSeqList.get(l)).getRank() != ((CardView) sameList.get(i)).getRank()))
                        if((((CardView) mainSeqList.get(l)).getRank() != ((CardView) sameList.get(j)).getRank())) {
                            setList.add((CardView) mainSeqList.get(l));
                        }
                }

                // Keeps the list only when both duplicates replaced a run card. Run 4,5,6 with
                // spares 4 and 6 gives 4,6,5, size 3, and is kept. Spares 4 and 9 give 4,9,5,6,
                // size 4, and are dropped.
                if(setList.size()>2 && setList.size()==mainSeqList.size())
                    allList.add(setList);

                break;

            }
        }
        Log.d("TAG", "getAllSeqList: 8"+allList.toString());
        if(allList.size()>0)
            return allList;
        return null;
    }

    /**
     * Reports whether the first p0 cards share the suit of card 0, compared with equals. A p0
     * larger than the list gives false, and a p0 of 0 gives true without reading any card.
     */
    public boolean allSameSuit(int p0, ArrayList listCard) {
        if(p0>listCard.size())
            return false;
        for(int i=0;i<p0;i++){
            if(!((CardView)listCard.get(0)).getSuit().equals(((CardView)listCard.get(i)).getSuit()))
                return false;
        }
        return true;
    }

    /**
     * Runs the same chain search as findSequences, but over all cards with duplicates included,
     * and returns the first chain of three or more or null. A second card of a rank already used
     * cannot extend the chain, because the chain end has moved up by then: ranks 3,4,4,5 give
     * 3,4,5.
     */
    public ArrayList findFirstRun(ArrayList<CardView> hands) {
        ArrayList<CardView> cards = new ArrayList<>(hands);

        Collections.sort(cards);

        ArrayList firstRun = new ArrayList();
        for (int i = 0; i < cards.size();) {
            CardView currentId = cards.get(i);
            firstRun.clear();
            firstRun.add(currentId);
            i++;
            for (int j = i; j < cards.size(); j++) {
                if (cards.get(j).getRank() == currentId.getRank() + 1) {
                    firstRun.add(cards.get(j));
                    currentId = cards.get(j);
                }
            }
            if (firstRun.size() >= 3) {
                return firstRun;
            }
        }
        return null;
    }

    /**
     * Walks the sorted copy from its last card backwards, counting cards whose rank is exactly one
     * below the card before. At the first gap the count is short of the list size, so the result
     * is true only when every card joins the chain. Ranks 5,6,7 pass, ranks 5,6,8 fail at 6, and
     * any repeated rank fails. An empty list gives true.
     */
    public boolean isSequence(ArrayList listCard) {

        ArrayList willSortList = new ArrayList();
        ArrayList mainSeqList = new ArrayList();

        willSortList.addAll(listCard);
        Collections.sort(willSortList);

        int tc = -1;
        int total = 0;
        for (int i = willSortList.size() - 1; i >= 0; i--) {
            CardView currentId = (CardView) willSortList.get(i);

            if (tc == -1) {
                tc = currentId.getRank();
                total = total + 1;
                mainSeqList.add(currentId);
            } else if (currentId.getRank() == tc - 1) {
                tc = currentId.getRank();
                total = total + 1;
                mainSeqList.add(currentId);
            } else {
                if (total >= listCard.size()) {

                    Log.d("TAG", "getSequence: 1" + mainSeqList.toString());
                    return true;
                } else
                    return false;
            }
        }

        if (total >= listCard.size()) {

            Log.d("TAG", "getSequence: 2" + mainSeqList.toString());
            return true;
        } else
            return false;
    }

    /**
     * Returns how many cards at the end of listcard form a consecutive run, or 0 when fewer than
     * three do. temp1 grows from the last card backwards: the last three are tested together, then
     * each earlier card is added and the whole tail retested. The result is the size of the
     * longest tail that passed. Example: ranks 9,4,5,6 give 3, since 4,5,6 pass and adding 9
     * fails. Lists shorter than three never reach a test and give 0.
     */
    public int getSequenceLength(ArrayList listcard) {
        ArrayList temp = new ArrayList();
        ArrayList temp1 = new ArrayList();
        int len = -1;

        for (int i = listcard.size() - 1; i >= 0; i--) {
            if (i >= listcard.size() - 3) {
                temp1.add((CardView) listcard.get(i));
                if (i == listcard.size() - 3) {
                    if (isSequence(temp1))
                        len = temp1.size();
                }
            } else {
                temp1.add((CardView) listcard.get(i));

                if (isSequence(temp1))
                    len = temp1.size();
                else {
                    temp.clear();
                    temp.addAll(temp1);
                    temp.remove(temp.size() - 1);
                }
            }
        }

        if (len > 0) {
            temp.clear();
            temp.addAll(temp1);
            Log.d("TAG", "getSequence: 7" + temp.toString());
            return len;
        } else
            return 0;
    }

    /**
     * Counts the cards at the end of listcard that share the last card's rank, stopping at the
     * first other rank. Returns that count if it is at least two, else 0. The list is not sorted,
     * so ranks 3,7,7 give 2, ranks 7,3,7 give 0, and an empty list gives 0.
     */
    public int getSetSize(ArrayList listcard) {
        ArrayList temp = new ArrayList();
        int tc = -1;
        int total = 0;

        for (int i = listcard.size() - 1; i >= 0; i--) {
            CardView currentId = (CardView) listcard.get(i);

            if (tc == -1) {
                tc = currentId.getRank();
                total = total + 1;
                temp.add(currentId);
            } else if (currentId.getRank() == tc) {
                total = total + 1;
                temp.add(currentId);
            } else {
                if (total >= 2) {
                    Log.d("TAG", "getSequence: 3" + temp.toString());
                    return temp.size();
                } else
                    return 0;
            }
        }

        if (total >= 2) {
            Log.d("TAG", "getSequence: 4" + temp.toString());
            return temp.size();
        } else
            return 0;
    }

    /**
     * Sorts a copy from high rank to low and reads it from the end, so groups are met from the
     * lowest rank up. Returns the first group of two or more equal ranks, or null if there is
     * none. A lone card restarts the count at the next rank: ranks 9,7,7,2 skip the 2 and return
     * both 7s.
     */
    public ArrayList findSet(ArrayList list) {
        ArrayList<CardView> cardlist = new ArrayList<>(list);
        sortByRank(cardlist);
        ArrayList temp = new ArrayList();
        int tc = -1;
        int total = 0;

        for (int i = cardlist.size() - 1; i >= 0; i--) {
            CardView currentId =  cardlist.get(i);

            if (tc == -1) {
                tc = currentId.getRank();
                total = total + 1;
                temp.add(currentId);
            } else if (currentId.getRank() == tc) {
                total = total + 1;
                temp.add(currentId);
            } else {
                if (total >= 2) {
                    Log.d("TAG", "getSetList: 5" + temp.toString());
                    return temp;
                } else {
                    tc = currentId.getRank();
                    temp.clear();
                    temp.add(currentId);
                    total = 1;
                }
            }
        }

        if (total >= 2) {
            Log.d("TAG", "getSequence: 6" + temp.toString());
            return temp;
        } else
            return null;
    }


    /**
     * Returns a one-card list holding the first card in list that has c's suit and rank 11, or
     * null when there is none. c itself counts if it is in list.
     */
    public ArrayList findJackOfSuit(ArrayList list, CardView c) {
        ArrayList temp = new ArrayList();
        for(int i=0;i<list.size();i++){
            if(((CardView)list.get(i)).getSuit().equals(c.getSuit())){
                if(((CardView)list.get(i)).getRank()==11){
                    temp.add((CardView)list.get(i));
                    return temp;
                }
            }
        }
        return null;
    }
}
