/*
 * Holds string IDs for advertising placements, as the Chinese notes on several of them say, plus
 * one key name and two integer bounds for a video duration setting. Every member is a public
 * static final constant, so readers take the values straight from the class and nothing here
 * changes at run time.
 */
package com.fensato.zidian;

public class Constants {
    /**
     * 应用在联盟平台上的APPID。
     */
    public static final String APPID = "YOUR_APP_ID";
    /**
     * 广点通推广位ID。
     */
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";

    public static final String NativeExpressSupportVideoPosID ="YOUR_NATIVE_EXPRESS_SUPPORT_VIDEO_POS_ID";

    public static final String InterteristalPosID ="YOUR_INTERSTITIAL_POS_ID";

    public static final String UNIFIED_BANNER_POS_ID="YOUR_UNIFIED_BANNER_POS_ID";

    public static final String UNIFIED_INTERSTITIAL_ID_ONLY_SMALL = "YOUR_INTERSTITIAL_POS_ID";
    public static final String UNIFIED_INTERSTITIAL_ID_LARGE_SMALL = "YOUR_UNIFIED_INTERSTITIAL_LARGE_SMALL_POS_ID";
    public static final String NativeUnifiedVerticalPosID = "YOUR_NATIVE_UNIFIED_VERTICAL_POS_ID";

    public static final String  NativePosID = "YOUR_NATIVE_POS_ID";		//原生广告位ID
    public static final String  SplashPosID = "YOUR_SPLASH_POS_ID";		//开屏广告位ID
    public static final String  RewardVideoADPosIDSupportH = "YOUR_REWARD_VIDEO_SUPPORT_H_POS_ID";	//激励式视频广告位ID
    public static final String  RewardVideoADPosIDUnsupportH = "YOUR_REWARD_VIDEO_UNSUPPORT_H_POS_ID";//激励式视频广告位ID
    public static final String  ContentADPosID = "YOUR_CONTENT_AD_POS_ID";				//内容联盟广告位ID
    public static final String  IEGRewardVideoADPosID = "YOUR_IEG_REWARD_VIDEO_POS_ID";//激励式视频广告位ID
    public static final String  NativeUnifiedPosID = "YOUR_NATIVE_UNIFIED_POS_ID";      //原生广告位ID（详细版）

    public static final String NativeVideoPosID= "YOUR_NATIVE_VIDEO_POS_ID";
    public static final String NativeExpressPosID = "YOUR_NATIVE_EXPRESS_POS_ID";

    /**
     * Unlike the fields above, this holds a key name rather than a placement ID.
     */
    public static final String POS_ID = "pos_id";

    /**
     * Key name for a maximum video duration value; the two ints below bound that setting from 5 to
     * 60, and this class does not fix the unit.
     */
    public static final String MAX_VIDEO_DURATION="maxVideoDuration";
    public static final int VIDEO_DURATION_SETTING_MIN=5;
    public static final int VIDEO_DURATION_SETTING_MAX=60;
}
