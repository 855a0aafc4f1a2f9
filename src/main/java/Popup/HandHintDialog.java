/*
 * Builds and shows a popup that lists eight hand rows, each with a title, optional count text,
 * score text and up to five overlapping card images. The constructor calls showDialog to create
 * the Dialog, then initLists fills four parallel lists for rows 0 to 7, then setupGrid combines
 * them into HandEntry objects for a HandAdapter on the dialog's GridView. setupGrid reads the
 * dialog field, so showDialog must run first. The adapter sizes every row's views from
 * BaseActivity.scaledSize each time it binds a row and hides unused icon slots.
 */
package Popup;

import app.ids.AnimRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;
import app.cards.SoundManager;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brasanex.cribbage.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandHintDialog  {


	 /**
	  * Assigned in showDialog and read later by setupGrid and by the close button listener; it is
	  * null until showDialog runs.
	  */
	 private Dialog dialog;
	 private Activity activity;
	 private long openedAt = 0;
	 /**
	  * The four lists are parallel: index i of each describes grid row i. The raw lists hold
	  * Integer resource ids, except iconGroups, whose elements are lists of drawable ids.
	  */
	 ArrayList titles = new ArrayList();
	 ArrayList counts = new ArrayList();
	 ArrayList scores = new ArrayList();
	 ArrayList iconGroups = new ArrayList();


	/**
	 * Building this object is enough to display the popup. The order matters: setupGrid calls
	 * dialog.findViewById, so calling it before showDialog would throw a NullPointerException.
	 */
	public HandHintDialog(Activity activity){

		 this.activity = activity;
		 showDialog();

		initLists();
		setupGrid();
	}

	private void initLists() {
		List titleList = Arrays.asList(
			StringRes.handTitle1,
			StringRes.handTitle2,
			StringRes.handTitle3,
			StringRes.handTitle4,
			StringRes.handTitle5,
			StringRes.handTitle6,
			StringRes.handTitle7,
			StringRes.handTitle8
		);
		titles = new ArrayList(titleList);



		// 0 means the row shows no count text
		List countList = Arrays.asList(
			0,
			StringRes.handCount2,
			0,
			StringRes.handCount4,
			0,
			0,
			0,
			StringRes.handCount8
		);
		counts = new ArrayList(countList);

		List scoreList = Arrays.asList(
			StringRes.handScore1,
			StringRes.handScore2,
			StringRes.handScore3,
			StringRes.handScore4,
			StringRes.handScore5,
			StringRes.handScore6,
			StringRes.handScore7,
			StringRes.handScore8
		);
		scores = new ArrayList(scoreList);

		// Uses an anonymous ArrayList subclass with an instance initializer. Each inner list must
		// hold one to five ids because getView writes into a five-slot ImageView array; the sizes
		// here are 2, 4, 2, 5, 3, 3, 4 and 1.
		iconGroups = new ArrayList(){{
			add(new ArrayList<>(Arrays.asList(
				DrawableRes.handCard1,
				DrawableRes.handCard2
			)));
			add(new ArrayList<>(Arrays.asList(
				DrawableRes.handCard1,
				DrawableRes.handCard3,
				DrawableRes.handCard4,
				DrawableRes.handCard5
			)));
			add(new ArrayList<>(Arrays.asList(
				DrawableRes.handCard1,
				DrawableRes.handCard6
			)));
			add(new ArrayList<>(Arrays.asList(
				DrawableRes.handCard7,
				DrawableRes.handCard1,
				DrawableRes.handCard3,
				DrawableRes.handCard4,
				DrawableRes.handCard5
			)));
			add(new ArrayList<>(Arrays.asList(
				DrawableRes.handCard1,
				DrawableRes.handCard6,
				DrawableRes.handCard8
			)));
			add(new ArrayList<>(Arrays.asList(
				DrawableRes.handCard1,
				DrawableRes.handCard9,
				DrawableRes.handCard10
			)));
			add(new ArrayList<>(Arrays.asList(
				DrawableRes.handCard1,
				DrawableRes.handCard6,
				DrawableRes.handCard8,
				DrawableRes.handCard11
			)));
			add(new ArrayList<>(Arrays.asList(
				DrawableRes.handCard12
			)));


		}};
	}

	private void setupGrid(){

		ArrayList entries = new ArrayList();

		// The bound is a fixed 8 rather than a list size, so every list must hold at least eight
		// elements or get throws IndexOutOfBoundsException. The Integer casts unbox the ids, and a
		// 0 count stays 0.
		for(int i =0; i< 8; i++){
			entries.add(new HandEntry(
				(Integer) titles.get(i),
				(Integer) counts.get(i),
				(Integer) scores.get(i),
				(ArrayList) iconGroups.get(i)
			));
		}

		ListAdapter adapter = new HandAdapter(entries);
		GridView grv_hand_hint = (GridView) dialog.findViewById(ResourceIds.handHintGrid);
		grv_hand_hint.setAdapter(adapter);

		// Consuming ACTION_MOVE stops the grid from scrolling. Returning false for every other
		// action leaves down and up events to normal handling.
		dialog.findViewById(ResourceIds.handHintGrid).setOnTouchListener(new View.OnTouchListener() {              
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_MOVE){
                    return true; // indicate event was handled
                }
                return false;
            }
        }); 
	}
	/**
	 * Holds one row's ids. icons keeps the same list object passed in from iconGroups; it is not
	 * copied.
	 */
	static class HandEntry{
		int title;
		int count;
		int score;
		ArrayList icons;

		HandEntry(int _title, int _count, int _score, ArrayList _icons){
			this.title = _title;
			this.count = _count;
			this.score = _score;
			this.icons = _icons;
		}
		public int getCount2(){
			return count;
		}
		public ArrayList getIcons() {
			return icons;
		}
		public int getTitle() {
			return title;
		}
		public int getScore() {
			return score;
		}
	}
	/**
	 * A non-static inner class, so it can use the outer activity for its LayoutInflater. The
	 * inflater is created when the adapter is built, which happens after the constructor has set
	 * activity.
	 */
	class HandAdapter implements ListAdapter{

		ArrayList items;
		LayoutInflater inflater = LayoutInflater.from(activity);
		int iconSize;
		public HandAdapter(ArrayList items){
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}
		/**
		 * Caches the findViewById lookups for one row. The holder is stored as the row view's tag
		 * so that recycled views skip the lookups.
		 */
		class ViewHolder{
			ImageView icon1;
			ImageView icon2;
			ImageView icon3;
			ImageView icon4;
			ImageView icon5;
			TextView titleView;
			TextView scoreView;
			TextView countView;

		}
		@Override
	   	public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id; hasStableIds reports false to match.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh; 

			View v = convertView;
			// A null convertView means no recycled row is available, so the layout is inflated
			// with a null parent and its holder is built. Otherwise the holder is read back from
			// the tag.
			if (v == null) {
				vh = new ViewHolder();
				v = inflater.inflate(LayoutRes.handHintItem, null);
				vh.icon1 = (ImageView)v.findViewById(ResourceIds.handIcon1);
				vh.icon2 = (ImageView)v.findViewById(ResourceIds.handIcon2);
				vh.icon3 = (ImageView)v.findViewById(ResourceIds.handIcon3);
				vh.icon4 = (ImageView)v.findViewById(ResourceIds.handIcon4);
				vh.icon5 = (ImageView)v.findViewById(ResourceIds.handIcon5);

				vh.titleView = (TextView)v.findViewById(ResourceIds.itemTitle);
				vh.scoreView = (TextView)v.findViewById(ResourceIds.itemScore);
				vh.countView = (TextView)v.findViewById(ResourceIds.itemCount);
				v.setTag(vh);
			}else{
				vh = (ViewHolder)v.getTag();
			}
			View ll = v.findViewById(ResourceIds.itemRow);
				// The cast requires itemRow's parent in the row layout to be a LinearLayout. The
				// params are changed in place on every bind.
				LinearLayout.LayoutParams lp = (LayoutParams) ll.getLayoutParams();
				lp.height = BaseActivity.scaledSize(45);
				lp.setMargins(BaseActivity.scaledSize(2), 0, BaseActivity.scaledSize(2), BaseActivity.scaledSize(2));
			
			View ll3 = v.findViewById(ResourceIds.itemIcons);
				LinearLayout.LayoutParams lp3 = (LayoutParams) ll3.getLayoutParams();
				iconSize = BaseActivity.scaledSize(40);

				// Multiplying before dividing keeps integer precision. For example, if
				// scaledSize(40) returns 80, the width is 80*45*2/40 = 180, the height is 80 and
				// the left margin is 80*2/40 = 4.
				lp3.width = iconSize *45*2 / 40;
				lp3.height = iconSize;
				lp3.leftMargin = iconSize * 2 / 40;

			
			iconSize = BaseActivity.scaledSize(40);
			LinearLayout.LayoutParams lp2 = (LayoutParams) vh.icon1.getLayoutParams();
				lp2.height = iconSize;
				// Width is 29/40 of the height, so an iconSize of 80 gives 58.
				lp2.width = iconSize * 29/40;

			iconSize = BaseActivity.scaledSize(40);
			lp2 = (LayoutParams) vh.icon2.getLayoutParams();
				lp2.height = iconSize;
				lp2.width = iconSize * 29/40;
				// A negative left margin of 15/40 of iconSize (-30 for 80) makes each card overlap
				// the one before it. icon3 to icon5 receive this same params object, so all four
				// slots share one width, height and margin.
				lp2.leftMargin = iconSize *-15/ 40;
				vh.icon3.setLayoutParams(lp2);
				vh.icon4.setLayoutParams(lp2);
				vh.icon5.setLayoutParams(lp2);

				LinearLayout.LayoutParams lp1 = (LayoutParams) vh.titleView.getLayoutParams();
				 lp1.bottomMargin = BaseActivity.scaledSize(1);

				 lp1 = (LayoutParams) vh.scoreView.getLayoutParams();

				 lp1.topMargin = BaseActivity.scaledSize(1);

			BaseActivity.applyTextSize(12, vh.titleView);

			// The value is unboxed to int, which selects setText(int) and treats it as a string
			// resource id.
			vh.titleView.setText((Integer) getTitle(position));
			// A count of 0 hides the count text. VISIBLE has to be set again in the else branch
			// because a recycled row may still be GONE from an earlier position.
			if(getCount2(position) == 0 ){
				vh.countView.setVisibility(View.GONE);
			}else{

				vh.countView.setVisibility(View.VISIBLE);
				vh.countView.setText(getCount2(position));
			}
			vh.scoreView.setText(getScore(position));
			ImageView icons [] = 
				new ImageView[]{vh.icon1,vh.icon2,vh.icon3,vh.icon4,vh.icon5};
			// Fills the first n slots with the row's drawables. The second loop hides the
			// remaining slots, because a recycled row keeps the visibility left by the row it last
			// showed.
			for(int count =0; count < getIcons(position).size();count++){
				icons[count].setVisibility(View.VISIBLE);
				icons[count].setImageResource(((int)getIcons(position).get(count)));	
			}
			for(int count = getIcons(position).size(); count < icons.length; count++){
				icons[count].setVisibility(View.GONE);
			}
			BaseActivity.applyTextSize(7, vh.countView);
			BaseActivity.applyTextSize(12, vh.scoreView);

			
			return v;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Returns false whatever the size of items.
		 */
		@Override
		public boolean isEmpty() {
			return false;
		}

		/**
		 * These observer hooks do nothing. The items list is fixed once setupGrid builds it, so
		 * the adapter never sends change notifications.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Returning false for every position makes the rows non-selectable and non-clickable.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public int getCount2(int position) {
			return ((HandEntry) items.get(position)).getCount2();
		}
		public ArrayList getIcons(int position) {
			return ((HandEntry) items.get(position)).getIcons();
		}
		public int getTitle(int position) {
			return ((HandEntry) items.get(position)).getTitle();
		}
		public int getScore(int position){
			return ((HandEntry) items.get(position)).getScore();
		}
			
	}

	private void showDialog() {
		final SoundManager soundManager = SoundManager.getInstance(activity);

		dialog = new Dialog(activity, StyleRes.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.handHintDialog);
        
        // Pressing back does not dismiss the dialog; only the close button's cancel() does.
        dialog.setCancelable(false);

        //Dialog visual settings
        dialog.getWindow().getAttributes().windowAnimations =
                StyleRes.dialogAnimation;
        
        View layout = (View)dialog.findViewById(ResourceIds.dialogContent);
    	FrameLayout.LayoutParams f = (FrameLayout.LayoutParams) layout.getLayoutParams();
    	f.bottomMargin =  BaseActivity.scaledSize(45);
    	
    	// The left image's height is scaledSize(246) and its width keeps a 480:246 ratio, with
    	// margins of 13/246 of the height. For example, if scaledSize(246) returns 492, the width
    	// is 960 and each margin is 26.
    	int originalHeight = 246;
    	int ivLeftWidth = BaseActivity.scaledSize(originalHeight);
    	FrameLayout.LayoutParams f1 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.leftImage).getLayoutParams();
    	f1.width = ivLeftWidth * 480/originalHeight;
    	f1.height = ivLeftWidth;
    	int leftMargin = ivLeftWidth * 13 / originalHeight;
    	f1.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);
    	
    	// The variable is reused for the right image, with a width ratio of 450:190 and a top
    	// margin of 16/190 of the scaled height.
    	originalHeight = 190;
    	int ivRightHeight = BaseActivity.scaledSize(originalHeight);
    	FrameLayout.LayoutParams f2 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.rightImage).getLayoutParams();
    	f2.width = ivRightHeight * 450/originalHeight;
    	f2.height = ivRightHeight;
    	f2.topMargin = ivRightHeight * 16 / originalHeight;
    	
    	// Because margin is 0, every padding expression evaluates to 0.
    	int margin = 0;
    	dialog.findViewById(ResourceIds.rightImage).setPadding(margin,margin  * f2.width/450,margin,margin * f2.width/450);
    	
    	FrameLayout.LayoutParams f3 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.titleText).getLayoutParams();
    	f3.topMargin= BaseActivity.scaledSize(11); 
    	
    	BaseActivity.applyTextSize(25, (TextView)dialog.findViewById(ResourceIds.titleText));
    	
    	// The close button is square, with both sides set to scaledSize(45).
    	int cardSize = BaseActivity.scaledSize(45);
    	FrameLayout.LayoutParams f4 = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.closeButton).getLayoutParams();
    	f4.height = cardSize;
    	f4.width = cardSize;

    	  dialog
          .findViewById(ResourceIds.closeButton)
          .setOnClickListener(new View.OnClickListener() {
              public void onClick(View view) {
            		// The sound plays before cancel(), which closes the dialog.
            		soundManager.playSound(soundManager.secondSoundId);
            		dialog.cancel();

				}
          }
      );

        //Only open dialog if our activity isn't finished
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // Trick to prevent the Nav bar from permanently 
        	//coming back when clicks occur in full screen mode
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 8);
            dialog.show();
            // Copies the activity's current system UI visibility flags onto the dialog's decor
            // view after show().
            dialog.
			getWindow().
			getDecorView().
			setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            // Clearing FLAG_NOT_FOCUSABLE after show lets the dialog take focus and input again.
            dialog.getWindow().
			clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Uses popupEnter as the enter animation; 0 means no exit animation.
            activity.overridePendingTransition(
                    AnimRes.popupEnter,
                    0);
        }
    }
}
