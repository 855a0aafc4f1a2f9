/*
 * Static helpers and lookup tables for the game. They shorten chip counts with K/M/B/T suffixes,
 * build and read back date strings in one "dd/MM/yyyy HH:mm:ss" pattern, band screen heights by
 * aspect ratio, and keep parallel arrays for shop items, digit glyphs, time slots and messages.
 * formatShortened hands off to formatWithCommas or formatScaled. stepsNeeded, getScreenRatio and
 * applyTextStyle read their inputs from GamePreferences. Most fields are mutable statics shared by
 * the whole process, and bonusTiers fixes one random entry when the class loads.
 */
package app.cards;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.DrawableRes;

import com.brasanex.cribbage.BaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import utility.GamePreferences;

/**
 * Nearly everything is static; the lazily created shared instance exists for applyTextStyle.
 */
public class GameUtils {

	public static String resumeDataKey = "CribbageResumeData";
	
	public static int defaultChips = 10000;
	public static boolean isVibrationOn;
	public static boolean isSoundOn;
	private static GameUtils instance;

	/**
	 * Strictly ascending long values, 54 entries, from 500 up to 1,000,000,000.
	 */
	public static final long[] levelChipThresholds = {
		    500L, 1000L, 5000L, 10000L, 50000L,
		    100000L, 150000L, 200000L, 250000L, 300000L,
		    350000L, 400000L, 450000L, 500000L, 600000L,
		    700000L, 800000L,900000L, 1000000L,
		    1250000L, 1500000L, 1750000L, 2000000L, 2250000L,
		    2500000L, 2750000L, 3000000L, 3250000L, 3500000L,
		    3750000L, 4000000L, 4250000L, 4500000L, 4750000L,
		    5000000L, 6000000L, 7000000L, 8000000L, 9000000L,
		    10000000L, 20000000L, 30000000L, 40000000L, 50000000L,
		    100000000L, 200000000L, 300000000L, 400000000L, 500000000L,
		    600000000L, 700000000L, 800000000L, 900000000L, 1000000000L
		};

	/**
	 * itemKeys, itemNames, itemPrices and itemImageIds are parallel arrays of 8 entries, so one
	 * index describes one item in all four. Adding or reordering an item means editing all four
	 * together.
	 */
	public static String[] itemKeys={
			"itemRolex",
			"itemPendent",
			"itemBike",
			"itemLimo",
			"itemyacht",
			"itemMansion",
			"itemJet",
			"itemisland"};
	public static String[] itemNames={
		"WATCH", "PENDANT", "BIKE", "CAR", "YACHT", "MANSION", "JET", "ISLAND" };
	/**
	 * Prices rise with the index, from 300,000 for the first item to 50,000,000 for the last.
	 */
	public static long[] itemPrices={
		300000,400000, 500000, 3000000, 5000000, 15000000, 30000000, 50000000};
	public static int[] itemImageIds={
			DrawableRes.itemWatch,
			DrawableRes.itemPendant,
			DrawableRes.itemBike,
			DrawableRes.itemCar,
			DrawableRes.itemYacht,
			DrawableRes.itemMansion,
			DrawableRes.itemJet,
			DrawableRes.itemIsland};
	public static boolean isPaused = false;
	public static long lastSavedTime = 0;

	public static int modeNone=0;
	public static int modeFirst=1;
	public static int modeSecond=2;
	public static int modeThird=3;

	/**
	 * A character's index here picks the glyph at the same index in levelNameIds and levelDescIds;
	 * all three arrays hold 17 entries in the same order.
	 */
	public static final char[] numberSuffixChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'K', 'M', 'B', 'T', '.', '-', '+'};

	private static String formatWithCommas(long chips) {
		// Locale.US pins the grouping separator to a comma whatever the device locale, so 1234
		// becomes "1,234".
		return chips == 0L ? "0" : NumberFormat.getNumberInstance(Locale.US).format(chips);
	}


	/**
	 * Builds "whole." plus (int)decimal / 10 for the unit chosen by scale (0 thousands, 1
	 * millions, 2 billions, 3 trillions), so the fraction is truncated, not rounded. For scale 1
	 * and 2,560,000: whole 2, remainder 560,000 / 10,000 = 56, and 56 / 10 = 5, giving "2.5". Any
	 * other scale yields "0.0".
	 */
	private static String formatScaled(double value, int scale) {
		int whole;
		double decimal;

		if (scale == 0) {
			// Format for thousands
			whole = (int) (value / 1_000);
			// The divisor is 1000 / 100 = 10 below 100,000 and 1000 / 1000 = 1 at or above it. For
			// example, 1,500 gives remainder 500, decimal 50 and the digit 5, so "1.5".
			decimal = (value % 1_000) / (1_000L / (value >= 100_000 ? 1_000 : 100));
		} else if (scale == 1) {
			// Format for millions
			whole = (int) (value / 1_000_000);
			decimal = (value % 1_000_000) / 10_000.0;
		} else if (scale == 2) {
			// Format for billions
			whole = (int) (value / 1_000_000_000);
			decimal = (value % 1_000_000_000) / 10_000_000.0;
		} else if (scale == 3) {
			// Format for trillions
			whole = (int) (value / 1_000_000_000_000L);
			decimal = (value % 1_000_000_000_000L) / 10_000_000_000.0;
		} else {
			// Default case: no scaling
			whole = 0;
			decimal = 0.0;
		}

		// Build the result string and return
		return whole + "." + ((int) decimal / 10);
	}


	/**
	 * Sets the view first and then recurses depth-first through every nested ViewGroup, so the
	 * whole subtree ends with one enabled state.
	 */
	public static void setEnabledRecursive(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabledRecursive(group.getChildAt(i), enabled);
			}
		}
	}

	public static String formatChips(long chips) {
		return formatShortened(chips, false);
	}
	
	/**
	 * The suffix is chosen by the largest unit the amount reaches. A whole-unit value prints with
	 * no fraction, and any other value goes through formatScaled with the matching scale index.
	 */
	public static String formatShortened(long chips, boolean commaNeeded) {
		// Shortening applies when commas are not requested or the amount is above 9,999,999. With
		// commaNeeded true, 9,999,999 prints as "9,999,999" but 10,000,000 prints as "10M".
		if (!commaNeeded || chips > 9_999_999) {
			try {
			    int suffixIndex;
			    String suffix;
			    double value;
				if (chips >= 1_000_000_000_000L) {
					value = chips / 1_000_000_000_000.0;
					suffix = "T";
					suffixIndex = 3;
				} else if (chips >= 1_000_000_000) {
					value = chips / 1_000_000_000.0;
					suffix = "B";
					suffixIndex = 2;
				} else if (chips >= 1_000_000) {
					value = chips / 1_000_000.0;
					suffix = "M";
					suffixIndex = 1;
				}  else if(chips >= 1000) {
					value = chips / 1_000.0;
					suffix = "K";
					suffixIndex = 0;
				} else {
				    // Amounts below 1,000, including zero and any negative amount, get no suffix;
				    // -1500 comes out as "-1,500".
				    return formatWithCommas(chips);
				}
	            // The check passes when value has no fractional part. 5,000 gives 5.0, then 50,
	            // then "5K"; 1,500 gives 15, so it goes to formatScaled and becomes "1.5K".
	            double value1 = value * 10;
	            if (value1 % 10 == 0) {
	                return (int) (value1 / 10) + suffix;
	            }
	            return formatScaled(chips, suffixIndex) + suffix;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return formatWithCommas(chips);
		} else {
			// Here the amount is at most 9,999,999, so 1234567 becomes "1,234,567". DecimalFormat
			// built from a pattern uses the default locale's symbols, unlike formatWithCommas,
			// which fixes Locale.US.
			double doubleValue = Double.parseDouble(String.valueOf(chips));
			 DecimalFormat formatter = new DecimalFormat("#,###,###,###");
			return formatter.format(doubleValue);
		}
		
	}

	/**
	 * Returns ceil(diff / 10,000), where diff = |getChips() - neededAmount|, but only when diff
	 * is at most getDiamonds() * 10,000; otherwise 0. Example: diff 25,000 gives 3, and diff 20,000
	 * gives 2.
	 */
	public static int stepsNeeded(long neededAmount) {
		// 10000L keeps the product in long arithmetic. The absolute difference makes the result
		// the same whether the balance is above or below neededAmount.
		if(GamePreferences.getDiamonds()*10000L>=Math.abs(GamePreferences.getChips()-neededAmount)) {
			float ratio = Math.abs(GamePreferences.getChips()-neededAmount) / 10000f;
			if(ratio==Math.round(ratio)){
				return (int)ratio;
			}else {
				return (int)(ratio+1);
			}
		}
			// A zero difference also returns 0, so the value alone does not separate "nothing
			// needed" from "not enough diamonds".
			return 0;
	}
	  
	/**
	 * Formats now plus the given minutes in the device time zone, in the pattern millisUntil
	 * parses. Right after millisUntil(futureTimeInMinutes(2)) returns about 120,000, and negative
	 * minutes give a past time.
	 */
	public static String futureTimeInMinutes(int minutes) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(Calendar.getInstance().getTime());
		calendar.add(Calendar.MINUTE, minutes);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
		return sdf.format(calendar.getTime());
	}

	/**
	 * Same as futureTimeInMinutes at second granularity; 90 gives a moment 90 seconds ahead.
	 */
	public static String futureTimeInSeconds(int seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(Calendar.getInstance().getTime());
		calendar.add(Calendar.SECOND, seconds);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
		return sdf.format(calendar.getTime());
	}

	/**
	 * Created on the first call and returned on every later call.
	 */
	public static GameUtils getInstance() {
		return (instance != null) ? instance : (instance = new GameUtils());
	}

	public Activity activity;

	/**
	 * Float division, so a zero height yields infinity or NaN instead of throwing.
	 */
	public static float getScreenRatio() {
		return ((float) GamePreferences.getScreenWidth() /
				GamePreferences.getScreenHeight());
	}
	/**
	 * Maps the width/height ratio to 320 plus an extra that drops by 21 for each band of about
	 * 0.11. Neighbouring bands share their edges and the earlier test wins, so exactly 1.12 gets
	 * +210. 1920x1080 (ratio 1.778) gives 383, any ratio below 1 gives 551, and 2.0 or above gives
	 * 362. NaN fails every test and stays at 320.
	 */
	public static int getAdjustedHeight(){
		int adjHeight=320;
		float ratio=getScreenRatio();
		if(ratio<1.00f ) {
			adjHeight+=231;
		} else if(ratio>=1.0f&&ratio<=1.12){
			adjHeight+=210;
		} else if(ratio>=1.12&&ratio<=1.23){
			adjHeight+=189;
		} else if(ratio>=1.23&&ratio<=1.34){
			adjHeight+=168;
		}else if(ratio>=1.34&&ratio<=1.45){
			adjHeight+=147;
		}else if(ratio>=1.45&&ratio<=1.56){
			adjHeight+=126;
		}else if(ratio>=1.56&&ratio<=1.67){
			adjHeight+=105;
		}else if(ratio>=1.67&&ratio<=1.77){
			adjHeight+=84;
		}else if(ratio>=1.77&&ratio<=1.89){
			adjHeight+=63;
		}else if(ratio>=1.89&&ratio<=2.00){
			adjHeight+=42;
		}else if(ratio>=2.00){
			adjHeight+=42;
		}
		return adjHeight;
	}

	/**
	 * Returns target minus now in milliseconds, which is negative when the target has passed. Now
	 * is formatted and parsed back in the same pattern, so both times share whole-second precision
	 * and the same time zone. An empty or unparseable string returns 0, and a null string throws
	 * NullPointerException because only ParseException is caught.
	 */
	public static long millisUntil(String str) {
		try {
			if(str.isEmpty()) {
				return 0;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
			String currentDate = sdf.format(Calendar.getInstance().getTime());
	        
			SimpleDateFormat sdf_ = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

			Date date1 = sdf_.parse(currentDate);


			Date date2 = sdf_.parse(str);

			long cur = date1.getTime();
			long bombTime = date2.getTime();
			return (bombTime - cur);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
	}

	// Glyph images matching numberSuffixChars index by index
	public static final int[] levelNameIds = {
			DrawableRes.digit0,
			DrawableRes.digit1,
			DrawableRes.digit2,
			DrawableRes.digit3,
			DrawableRes.digit4,
			DrawableRes.digit5,
			DrawableRes.digit6,
			DrawableRes.digit7,
			DrawableRes.digit8,
			DrawableRes.digit9,
			DrawableRes.digitK,
			DrawableRes.digitM,
			DrawableRes.digitB,
			DrawableRes.digitT,
			DrawableRes.digitDot,
			DrawableRes.digitMinus,
			DrawableRes.digitPlus
	};
	/**
	 * A second glyph set in the same 17-entry order as numberSuffixChars and levelNameIds.
	 */
	public static final int[] levelDescIds = {
			DrawableRes.digitAlt0,
			DrawableRes.digitAlt1,
			DrawableRes.digitAlt2,
			DrawableRes.digitAlt3,
			DrawableRes.digitAlt4,
			DrawableRes.digitAlt5,
			DrawableRes.digitAlt6,
			DrawableRes.digitAlt7,
			DrawableRes.digitAlt8,
			DrawableRes.digitAlt9,
			DrawableRes.digitAltK,
			DrawableRes.digitAltM,
			DrawableRes.digitAltB,
			DrawableRes.digitAltT,
			DrawableRes.digitAltDot,
			DrawableRes.digitAltMinus,
			DrawableRes.digitAltPlus
	};
    /**
     * Parallel to timeSlotMinutes: "02 : 00" pairs with 120 minutes and "15 : 00" with 900.
     */
    public static String[] timeSlots={"02 : 00","04 : 00","08 : 00","15 : 00"};

	public static int[] timeSlotMinutes = {120, 240, 480, 900};

	public static String gdTag="__GD__";


	public static String[] playerNames = {
			"Logan",
			"Alexander",
			"Ethan",
			"Jacob",
			"Michael",
			"Daniel",
			"Henry",
			"Jackson",
			"Sebastian",
			"Aiden",
			"Matthew",
			"Samuel",
			"David",
			"Joseph",
			"Carter",
			"Owen",
			"Wyatt",
			"John",
			"Jack",
			"Luke",
			"Jayden",
			"Dylan",
			"Grayson",
			"Levi",
			"Issac",
			"Gabriel",
			"Julian",
			"Mateo",
			"Anthony",
			"Jaxon",
			"Lincoln",
			"Joshua",
			"Christopher",
			"Andrew",
			"Theodore",
			"Caleb",
			"Ryan",
			"Asher",
			"Nathan",
			"Thomas",
			"Leo",
			"Isaiah",
			"Charles",
			"Josiah",
			"Hudson",
			"Christian",
			"Hunter",
			"Connor",
			"Eli",
			"Ezra",
			"Aaron",
			"Landon",
			"Adrian",
			"Jonathan",
			"Nolan",
			"Jeremiah",
			"Easton",
			"Elias",
			"Colton",
			"Cameron",
			"Carson",
			"Robert",
			"Baris",
			"Maverick",
			"Nicholas",
			"Dominic",
			"Jaxson",
			"Greyson",
			"Adam",
			"Ian",
			"Austin",
			"Santiago",
			"Jordan",
			"Cooper",
			"Brayden",
			"Roman",
			"Evan",
			"Ezekiel",
			"Xavier",
			"Liam",
			"Noah",
			"William",
			"James",
			"Oliver",
			"Benjamin",
			"Elijah",
			"Lucas",
			"Olivia",
			"Emma",
			"Ava",
			"Sophia",
			"Isabella",
			"Charlotte",
			"Amelia",
			"Mia",
			"Harper",
			"Evelyn",
			"Abigail",
			"Emily",
			"Ella",
			"Elizabeth",
			"Camila",
			"Angel",
			"Sofia",
			"Avery",
			"Mila",
			"Aria",
			"Scarlett",
			"Penelope",
			"Layla",
			"Chloe",
			"Victoria",
			"Madison",
			"Eleanor",
			"Grace",
			"Nora",
			"Riley",
			"Zoey",
			"Hannah",
			"Hazel",
			"Lily",
			"Ellie",
			"Violet",
			"Lillian",
			"Zoe",
			"Stella",
			"Aurora",
			"Natalie",
			"Emilia",
			"Everly",
			"Leah",
			"Aubrey",
			"Willow",
			"Angelina",
			"Lucy",
			"Audrey",
			"Bella",
			"Nova",
			"Brooklyn",
			"Paisley",
			"Savannah",
			"Claire",
			"Skylar",
			"Isla",
			"Genesis",
			"Naomi",
			"Elena",
			"Caroline",
			"Eliana",
			"Anna",
			"Maya",
			"Valentina",
			"Ruby",
			"Kennedy",
			"Ivy",
			"Ariana",
			"Aaliyah",
			"Cora",
			"Madelyn",
			"Alice",
			"Kinsley",
			"Hailey",
			"Genelia",
			"Allison",
			"Gianna",
			"Serenity",
			"Samantha",
			"Sarah",
			"Autumn",
			"Quinn",
			"Eva",
			"Piper",
			"Sophie",
			"Sadie",
			"Delilah"
	};
	/**
	 * 171 drawable ids, where index i holds the message numbered i + 1.
	 */
	public static int[] messageIds = new int[] {
			DrawableRes.message1,
			DrawableRes.message2,
			DrawableRes.message3,
			DrawableRes.message4,
			DrawableRes.message5,
			DrawableRes.message6,
			DrawableRes.message7,
			DrawableRes.message8,
			DrawableRes.message9,
			DrawableRes.message10,
			DrawableRes.message11,
			DrawableRes.message12,
			DrawableRes.message13,
			DrawableRes.message14,
			DrawableRes.message15,
			DrawableRes.message16,
			DrawableRes.message17,
			DrawableRes.message18,
			DrawableRes.message19,
			DrawableRes.message20,
			DrawableRes.message21,
			DrawableRes.message22,
			DrawableRes.message23,
			DrawableRes.message24,
			DrawableRes.message25,
			DrawableRes.message26,
			DrawableRes.message27,
			DrawableRes.message28,
			DrawableRes.message29,
			DrawableRes.message30,
			DrawableRes.message31,
			DrawableRes.message32,
			DrawableRes.message33,
			DrawableRes.message34,
			DrawableRes.message35,
			DrawableRes.message36,
			DrawableRes.message37,
			DrawableRes.message38,
			DrawableRes.message39,
			DrawableRes.message40,
			DrawableRes.message41,
			DrawableRes.message42,
			DrawableRes.message43,
			DrawableRes.message44,
			DrawableRes.message45,
			DrawableRes.message46,
			DrawableRes.message47,
			DrawableRes.message48,
			DrawableRes.message49,
			DrawableRes.message50,
			DrawableRes.message51,
			DrawableRes.message52,
			DrawableRes.message53,
			DrawableRes.message54,
			DrawableRes.message55,
			DrawableRes.message56,
			DrawableRes.message57,
			DrawableRes.message58,
			DrawableRes.message59,
			DrawableRes.message60,
			DrawableRes.message61,
			DrawableRes.message62,
			DrawableRes.message63,
			DrawableRes.message64,
			DrawableRes.message65,
			DrawableRes.message66,
			DrawableRes.message67,
			DrawableRes.message68,
			DrawableRes.message69,
			DrawableRes.message70,
			DrawableRes.message71,
			DrawableRes.message72,
			DrawableRes.message73,
			DrawableRes.message74,
			DrawableRes.message75,
			DrawableRes.message76,
			DrawableRes.message77,
			DrawableRes.message78,
			DrawableRes.message79,
			DrawableRes.message80,
			DrawableRes.message81,
			DrawableRes.message82,
			DrawableRes.message83,
			DrawableRes.message84,
			DrawableRes.message85,
			DrawableRes.message86,
			DrawableRes.message87,
			DrawableRes.message88,
			DrawableRes.message89,
			DrawableRes.message90,
			DrawableRes.message91,
			DrawableRes.message92,
			DrawableRes.message93,
			DrawableRes.message94,
			DrawableRes.message95,
			DrawableRes.message96,
			DrawableRes.message97,
			DrawableRes.message98,
			DrawableRes.message99,
			DrawableRes.message100,
			DrawableRes.message101,
			DrawableRes.message102,
			DrawableRes.message103,
			DrawableRes.message104,
			DrawableRes.message105,
			DrawableRes.message106,
			DrawableRes.message107,
			DrawableRes.message108,
			DrawableRes.message109,
			DrawableRes.message110,
			DrawableRes.message111,
			DrawableRes.message112,
			DrawableRes.message113,
			DrawableRes.message114,
			DrawableRes.message115,
			DrawableRes.message116,
			DrawableRes.message117,
			DrawableRes.message118,
			DrawableRes.message119,
			DrawableRes.message120,
			DrawableRes.message121,
			DrawableRes.message122,
			DrawableRes.message123,
			DrawableRes.message124,
			DrawableRes.message125,
			DrawableRes.message126,
			DrawableRes.message127,
			DrawableRes.message128,
			DrawableRes.message129,
			DrawableRes.message130,
			DrawableRes.message131,
			DrawableRes.message132,
			DrawableRes.message133,
			DrawableRes.message134,
			DrawableRes.message135,
			DrawableRes.message136,
			DrawableRes.message137,
			DrawableRes.message138,
			DrawableRes.message139,
			DrawableRes.message140,
			DrawableRes.message141,
			DrawableRes.message142,
			DrawableRes.message143,
			DrawableRes.message144,
			DrawableRes.message145,
			DrawableRes.message146,
			DrawableRes.message147,
			DrawableRes.message148,
			DrawableRes.message149,
			DrawableRes.message150,
			DrawableRes.message151,
			DrawableRes.message152,
			DrawableRes.message153,
			DrawableRes.message154,
			DrawableRes.message155,
			DrawableRes.message156,
			DrawableRes.message157,
			DrawableRes.message158,
			DrawableRes.message159,
			DrawableRes.message160,
			DrawableRes.message161,
			DrawableRes.message162,
			DrawableRes.message163,
			DrawableRes.message164,
			DrawableRes.message165,
			DrawableRes.message166,
			DrawableRes.message167,
			DrawableRes.message168,
			DrawableRes.message169,
			DrawableRes.message170,
			DrawableRes.message171
	};
	public static int bonusLimit=5000;
	/**
	 * nextInt(25) + 1 gives 1 to 25, drawn once when the class loads.
	 */
	static int randomOffset = new Random().nextInt(25)+1;
	/**
	 * Ranges from 26,000 to 50,000; an offset of 5 gives 30,000.
	 */
	static int randomBonus = randomOffset*1000 + 25000;
	/**
	 * The last tier stays fixed for the life of the process and can differ on the next launch.
	 */
	public static int[] bonusTiers=new int[]{5000,10000,25000,randomBonus};

	public GameUtils() {
	}

	/**
	 * The size is set in pixels, so BaseActivity.getScaledSize must return a pixel value for
	 * textId. The typeface comes from the shared GamePreferences instance.
	 */
	public void applyTextStyle(int textId, TextView tv){
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseActivity.getScaledSize(textId));
		tv.setTypeface(GamePreferences.getInstance().typeface);
		tv.setAllCaps(true);
	}
	

}
