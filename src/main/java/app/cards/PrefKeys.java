/*
 * String constants naming stored preference entries, plus a guest-name default and one key picked
 * at random when the class loads. Every field is a mutable public static, so a change made
 * anywhere is seen by every reader.
 */
package app.cards;

import java.util.Random;

public abstract class PrefKeys {
	public static String keyBcvc = "bcvc";
	public static String keyPid = "pid";
	public static String keyChips = "I_chips";

	public static String keyDiamonds = "I_diam";
	public static String keyUsername = "I_username";
	/**
	 * A value rather than a key: the name used when no username is set.
	 */
	public static String defaultGuestName = "Guest";
	public static String keyAvatarType = "avtartype";
	public static String keyAvatar = "avtr";
	public static String keySetLevel = "K_setLevel";
	public static String keyScav = "SCAV";

	/**
	 * Drawn once per process from 0 to 15, so keyPrefixed ranges from "a0" to "a15". It can differ
	 * between launches, which means data written under it on one run may be looked up under
	 * another key on the next.
	 */
	private static final int randomSeed = new Random().nextInt(16);
	public static String keyPrefixed = "a" + randomSeed;

	public static String keyHcl = "hcl";
	public static String keyBhwm = "bhwm";
	public static String keyPlTom = "pl_tom";
	public static String keyPlTomTime = "pl_tom_time";
	public static String keyPlNom = "pl_nom";
	public static String keyMagicTimer = "MagicTimer";
	public static String keyMagicIndex = "setMegicIndex";
	public static String keyMusic = "music";
	public static String keySound = "I_sound";
	public static String keyVibration = "I_vibration";
	public static String keyNotifications = "noti";
	public static String keyPurchases = "prchs";
	public static String keyTableColor = "setTableColor";
	public static String keyFcNoc = "fc_noc";
	public static String keyFdToc = "fd_toc";
	public static String keyFdNod = "fd_nod";
	public static String keyFdTod = "fd_tod";
	public static String keyDr1 = "dr1";
	public static String keyDr2 = "dr2";
	public static String keyDr3 = "dr3";
	public static String keyDr4 = "dr4";
	public static String keyDr5 = "dr5";
	public static String keyDr6 = "dr6";
	public static String keyDr7 = "dr7";
	public static String keyDr8 = "dr8";
	public static String keyDr9 = "dr9";
	public static String keyDr10 = "dr10";
	public static String keyIsRated = "I_set_IsRated";
	public static String keyFollowUs = "I_follwus";
	public static String keySlp = "slp";
	public static String keyRateCount = "I_set_ratecount";
	public static String keySpinner = "I_setSpinner";
	public static String keyGameSaved = "I_GameSaved";
	public static String keyIsFromAd ="IsFromAd";

	public static String keyWpUri = "wpUri";
	public static String keyGameWidth = "gameWidth";
	public static String keyGameHeight = "gameHeight";
}
