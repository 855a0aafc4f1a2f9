/*
 * Holds one scored group: a type number, its points, a text label for the points and the cards in
 * it. The constructor stores the given list itself in place of the empty default. SetType is read
 * only by toString.
 */
package BrivoZa;

import java.util.ArrayList;

public class EndSetData {
    int SetType;
    int SetPoints;
    String SetPointStr;
    ArrayList cards=new ArrayList<>();

    public EndSetData(int type,int point,String pointstr,ArrayList cards){
        this.SetType=type;
        this.SetPoints=point;
        this.SetPointStr=pointstr;
        this.cards=cards;
    }

    public ArrayList getCards() {
        return cards;
    }

    public String getSetPointStr() {
        return SetPointStr;
    }

    public int getSetPoints() {
        return SetPoints;
    }

    @Override
    public String toString() {
        return "EndSetData{" +
                "SetType=" + SetType +
                ", SetPoints=" + SetPoints +
                ", SetPoinyStr='" + SetPointStr + '\'' +
                ", cards=" + cards +
                '}';
    }
}
