/*
 * Shows the player's profile screen: a header with nickname, coin and diamond counts and avatar,
 * game statistics, a grid of owned collection items and a grid of avatars that can be bought or
 * chosen. onCreate inflates the layout, fills the header, sizes each view through getScaledSize
 * and setScaledTextSize, wires listeners, then builds both grids and the stats. Picking a built-in
 * avatar in AvatarAdapter charges coins through AvatarItem.purchase, stores the drawable as Base64
 * JPEG text in GamePreferences and refreshes the header. The first grid slot instead runs the
 * photo picker, the Crop screen and handleCropResult. Closing through saveName stores the typed
 * nickname, and both avatar and name changes are pushed to HomeActivity through notifyHomeScreen.
 */
package com.brasanex.cribbage;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.ids.AnimRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import Popup.ActionCallback;
import Popup.CoinConvertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.MyImageView;

/**
 * Keeps a static reference to the running screen in instance, set in onCreate and cleared when the
 * screen closes, so other code can reach it through getInstance.
 */
public class UserProfile extends BaseActivityAppCompactActivity  {
	
	private EditText edtName;
	/**
	 * Created in onCreate and attached to the chipsholder grid; it reads the collection list
	 * directly by position.
	 */
	CollectionAdapter adapter_collection;
	/**
	 * Fetched again each time the keyboard is shown or hidden, so it needs no setup of its own.
	 */
	private InputMethodManager imm;
	
	/**
	 * Set by setupAvatarGrid; the gender radio listener and refreshAvatarGrid check it and its
	 * adapter for null before use.
	 */
	private RecyclerView rvAvatars;
	
	/**
	 * Owned collection items, filled once in onCreate with only the entries whose stored count is
	 * above zero.
	 */
	ArrayList<CollectionItem> collection = new ArrayList<>();
	
	/**
	 * Values passed to AvatarAdapter.setGender; any value other than GENDER_MALE makes the adapter
	 * read the female list.
	 */
	final int GENDER_MALE=1;
	final int GENDER_FEMALE=2;

	
	/**
	 * One avatar choice, identified by its drawable name; that same name is the preference key for
	 * its purchased flag and the value stored as the selected avatar name. Price 0 means free, and
	 * the gallery slot uses -1.
	 */
	class AvatarItem{
		private String name;
		private long price;
		
		public AvatarItem(String name, long price) {
			this.name = name;
			this.price = price;
		}
		public boolean isSelected(){
			return name.equals(GamePreferences.getAvatarName());
		}
		public long getPrice(){
			return price;
		}
		public int getImageResId(){
			// getIdentifier returns 0 when no drawable has this name.
			return getResources().getIdentifier(name, "drawable", getPackageName());
		}
		public boolean isFree(){
			// Only an exact 0 counts as free, so the gallery slot's -1 is not free; bindAvatar
			// handles position 0 before this is consulted.
			return price==0;
		}
		public boolean isPurchased(){
			return GamePreferences.isFlagSet(name);
		}
		public String getName(){
			return name;
		}
		/**
		 * This does not check the balance; callers compare getChips() with the price first. The
		 * purchased flag is keyed by avatar name, so a second call returns early and never charges
		 * twice.
		 */
		public void purchase(){
			if(isPurchased()) return;

			// getChips() is the coin balance shown in txtChips by refreshHeader.
			GamePreferences.setChips(GamePreferences.getChips() - price);
			// For a free avatar, price 0, this marks it owned while leaving the balance unchanged;
			// the click handler reaches here for free avatars because any balance of at least 0
			// passes its price check.
			GamePreferences.setBooleanValue(name, true);
		}
	}
	/**
	 * Both lists start with the gallery slot at index 0 and are filled in lockstep by
	 * setupAvatarGrid, so the same position means the same price tier in either list.
	 */
	private final ArrayList<AvatarItem> maleAvatars = new ArrayList<>();
	private final ArrayList<AvatarItem> femaleAvatars = new ArrayList<>();
	/**
	 * Preference key under which the paths of the cropped gallery images are saved as a string
	 * list; its size also numbers the next crop file.
	 */
	private final String avatarPrefKey = "cameraGalleryAvatar";
	
	public UserProfile() {
		super();
	}

	/**
	 * Serves whichever avatar list matches the current gender; setGender switches lists and the
	 * caller then rebinds. Position 0 is the gallery slot. lastClickTime is one field for all
	 * rows, so of two taps on different avatars within 600 ms only the first is handled.
	 */
	class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

		FrameLayout.LayoutParams params_frame;
		LinearLayout.LayoutParams params_linear;
		long lastClickTime=0;
		ArrayList<AvatarItem> maleList, femaleList;
		int gender;

		public AvatarAdapter(ArrayList<AvatarItem> maleList, ArrayList<AvatarItem> femaleList, int gender) {
			this.maleList = maleList;
			this.femaleList = femaleList;
			this.gender = gender;
		}

		/**
		 * Picks from the male list only for GENDER_MALE; every other value selects the female
		 * list.
		 */
		final AvatarItem getAvatar(int position){
			if(gender== GENDER_MALE)
				return maleList.get(position);
			return femaleList.get(position);
		}

		@Override
		public int getItemCount() {
			return gender==GENDER_MALE ? maleList.size() : femaleAvatars.size();
		}

		@Override
		public void onBindViewHolder(AvatarViewHolder holder, int position) {
			bindAvatar(holder,position);
		}

		/**
		 * Decodes the full drawable, recompresses it as JPEG at quality 100 and returns it as
		 * Base64 text, the form passed to GamePreferences.setAvatar. Base64.DEFAULT wraps the
		 * output with line breaks.
		 */
		String encodeAvatarResource(int resId){
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);

			bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
			byte[] byteArrayImage = byteArrayOutputStream.toByteArray();
			return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
		}

		/**
		 * Sizes the recycled row, sets its label in two passes (price or ownership first, then a
		 * selection label that may replace it), and installs a click handler for this position.
		 */
		public void bindAvatar(AvatarViewHolder holder, final int position) {
			// params_frame is reused for three children of the row frame, then params_linear for
			// the coin icon inside the LinearLayout price row; each cast must match the parent
			// layout type or it throws ClassCastException.
			params_frame = (FrameLayout.LayoutParams)holder.frame.getLayoutParams();
			params_frame.height = params_frame.width = getScaledSize(70);

			params_frame = (FrameLayout.LayoutParams)holder.avatarImage.getLayoutParams();
			params_frame.height = params_frame.width = getScaledSize(45);
			// Margins scale with the size: if getScaledSize(45) returns 90, the bottom margin is 4
			// * 90 / 45 = 8. Multiplying before dividing keeps integer division from rounding the
			// ratio down to 0.
			params_frame.bottomMargin = 4 * params_frame.height / 45;
			holder.avatarImage.setCornerRadius(getScaledSize(3));

			params_frame = (FrameLayout.LayoutParams)holder.priceRow.getLayoutParams();
			params_frame.height = getScaledSize(17);
			params_frame.bottomMargin =  3 * params_frame.height / 17;

			params_linear = (LinearLayout.LayoutParams)holder.coinIcon.getLayoutParams();
			params_linear.height = params_linear.width =  getScaledSize(15);
			params_linear.rightMargin = params_linear.height / 15;

			holder.priceText.setPadding(0, getScaledSize(2),0,0);

			setScaledTextSize(12, holder.priceText);

			holder.avatarImage.setImageResource(getAvatar(position).getImageResId());
			// Position 0 shows the choose prompt; an avatar that is neither free nor owned shows
			// the coin icon and shortened price; every other row, free or bought, shows the
			// purchased label.
			if(position==0){
				holder.coinIcon.setVisibility(View.GONE);
				holder.priceText.setText( getResources().getString(StringRes.Title_ChooseAvatar) );
			} else if(!getAvatar(position).isFree() && !getAvatar(position).isPurchased()){
				holder.coinIcon.setVisibility(View.VISIBLE);
				// The leading space separates the price digits from the coin icon.
				holder.priceText.setText( " " + GameUtils.formatShortened(getAvatar(position).getPrice(), true) );
			} else{
				holder.coinIcon.setVisibility(View.GONE);
				holder.priceText.setText( getResources().getString(StringRes.Title_Purchased) );
			}

			// This label can overwrite the price text set above, so a selected avatar shows
			// "selected" instead of its price. When isAvatarBuiltIn() is false, the gallery slot is
			// the one marked selected.
			if(GamePreferences.isAvatarBuiltIn()){
				if(getAvatar(position).isSelected()){
					holder.stateIcon.setImageResource( DrawableRes.avatar_selected );
					holder.priceText.setText(getResources().getString(StringRes.str_avatarselected));
				}
				else
					holder.stateIcon.setImageResource( DrawableRes.avatar_unselected );
			} else if(!GamePreferences.isAvatarBuiltIn() && position==0){
				holder.stateIcon.setImageResource( DrawableRes.avatar_selected );
				holder.priceText.setText(getResources().getString(StringRes.str_avatarselected));
			}
			else
				holder.stateIcon.setImageResource( DrawableRes.avatar_unselected );

			// The listener is replaced on every bind, so it captures the position of the current
			// binding.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Taps within 600 ms of the last accepted tap on the grid are ignored, so a
					// quick double tap does not run the flow twice.
					if ( (SystemClock.elapsedRealtime() - lastClickTime) < 600) { return; }
					lastClickTime = SystemClock.elapsedRealtime();

					playSound(SoundManager.secondSoundId);
					// The gallery slot shows the progress bar and opens the system photo picker
					// for images only; onImagePicked hides the bar again whether or not an image
					// was chosen.
					if(position==0){

						findViewById(ResourceIds.childprogressbar).setVisibility(View.VISIBLE);
						// Both flags are set true before the picker opens; onImagePicked and
						// onActivityResult set them back to false when the flow ends without an
						// image or once a crop result arrives.
						GameUtils.isSoundOn = true;
						GameUtils.isVibrationOn = true;
						imagePicker.launch(new PickVisualMediaRequest.Builder()
								.setMediaType(PickVisualMedia.ImageOnly.INSTANCE)
								.build());

					}
					else{
						// Order matters: an owned avatar is applied without charging, and only an
						// unowned one reaches the balance check.
						if(getAvatar(position).isSelected()){
							return; //Do nothing if already selected
						} else if (getAvatar(position).isPurchased()) {
							//Apply Avatar
							new TextBannerAnimator(UserProfile.this,
									new ArrayList<String>(){{add(getResources().getString(StringRes.str_nowavatarselected));}},
									null);

							// The drawable is stored as Base64 text with true as the second
							// argument, while handleCropResult passes false for a cropped photo;
							// the name stored next is what AvatarItem.isSelected compares against.
							GamePreferences.setAvatar(encodeAvatarResource(getAvatar(position).getImageResId()), true);
							GamePreferences.setAvatarName(getAvatar(position).getName());
							refreshHeader();
							notifyHomeScreen();
							// Every row is rebound because both the old and the new selection
							// change their labels.
							notifyDataSetChanged();
						} else if(GamePreferences.getChips() >= getAvatar(position).getPrice()){
							//Purchase Avatar
							getAvatar(position).purchase();
							new TextBannerAnimator(UserProfile.this,
									new ArrayList<String>(){{add(getResources().getString(StringRes.str_nowavatarselected));}},
									null);

							GamePreferences.setAvatar(encodeAvatarResource(getAvatar(position).getImageResId()), true);
							GamePreferences.setAvatarName(getAvatar(position).getName());
							refreshHeader();
							notifyHomeScreen();
							notifyDataSetChanged();
						} else {
							//Show option to purchase coins

							int coins = GameUtils.stepsNeeded(getAvatar(position).getPrice());
							if(coins > 0){
								new CoinConvertDialog(UserProfile.this)
								.setConvertCount(coins)
								.setOnDismissAction(new ActionCallback(){
									@Override
									public void onAction() {

									/*
									 * Before showing the store activity, we check whether the user has coins to
									 * purchase the offer, if not, start super store activity for more.
									 */
										long curr_coins = GamePreferences.getChips();
										// The balance is read again when the dialog closes rather
										// than reused from the tap, so a change made while the
										// dialog was open is seen; if it now covers the price the
										// avatar is bought and applied, otherwise the coin store
										// opens.
										if(curr_coins >= getAvatar(position).getPrice()){
											new TextBannerAnimator(UserProfile.this,
													new ArrayList<String>(){{add(getResources().getString(StringRes.str_nowavatarselected));}},
													null);

											getAvatar(position).purchase();
											GamePreferences.setAvatar(encodeAvatarResource(getAvatar(position).getImageResId()), true);
											GamePreferences.setAvatarName(getAvatar(position).getName());
											refreshHeader();
											notifyHomeScreen();
											notifyDataSetChanged();
										}
										else{
											// Unlike the buy-more button, this path does not
											// finish the profile, so it stays beneath the store.
											Intent goToQuit = new Intent(UserProfile.this, SuperStore.class);
											goToQuit.putExtra("IsCoinsStore", true); //Show coin store
											startActivity(goToQuit);
											overridePendingTransition(AnimRes.abc_fade_in, AnimRes.abc_fade_out);
										}

									}
								});
							}
							else{
								Intent goToQuit = new Intent(UserProfile.this, SuperStore.class);
								goToQuit.putExtra("IsCoinsStore", true); //Show coin store
								startActivity(goToQuit);
								overridePendingTransition(AnimRes.abc_fade_in, AnimRes.abc_fade_out);
							}
						}

					}


				}
			});

		}

		@Override
		public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			View view = li.inflate(LayoutRes.avatar_item, parent, false);
			return new AvatarViewHolder(view);
		}

		/**
		 * Only changes which list is read; the caller must rebind the grid afterwards, as the
		 * gender listener does through refreshAvatarGrid.
		 */
		public void setGender(int gender) {
			this.gender = gender;
		}

		public class AvatarViewHolder extends RecyclerView.ViewHolder{

			RoundedImageView avatarImage;
			LinearLayout priceRow;
			ImageView stateIcon;
			TextView priceText;
			ImageView coinIcon;
			FrameLayout frame;

			public AvatarViewHolder(View itemView) {
				super(itemView);
				// Looks up each child once per inflated row so bindAvatar can resize and fill them
				// on every rebind without searching again.
				avatarImage = (RoundedImageView)itemView.findViewById(ResourceIds.profileSmallImage);
				priceRow = (LinearLayout)itemView.findViewById(ResourceIds.priceRow);
				stateIcon = (ImageView)itemView.findViewById(ResourceIds.profileSmallStateImage);
				priceText = (TextView)itemView.findViewById(ResourceIds.profileSmallPriceText);
				coinIcon = (ImageView)itemView.findViewById(ResourceIds.imgCoinIconSmall);
				frame = (FrameLayout)itemView.findViewById(ResourceIds.clr_small_avatar);
			}
		}
	}

	
	/**
	 * Fills the header from GamePreferences: nickname, coin count, diamond count and avatar. It
	 * runs in onCreate and again after each avatar change.
	 */
	final void refreshHeader(){

		((TextView)findViewById(ResourceIds.txtName)).setText(GamePreferences.getPlayerNickname());
		
		// With grouping every three digits, 1234567 shows as 1,234,567; the separator comes from
		// the default locale.
		NumberFormat numberFormat = new DecimalFormat("###,###,###,###");
		((TextView)findViewById(ResourceIds.txtChips)).setText( numberFormat.format(GamePreferences.getChips()) );
		
		//Tokens
		((TextView)findViewById(ResourceIds.txtTickets)).setText(numberFormat.format(GamePreferences.getDiamonds()));
		
		// A new Handler binds to the calling thread's looper, here the main thread; posting with
		// zero delay runs the image load after the current call completes instead of inside it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				((MyImageView)findViewById(ResourceIds.prfPhoto_header)).loadBase64Image(UserProfile.this, GamePreferences.getAvatar());
			}
		}, 0);
	}
	
	/**
	 * Fills the statistics tab from stored counters and computes the win percentage.
	 */
	private void refreshStats(){
		//refresh all!

		//Points
		((TextView)findViewById(ResourceIds.txtPoints)).setText(GameUtils.formatChips(GamePreferences.getHighestChips()));

		//Cuts
		((TextView)findViewById(ResourceIds.txtCuts)).setText(GameUtils.formatChips(GamePreferences.getBiggestWin()));

		//Played Games
		((TextView)findViewById(ResourceIds.txtPlayedGames)).setText(GameUtils.formatChips(GamePreferences.getGamesPlayed()));
		//Won Games
		((TextView)findViewById(ResourceIds.txtWonGames)).setText(GameUtils.formatChips(GamePreferences.getGamesWon()));

		try {
			// The zero check avoids dividing by zero; integer division truncates, so 7 wins in 9
			// games gives 700 / 9 = 77, shown as 77 %.
			if(GamePreferences.getGamesPlayed() != 0){
				int percent_win = (GamePreferences.getGamesWon() * 100) / (GamePreferences.getGamesPlayed());
				((TextView)findViewById(ResourceIds.Percentage)).setText( String.valueOf( percent_win + " %"  ));
			}
			else
				((TextView)findViewById(ResourceIds.Percentage)).setText( "0%" );
		} catch (ArithmeticException ae) {
			((TextView)findViewById(ResourceIds.Percentage)).setText( "0 %" );
			ae.printStackTrace();
		}
	
	}
	
	/**
	 * Sizes and spaces the fixed views of the profile layout from base sizes passed through
	 * getScaledSize, deriving widths and margins as fractions of each scaled size. It runs in
	 * onCreate before the first layout pass, so editing each LayoutParams object in place is
	 * enough. It also loads the nickname into edtName and must run before wireClickListeners,
	 * which attaches a listener to edtName.
	 */
	private void layoutViews(){

		// X is reused as a scratch size: each block sets a base value, scales it, then applies it
		// to one or two views.
		int X=30;
		setScaledTextSize(X, (TextView)findViewById(ResourceIds.headerText));

		X=60;
		X = getScaledSize(X);

		FrameLayout.LayoutParams params_frame_outer = (FrameLayout.LayoutParams)findViewById(ResourceIds.userprofile).getLayoutParams();
		params_frame_outer.height = params_frame_outer.width = X;

		X=40;
		X = getScaledSize(X);

		FrameLayout.LayoutParams params_frame_close = (FrameLayout.LayoutParams)findViewById(ResourceIds.btnclose).getLayoutParams();
		params_frame_close.height = params_frame_close.width = X;
		// With X = 80, the close button's margins are 3 * 80 / 40 = 6 and 7 * 80 / 40 = 14.
		params_frame_close.bottomMargin = 3 * X/40;
		params_frame_close.rightMargin = 7 * X/40;

		X=280;
		X = getScaledSize(X);
		LinearLayout.LayoutParams params_linear = (LinearLayout.LayoutParams)findViewById(ResourceIds.prfLeftPanel).getLayoutParams();
		params_linear.height = X;
		// Width keeps a 150:280 ratio to height; if X is 560, the panel is 300 wide.
		params_linear.width = X * 150/280;

		X=80;
		X = getScaledSize(X);
		params_linear = (LinearLayout.LayoutParams)findViewById(ResourceIds.prfHeaderImage).getLayoutParams();
		params_linear.height = X;
		params_linear.width = X * 95/80;

		X=47;
		X = getScaledSize(X);
		FrameLayout.LayoutParams params_frame;
		(params_frame = (FrameLayout.LayoutParams)findViewById(ResourceIds.prfPhoto_header)
		.getLayoutParams()).height = X; params_frame.width = X; params_frame.bottomMargin = 12 * X/47;

		X=26;
		X = getScaledSize(X);
		FrameLayout.LayoutParams params_f =(FrameLayout.LayoutParams)findViewById(ResourceIds.txtName).getLayoutParams();
		params_f.topMargin = X;
		params_f.leftMargin = getScaledSize(5);
		params_f.rightMargin = getScaledSize(5);
		setScaledTextSize(10, ((TextView)findViewById(ResourceIds.txtName)));

		X=38;
		X = getScaledSize(X);
		LinearLayout.LayoutParams layout_par_coins
		= (LinearLayout.LayoutParams)findViewById(ResourceIds.clr_tap_for_chips).getLayoutParams(); 
		layout_par_coins.height = X;
		layout_par_coins.leftMargin = 10 * X / 38;
		layout_par_coins.rightMargin = 8 * X / 38;
		layout_par_coins.topMargin = 4 * X / 38;

		X=13;
		X = getScaledSize(X);
		((TextView)findViewById(ResourceIds.txtChips)).setPadding(getScaledSize(2),getScaledSize(2),0,0);
		setScaledTextSize(10, ((TextView)findViewById(ResourceIds.txtChips)));
		LinearLayout.LayoutParams params_imgChips =(LinearLayout.LayoutParams)findViewById(ResourceIds.imgChips).getLayoutParams();
		params_imgChips.height =  params_imgChips.width  = X;
		params_imgChips.rightMargin = 7 * X/13;
		params_imgChips.leftMargin = 5 * X/13;
		// The float math keeps a fractional pixel that the integer ratios elsewhere drop before
		// the cast; with X = 26 it gives (int)1.4 = 1.
		params_imgChips.topMargin = (int)(X * 0.7f / 13f);

		X=12;
		X = getScaledSize(X);
		((TextView)findViewById(ResourceIds.txtTickets)).setPadding(getScaledSize(2),getScaledSize(2),0,0);
		setScaledTextSize(10, ((TextView)findViewById(ResourceIds.txtTickets)));
		LinearLayout.LayoutParams params_imgTickets =(LinearLayout.LayoutParams)findViewById(ResourceIds.imgTickets).getLayoutParams();
		params_imgTickets.height = X;
		params_imgTickets.leftMargin = params_imgTickets.rightMargin = 5 * X/12;
		params_imgTickets.width = 15 * X / 12;

		X=30;
		X = getScaledSize(X);
		LinearLayout.LayoutParams layout_prfFrameMainGameStatsLeft = (LinearLayout.LayoutParams) findViewById(ResourceIds.prfFrameMainGameStatsLeft).getLayoutParams();
		layout_prfFrameMainGameStatsLeft.height = X;
		layout_prfFrameMainGameStatsLeft.leftMargin = 10 * X/30;
		layout_prfFrameMainGameStatsLeft.rightMargin = 8 * X/30;
		layout_prfFrameMainGameStatsLeft.topMargin = 3 * X/30;

		((TextView)findViewById(ResourceIds.txtCutTitle)).setPadding(0,getScaledSize(3),0,0);
		setScaledTextSize(8, (TextView)findViewById(ResourceIds.txtCutTitle));
		((TextView)findViewById(ResourceIds.txtCuts)).setPadding(0,getScaledSize(3),0,0);
		setScaledTextSize(8, (TextView)findViewById(ResourceIds.txtCuts));


		((TextView)findViewById(ResourceIds.txtPointsTitle)).setPadding(0,getScaledSize(3),0,0);
		setScaledTextSize(8, (TextView)findViewById(ResourceIds.txtPointsTitle));
		((TextView)findViewById(ResourceIds.txtPoints)).setPadding(0,getScaledSize(3),0,0);
		setScaledTextSize(8, (TextView)findViewById(ResourceIds.txtPoints));

		X=34;
		X = getScaledSize(X);

		params_linear = (LinearLayout.LayoutParams)findViewById(ResourceIds.prfbtnPlayedGames).getLayoutParams();
		params_linear.height = X;
		params_linear.width = X * 135 /34;
		params_linear.leftMargin = X * 2/34;
		params_linear.topMargin = X * 3/34;

		X=24;
		X = getScaledSize(X);

		params_linear = (LinearLayout.LayoutParams)findViewById(ResourceIds.prfPlayedGames).getLayoutParams();
		params_linear.width =  params_linear.height = X;
		params_linear.leftMargin = 7 * X / 24;
		setScaledTextSize(10, ((TextView)findViewById(ResourceIds.txtPlayedGameHint)));
		setScaledTextSize(11, ((TextView)findViewById(ResourceIds.txtPlayedGames)));
		((TextView)findViewById(ResourceIds.txtPlayedGames)).setPadding(0,getScaledSize(3),0,0);

		X=34;
		X = getScaledSize(X);

		params_linear = (LinearLayout.LayoutParams)findViewById(ResourceIds.prfbtnWonGames).getLayoutParams();
		params_linear.height = X;
		params_linear.width = X * 135 /34;
		params_linear.leftMargin = X * 2/34;
		params_linear.topMargin = X * 3/34;

		X=24;
		X = getScaledSize(X);

		params_linear = (LinearLayout.LayoutParams)findViewById(ResourceIds.prfWonGames).getLayoutParams();
		params_linear.width = params_linear.height = X;
		params_linear.leftMargin = 7 * X / 24;
		setScaledTextSize(10, ((TextView) findViewById(ResourceIds.txtWonGameHint)));
		setScaledTextSize(11, ((TextView)findViewById(ResourceIds.txtWonGames)));
		((TextView)findViewById(ResourceIds.txtWonGames)).setPadding(0,getScaledSize(3),0,0);

		X=34;
		X = getScaledSize(X);
		params_linear = (LinearLayout.LayoutParams)findViewById(ResourceIds.prfbtnWinPercentage).getLayoutParams();
		params_linear.height = X;
		params_linear.width = X * 135/34;
		params_linear.leftMargin = X * 2/34;
		params_linear.topMargin = X * 3/34;

		X=22;
		X = getScaledSize(X);
		params_linear = (LinearLayout.LayoutParams)findViewById(ResourceIds.Pie_Percentage).getLayoutParams();
		params_linear.height = X;
		params_linear.width = X * 23/22;
		params_linear.leftMargin = 7 * X/22;

		setScaledTextSize(10, ((TextView) findViewById(ResourceIds.txtWinPercentageHint)));
		setScaledTextSize(11, ((TextView)findViewById(ResourceIds.Percentage)));
		((TextView)findViewById(ResourceIds.Percentage)).setPadding(0,getScaledSize(3),0,0);

		params_linear= (LinearLayout.LayoutParams)findViewById(ResourceIds.prfRight).getLayoutParams();
		params_linear.topMargin = getScaledSize(5);
		params_linear.bottomMargin = getScaledSize(10);
		params_linear.rightMargin = getScaledSize(10);

		params_linear= (LinearLayout.LayoutParams)findViewById(ResourceIds.prfRightTabs).getLayoutParams();
		params_linear.height = getScaledSize(45);

		//Controls for statistics
		X=28;
		X= getScaledSize(X);
		params_linear=(LinearLayout.LayoutParams)findViewById(ResourceIds.prfbtnStats).getLayoutParams();
		params_linear.width = X * 33/28;
		params_linear.height = X;
		params_linear.rightMargin = X * 5/28;
		setScaledTextSize(20, ((TextView)findViewById(ResourceIds.lblstatstitle)));

		//Controls for trophies
		int baseBtnWidth = 33;
		X = baseBtnWidth;
		X= getScaledSize(X);
		params_linear=(LinearLayout.LayoutParams)findViewById(ResourceIds.prfbtnTrophies).getLayoutParams();
		params_linear.width = X * 30/33;
		params_linear.height = X;
		params_linear.rightMargin = X * 5/33;
		setScaledTextSize(20, (TextView)findViewById(ResourceIds.lblAchievements));

		//Hints
		params_linear=(LinearLayout.LayoutParams)findViewById(ResourceIds.clrName).getLayoutParams();
		params_linear.leftMargin = getScaledSize(12);
		params_linear.topMargin = getScaledSize(10);
		params_linear.rightMargin = getScaledSize(10);
		setScaledTextSize(18, (TextView)findViewById(ResourceIds.txtHint));

		params_linear=(LinearLayout.LayoutParams)findViewById(ResourceIds.prfStatsScroll).getLayoutParams();
		params_linear.height = getScaledSize(35);

		edtName = (EditText)findViewById(ResourceIds.edtName);
		//Disable the edit box
		edtName.setText(GamePreferences.getPlayerNickname());
		// Editing starts disabled; the chkOkEdit listener enables it when the box is checked.
		edtName.setEnabled(false);
		setScaledTextSize(16, edtName);
		//Set checkbox as Unchecked!
		((CheckBox)findViewById(ResourceIds.chkOkEdit)).setChecked(false);
		params_linear=(LinearLayout.LayoutParams)findViewById(ResourceIds.chkOkEdit).getLayoutParams();
		// Width is 60/37 of the scaled height, so with getScaledSize(37) = 74 the box is 120 wide.
		params_linear.width=getScaledSize(37) * 60/37;
		int x_val = getScaledSize(37);
		params_linear.leftMargin = x_val * 10 / 37;
		params_linear.height=getScaledSize(37);

		params_linear= (LinearLayout.LayoutParams)findViewById(ResourceIds.radioMale).getLayoutParams();
		// Each radio button gets the same 70:59 width to height ratio, with a left margin of one
		// fifty-ninth of the scaled height.
		params_linear.width=getScaledSize(59) * 70/59; params_linear.leftMargin=getScaledSize(59)/59;
		params_linear.bottomMargin = 5 * getScaledSize(59)/ 59;
		params_linear.height = getScaledSize(59);
		
		params_linear= (LinearLayout.LayoutParams)findViewById(ResourceIds.radioFemale).getLayoutParams();
		params_linear.width=getScaledSize(59) * 70/59; params_linear.leftMargin=getScaledSize(59)/59;
		params_linear.height=getScaledSize(59);
		
		params_linear= (LinearLayout.LayoutParams)findViewById(ResourceIds.radioAll).getLayoutParams();
		params_linear.width=getScaledSize(59) * 70/59; params_linear.leftMargin=getScaledSize(59)/59;
		params_linear.bottomMargin = 5 * getScaledSize(59)/ 59;
		params_linear.height=getScaledSize(59);
		int allAvatarsPad = getScaledSize(5);
		findViewById(ResourceIds.radioAll).setPadding(allAvatarsPad, allAvatarsPad, allAvatarsPad, allAvatarsPad);
		
		params_linear= (LinearLayout.LayoutParams)findViewById(ResourceIds.radioCamera).getLayoutParams();
		params_linear.width=getScaledSize(59) * 70/59; params_linear.leftMargin=getScaledSize(59)/59;
		params_linear.height=getScaledSize(59);
		int avatarsPadding = getScaledSize(5);
		findViewById(ResourceIds.radioCamera).setPadding(avatarsPadding, avatarsPadding, avatarsPadding, avatarsPadding);
		
		((LinearLayout.LayoutParams)findViewById(ResourceIds.clr_avatar_select)
				.getLayoutParams()).setMargins(getScaledSize(10), getScaledSize(8), getScaledSize(10), getScaledSize(8));
		int mainDecorPadding = getScaledSize(5);
		findViewById(ResourceIds.clr_avatar_select).setPadding(mainDecorPadding, mainDecorPadding, mainDecorPadding, mainDecorPadding);
		
		setScaledTextSize(15, (TextView)findViewById(ResourceIds.tvnochipscollection));

		X=50;
		X= getScaledSize(X);

		params_linear = (LinearLayout.LayoutParams)findViewById(ResourceIds.btnBuyMore).getLayoutParams();
		params_linear.height = X;
		params_linear.width = X * 110/50;
		params_linear.topMargin = X * 8/50;

		setScaledTextSize(16, ((TextView)findViewById(ResourceIds.btnBuyMore)));

		((FrameLayout.LayoutParams)findViewById(ResourceIds.prfStatistics).getLayoutParams())
		.setMargins(0,getScaledSize(10),0,getScaledSize(10));
	}

	/**
	 * Holds one owned collection entry. onCreate passes the item key as itemName, the display name
	 * as itemImageName and the drawable id as itemCount, so getCount returns an image id and
	 * getImageName display text, and bindCollectionItem uses them that way.
	 */
	private class CollectionItem {

		String itemName;
		String itemImageName;
		long itemPrice;
		int itemCount;
		
		public CollectionItem(String itemName, String imgName, long itemPrice, int itemCount){
			this.itemName = itemName;
			this.itemImageName = imgName;
			this.itemPrice = itemPrice;
			this.itemCount = itemCount;
		}
		
		public long getPrice(){return itemPrice;}
		public int getCount(){return itemCount;}
		public String getName(){return itemName;}
		public String getImageName(){return itemImageName;}
		
	}

	/**
	 * Shows the collection list in the four-column chipsholder grid, sizing each cell from scaled
	 * base values on every bind.
	 */
	public	class CollectionAdapter extends RecyclerView.Adapter<UserProfile.CollectionAdapter.CollectionViewHolder> {

		FrameLayout.LayoutParams x_params_frame;
		ConstraintLayout.LayoutParams x_params_cons;
		int X;

		@Override
		public int getItemCount() {return collection.size();}

		@Override
		public void onBindViewHolder(CollectionViewHolder holder, int position) {
			bindCollectionItem(holder, position);
		}

		public class CollectionViewHolder extends RecyclerView.ViewHolder{

			TextView titleView;
			ImageView imageView;
			ConstraintLayout container;
			TextView countView;
			TextView nameView;
			ImageView lockIcon;
			
			public CollectionViewHolder(View itemView) {
				super(itemView);
				titleView = itemView.findViewById(ResourceIds.ChipsCollectionTitle);
				imageView = itemView.findViewById(ResourceIds.component1);
				container = itemView.findViewById(ResourceIds.no_chips_collection);
				countView = itemView.findViewById(ResourceIds.txtChipsCollec);
				nameView = itemView.findViewById(ResourceIds.txtChipsCollection);
				lockIcon = itemView.findViewById(ResourceIds.imChipsCollectionLock);
			}
			
		}
		
		public void bindCollectionItem(CollectionViewHolder holder, int position) {

			holder.imageView.setImageResource(collection.get(position).getCount());
			holder.titleView.setText(GameUtils.formatShortened(collection.get(position).getPrice(), false));
			// The count comes from GamePreferences under the item key, not from the item; %02d
			// pads it, so 3 shows as 03 and 12 as 12.
			holder.countView.setText(String.format("%02d", GamePreferences.getIntValue(collection.get(position).getName())));
			holder.nameView.setText(collection.get(position).getImageName());

			X=115;
			X = getScaledSize(X);

			(x_params_frame = (FrameLayout.LayoutParams)holder.container.getLayoutParams()).width = X * 105/115; x_params_frame.leftMargin = x_params_frame.rightMargin = X * 5/115;
			// The width is 105/115 of the scaled size with 5/115 on each side, so width and
			// margins add up to the full scaled 115.
			x_params_frame.height = X;

			X=15;
			X = getScaledSize(X);
			(x_params_cons = (ConstraintLayout.LayoutParams)holder.lockIcon.getLayoutParams()).width = x_params_cons.height = X;
			X=15;
			X = getScaledSize(X);
			(x_params_cons = (ConstraintLayout.LayoutParams)holder.titleView.getLayoutParams()).width = (x_params_cons.height = X) * 45/15;
			setScaledTextSize(12, holder.titleView);

			X=35;
			X = getScaledSize(X);
			(x_params_cons = (ConstraintLayout.LayoutParams)holder.imageView.getLayoutParams()).width = X * 45/35;
			x_params_cons.height = X;

			X=20;
			X = getScaledSize(X);
			(x_params_cons = (ConstraintLayout.LayoutParams)holder.countView.getLayoutParams()).width = (x_params_cons.height = X) * 25/20;
			setScaledTextSize(13, holder.countView);

			X=20;
			X = getScaledSize(X);
			(x_params_cons = (ConstraintLayout.LayoutParams)holder.nameView.getLayoutParams()).width = (x_params_cons.height = X) * 55/20;
			setScaledTextSize(10, holder.nameView);

		}


		@Override
		public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			View item = li.inflate(LayoutRes.chips_collection_item, parent, false);
			return new CollectionViewHolder(item);
		}

	}

	/**
	 * Gives controlID the plain tab background and tabID the selected one; the two tab listeners
	 * pass the pair in opposite order to switch which looks selected.
	 */
	private void selectTab(int controlID, int tabID){
		findViewById(controlID).setBackgroundResource(DrawableRes.tab_color);
		findViewById(tabID).setBackgroundResource(DrawableRes.tab_color_select);
	}

	/**
	 * Returns the open profile screen, or null once it has been closed through saveName, the
	 * buy-more button or onDestroy.
	 */
	public static UserProfile getInstance(){
	    return instance;
    }

	public static UserProfile instance;
	/**
	 * Registered in a field initializer so it exists before the activity starts, as the AndroidX
	 * result API requires. The picker returns null when nothing is chosen.
	 */
	ActivityResultLauncher<PickVisualMediaRequest> imagePicker = registerForActivityResult(new PickVisualMedia(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri result) {
            onImagePicked(result);

        }

        // Hides the progress bar shown by the gallery tap in every case, then hands a chosen image
        // to startCrop. The sound and vibration flags stay true while cropping and go back to
        // false when nothing was chosen or cropping could not start.
        public void onImagePicked(Uri uri) {
            findViewById(ResourceIds.childprogressbar).setVisibility(View.GONE);
            if (uri != null) {
                try {
                    GameUtils.isSoundOn=true;
                    GameUtils.isVibrationOn=true;
                    startCrop(uri);
                } catch (Exception e) {
                    GameUtils.isSoundOn=false;
                    GameUtils.isVibrationOn=false;
                    e.printStackTrace();
                }
            } else {
                GameUtils.isSoundOn=false;
                GameUtils.isVibrationOn=false;
            }
        }
    });

	/**
	 * Routes Crop library results: REQUEST_PICK starts cropping the returned image and
	 * REQUEST_CROP goes to handleCropResult. Any exception, such as one from a missing result
	 * intent, is caught and printed so the screen stays open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		try {
           // Any result other than RESULT_OK resets both flags and stops here, except a crop
           // result, which handleCropResult receives so it can report a crop error.
           if(resultCode != RESULT_OK && requestCode != Crop.REQUEST_CROP){
               GameUtils.isSoundOn=false;
               GameUtils.isVibrationOn=false;
                return;
            }
		    else if (requestCode == Crop.REQUEST_PICK){
				GameUtils.isSoundOn=true;
				GameUtils.isVibrationOn=true;
				//Start crop function
				startCrop(data.getData());
		    } else if(requestCode == Crop.REQUEST_CROP){
                // The flags are reset before handling, so they end false whether the crop
                // succeeded or failed.
                GameUtils.isSoundOn=false;
                GameUtils.isVibrationOn=false;
                handleCropResult(resultCode, data);

		    }
		} catch (Exception e) {
            e.printStackTrace();
		}
		
	}

	/**
	 * Takes a View so it matches the signature a layout onClick attribute needs; it does nothing.
	 */
	public void donothing(View v){}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer profile screen that already replaced it
		// is left in place.
		if (instance == this) instance = null;
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(LayoutRes.user_profile);

		// The static instance is set here and cleared before finish in saveName and the buy-more
		// handler, and in onDestroy.
		instance = this;
		// Keeps the keyboard hidden on open; it appears only when the edit checkbox is checked.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
		isPlaying = getIntent().getBooleanExtra("isplaying", false);
		
		// Order matters: the layout must be set before any findViewById, and layoutViews assigns
		// edtName, which wireClickListeners uses.
		refreshHeader();
		layoutViews();

		wireClickListeners();
        setupAvatarGrid();

		// The GameUtils arrays are read in parallel by index, bounded by itemPrices.length; an
		// item whose stored count under its key is 0 or less is left out.
		for(int i=0;i<GameUtils.itemPrices.length;i++) {
		    int c = GamePreferences.getIntValue(GameUtils.itemKeys[i]);
			if (c > 0) {
				collection.add(new CollectionItem(GameUtils.itemKeys[i], GameUtils.itemNames[i],
						GameUtils.itemPrices[i], GameUtils.itemImageIds[i]));
			}
		}
		
		if(isPlaying){
			// When launched with isplaying, an empty collection shows a fixed message, a non-empty
			// one hides the message view, and the buy-more button is hidden either way.
			if(collection.size() == 0){
				((TextView)findViewById(ResourceIds.tvnochipscollection)).setText("NO COLLECTION AVAILABLE");
			} else
				findViewById(ResourceIds.tvnochipscollection).setVisibility(View.GONE);
			findViewById(ResourceIds.btnBuyMore).setVisibility(View.GONE);
		}
		
		adapter_collection = new CollectionAdapter();
		adapter_collection.notifyDataSetChanged();

		RecyclerView rv = (RecyclerView)findViewById(ResourceIds.chipsholder);
		// Four columns per row; the footer check below relies on the same four.
		rv.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        // Adds getScaledSize(7) above and below each cell and nothing at the sides, so adjacent
        // rows sit twice that apart.
        rv.addItemDecoration(new RecyclerView.ItemDecoration(){

            /**
             * Determine the margins the decoration will add.
             *
             * @param outRect A {@link Rect} to receive the output.
             * @param view    The child view that will be decorated.
             * @param parent  The parent view.
             * @param state   The current state of RecyclerView.
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left=0;
                outRect.right=0;
                outRect.top= getScaledSize(7);
                outRect.bottom= getScaledSize(7);
            }
        });
		rv.setAdapter(adapter_collection);
		// More than four items fill more than one row, so the footer is hidden; with four or fewer
		// it stays visible.
		if(collection.size()>4)
			findViewById(ResourceIds.collectionFooter).setVisibility(View.GONE);
		else
			findViewById(ResourceIds.collectionFooter).setVisibility(View.VISIBLE);
		
		refreshStats();
	}

	/**
	 * Attaches listeners for the close and buy-more buttons, the two tabs, the edit checkbox, the
	 * gender radio group and the keyboard action on edtName; it needs edtName set by layoutViews
	 * first.
	 */
	private void wireClickListeners(){
		findViewById(ResourceIds.btnclose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This lastClickTime is not the AvatarAdapter one, so this 600 ms guard is
				// separate from the avatar grid's and shared by the close and buy-more buttons.
				if ( (SystemClock.elapsedRealtime() - lastClickTime) < 600) { return; }
				lastClickTime = SystemClock.elapsedRealtime();

				playSound(SoundManager.secondSoundId);
				// Closing goes through saveName, which finishes the screen only when the trimmed
				// name is not empty; otherwise the screen stays open with a banner.
				saveName();
			}
		});

		findViewById(ResourceIds.btnBuyMore).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ( (SystemClock.elapsedRealtime() - lastClickTime) < 600) { return; }
				lastClickTime = SystemClock.elapsedRealtime();

				playSound(SoundManager.secondSoundId);
				HomeActivity.openedProfile = false;
				Intent goToShopIntent = new Intent(UserProfile.this, LuxuryShop.class);
				startActivity(goToShopIntent);
				// Cleared before finish so getInstance stops returning this screen at once, not
				// only after onDestroy.
				instance = null;
				finish();
				overridePendingTransition(AnimRes.abc_fade_in, AnimRes.abc_fade_out);
			}
		});

		findViewById(ResourceIds.btnStats).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound(SoundManager.secondSoundId);

				selectTab(ResourceIds.btnStats, ResourceIds.btnTrophies);
				findViewById(ResourceIds.prfStatistics).setVisibility(View.GONE);
				findViewById(ResourceIds.prfAchievments).setVisibility(View.VISIBLE);
			}
		});

		findViewById(ResourceIds.btnTrophies).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(SoundManager.secondSoundId);

				selectTab(ResourceIds.btnTrophies, ResourceIds.btnStats);
				findViewById(ResourceIds.prfAchievments).setVisibility(View.GONE);
				findViewById(ResourceIds.prfStatistics).setVisibility(View.VISIBLE);
			}
		});
		
		((CheckBox)findViewById(ResourceIds.chkOkEdit)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton checkButton, boolean isChecked) {
				playSound(SoundManager.secondSoundId);
				// Checking unlocks the field with the cursor at the end and shows the keyboard.
				// Unchecking only copies the text into the header label; the nickname is stored by
				// saveName when the screen closes.
				if(isChecked){
					//Enable edittext view and show keyboard
					edtName.setEnabled(true);
					edtName.requestFocus();
					edtName.setSelection(edtName.length());
					//Show keyboard
					imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edtName, 0);
				} else{
					//Disable edittext view, hide keyboard and show the typed name
					String playerName = edtName.getText().toString();
					edtName.setEnabled(false);
					hideKeyboard();
					((TextView)findViewById(ResourceIds.txtName)).setText(playerName);
				}
			}
		});
		
		((RadioGroup)findViewById(ResourceIds.radioGender)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				playSound(SoundManager.secondSoundId);

				// Only the male and female buttons switch the list; other ids in the group change
				// nothing here.
				if(checkedId == ResourceIds.radioMale){
					if(rvAvatars!=null && rvAvatars.getAdapter()!=null) {
						((AvatarAdapter) rvAvatars.getAdapter()).setGender(GENDER_MALE);
						refreshAvatarGrid();
					}
				}
				else if(checkedId == ResourceIds.radioFemale){
					if(rvAvatars!=null && rvAvatars.getAdapter()!=null) {
						((AvatarAdapter) rvAvatars.getAdapter()).setGender(GENDER_FEMALE);
						refreshAvatarGrid();
					}
				}
			}
		});

		edtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done and Next both toggle the checkbox, which ends editing when it was checked.
				// Returning true consumes every editor action, including the ones not handled.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					findViewById(ResourceIds.chkOkEdit).performClick();
				}
				return true;
			}
		});

	}

	/**
	 * Convenience method to reload the avatar grid after selection changes.
	 */
	private void refreshAvatarGrid() {
		// Rebinds all rows and scrolls back to the top, since a gender switch or a new gallery
		// image changes what the rows show.
		if(rvAvatars != null && rvAvatars.getAdapter() != null){
			rvAvatars.getAdapter().notifyDataSetChanged();
			rvAvatars.smoothScrollToPosition(0);
		}
	}
	
	//When tapped outside of the edittext, close the keyboard
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed reach here; the keyboard is hidden and the event is
		// reported as handled.
		if(edtName.isFocusableInTouchMode()){
			hideKeyboard();
		}
		return true;
	}

	/**
	 * Sends a fresh message with what = 4 to HomeActivity's handler when one is set; with no
	 * handler the update is skipped.
	 */
	final void notifyHomeScreen(){
		if(HomeActivity.messageHandler!=null) {
			Message message = new Message();
			message.what = 4;
			HomeActivity.messageHandler.sendMessage(message);
		}
	}

	/**
	 * Loads the cropped file, scales it to a square of getScaledDimension(80), recompresses it as
	 * JPEG at quality 100 and returns Base64 text. A bitmap with no width or height returns the
	 * currently stored avatar, leaving it unchanged.
	 */
	public String encodeAvatarImage(String uri){
		Drawable drawable = Drawable.createFromPath(uri);

		BitmapDrawable bitmapDrawable = ((BitmapDrawable)drawable);
		Bitmap bitmap = bitmapDrawable.getBitmap();
		if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap = Bitmap.createScaledBitmap(bitmap, getScaledDimension(80), getScaledDimension(80), false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
			byte[] bytes = byteArrayOutputStream.toByteArray();
			Base64.encodeToString(bytes, Base64.DEFAULT);
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		else
			return GamePreferences.getAvatar();
	}

	/**
	 * Names the output after the number of crops saved so far, so with two stored paths the result
	 * goes to cropped2 in the cache directory and earlier files are kept. The crop is square and
	 * capped at getScaledDimension(80) per side; its result returns through onActivityResult with
	 * Crop.REQUEST_CROP.
	 */
	private void startCrop(Uri source) {
		ArrayList<String> existing = GamePreferences.loadStringList(avatarPrefKey);
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"
				+ existing.size()));
		Crop.of(source, destination).asSquare()
				.withMaxSize(getScaledDimension(80), getScaledDimension(80)).start(this);
	}

	/**
	 * On success, appends the file path to the saved list, which advances the number startCrop
	 * uses next, stores the encoded image as the avatar and uses the path as the avatar name, so
	 * no built-in AvatarItem matches it as selected. On Crop.RESULT_ERROR the library's error
	 * message is shown in a banner; any other result does nothing.
	 */
	private void handleCropResult(int resultCode, Intent result) {

		if (resultCode == RESULT_OK) {
			final String uri = Crop.getOutput(result).getPath();

			// A result without a path stops here before anything is saved.
			if (uri == null) {
				return;
			}

			//Save this uri in a list in preferences
			ArrayList<String> stringList = GamePreferences.loadStringList(avatarPrefKey);
			stringList.add(uri);
			GamePreferences.saveStringList(stringList, avatarPrefKey);
			//Set this image as profile image
			GamePreferences.setAvatar(encodeAvatarImage(uri), false);
			GamePreferences.setAvatarName(uri);

			//Refresh interface
			refreshHeader();
			//Update home screen
			notifyHomeScreen();

			//refresh grid
			refreshAvatarGrid();
		} else if (resultCode == Crop.RESULT_ERROR) {
			new TextBannerAnimator(this, new ArrayList<String>(){{add(Crop.getError(result).getMessage());}}, null);
		}
	}

	/**
	 * Trims the typed name; a name that is empty after trimming, such as three spaces, keeps the
	 * screen open with a banner. Otherwise the name is stored, HomeActivity is notified, instance
	 * is cleared and the screen finishes with a fade-out.
	 */
	private void saveName(){
		String name = edtName.getText().toString().trim();
		if(name.length() > 0){
			hideKeyboard();
			GamePreferences.setPlayerNickname(name);
			notifyHomeScreen();
			instance = null;
			finish();
			overridePendingTransition(0, AnimRes.abc_fade_out);
		}
		else new TextBannerAnimator(this,
				new ArrayList<String>(){{add(getResources().getString(StringRes.str_msg_typeagoodname));}},
				null);
	}
	
	/**
	 * Uses edtName's window token, so it needs layoutViews to have set edtName.
	 */
	public void hideKeyboard(){
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtName.getWindowToken(), 0);
	}

//	Setup the avatars list
	private void setupAvatarGrid(){
        // Index 0 of both lists is the gallery slot with price -1; bindAvatar and the click
        // handler treat position 0 on their own, so its price is never shown or charged.
        maleAvatars.add(new AvatarItem("gallery_image", -1));
        femaleAvatars.add(new AvatarItem("gallery_image", -1));


		int index=0;
		// Price tiers: index starts at 0 and rises each time the list size reaches a multiple of
		// 5. Sizes 1 to 4 add a_man_1 to a_man_4 at 0 coins, size 5 raises index to 1 so a_man_5
		// to a_man_9 cost 1000, and so on up to 6000 for a_man_30 to a_man_34. With five columns,
		// each grid row shares one price.
		int coinAmounts[] = {0, 1000, 2000, 3000, 4000, 5000, 6000};
		// The loop continues while a drawable named a_man_ plus the next index exists; the female
		// entry at the same index is added alongside without its own existence check.
		while(getResources().getIdentifier("a_man_"+maleAvatars.size(), "drawable", getPackageName())!=0){
			if(maleAvatars.size()%5==0) index++;
			maleAvatars.add(new AvatarItem("a_man_"+maleAvatars.size(), coinAmounts[index]));
			femaleAvatars.add(new AvatarItem("a_female_"+femaleAvatars.size(), coinAmounts[index]));
		}

		rvAvatars = findViewById(ResourceIds.gridphotolist);
		rvAvatars.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        rvAvatars.addItemDecoration(new RecyclerView.ItemDecoration(){

            /**
             * Determine the margins the decoration will add.
             *
             * @param outRect A {@link Rect} to receive the output.
             * @param view    The child view that will be decorated.
             * @param parent  The parent view.
             * @param state   The current state of RecyclerView.
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left=0;
                outRect.right=0;
                outRect.top= getScaledSize(7);
                outRect.bottom= getScaledSize(7);
            }
        });
		// Starts with the male list; the radio group switches it later through setGender.
		rvAvatars.setAdapter(new AvatarAdapter(maleAvatars, femaleAvatars, GENDER_MALE));
		rvAvatars.setScrollBarSize(getScaledSize(5));
	}

}
