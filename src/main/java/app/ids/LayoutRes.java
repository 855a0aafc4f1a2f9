/*
 * Layout resource ids under the names code uses for inflation; each field is the R.layout id
 * written on its right. A renamed layout file must be renamed on the right-hand side here.
 */
package app.ids;

import com.brasanex.cribbage.R;

/** Layout resource ids. */
public final class LayoutRes {
    public static final int achievementItem = R.layout.achievement_item;
    public static final int activityAchievement = R.layout.activity_achievement;
    /**
     * activityGame and activityAchievement use camelCase, while activity_help, activity_home and
     * the other activity_ fields keep underscores. Both forms are plain ids.
     */
    public static final int activityGame = R.layout.activity_game;
    public static final int activity_help = R.layout.activity_help;
    public static final int activity_home = R.layout.activity_home;
    public static final int activity_instruction_shop = R.layout.activity_instruction_shop;
    public static final int activity_minigame = R.layout.activity_minigame;
    public static final int activity_super_store = R.layout.activity_super_store;
    public static final int avatar_item = R.layout.avatar_item;
    public static final int chips_collection_item = R.layout.chips_collection_item;
    public static final int coinConvertDialog = R.layout.coin_convert_dialog;
    public static final int dailyRewardDialog = R.layout.daily_reward_dialog;
    public static final int dialog_magic_coins = R.layout.dialog_magic_coins;
    public static final int dual_text_banner = R.layout.dual_text_banner;
    public static final int e = R.layout.e;
    public static final int free_diamonds_popup = R.layout.free_diamonds_popup;
    public static final int handHintDialog = R.layout.hand_hint_dialog;
    public static final int handHintItem = R.layout.hand_hint_item;
    public static final int help_row = R.layout.help_row;
    public static final int i = R.layout.i;
    public static final int itemFreeCoin = R.layout.item_free_coin;
    public static final int itemMoreGames = R.layout.item_more_games;
    public static final int itemStoreDialog = R.layout.item_store_dialog;
    public static final int messageDialog = R.layout.message_dialog;
    /**
     * nativeAd, nativeAdDialog and nativeAdView are three distinct layouts.
     */
    public static final int nativeAd = R.layout.native_ad;
    public static final int nativeAdDialog = R.layout.native_ad_dialog;
    public static final int nativeAdView = R.layout.native_ad_view;
    public static final int optionsDialog = R.layout.options_dialog;
    /**
     * popupFreeCoin and itemFreeCoin are two separate layouts, as are popupMoreGames and
     * itemMoreGames. They are not aliases of each other.
     */
    public static final int popupFreeCoin = R.layout.popup_free_coin;
    public static final int popupMoreGames = R.layout.popup_more_games;
    /**
     * popupRemoveAds is not the camelCase twin of popup_remove_ads. It points at
     * popup_remove_ads_2, a different layout, so the two constants inflate different views.
     */
    public static final int popupRemoveAds = R.layout.popup_remove_ads_2;
    public static final int popup_remove_ads = R.layout.popup_remove_ads;
    public static final int rewardDialog = R.layout.reward_dialog;
    public static final int rewardPopup = R.layout.reward_popup;
    public static final int roomPickDialog = R.layout.room_pick_dialog;
    public static final int roundResultDialog = R.layout.round_result_dialog;
    public static final int roundResultPage = R.layout.round_result_page;
    public static final int sharePopup = R.layout.share_popup;
    public static final int socialFollowDialog = R.layout.social_follow_dialog;
    public static final int spinner = R.layout.spinner;
    public static final int storeItemRow = R.layout.store_item_row;
    public static final int store_item = R.layout.store_item;
    public static final int text_banner = R.layout.text_banner;
    public static final int user_profile = R.layout.user_profile;
}
