package com.dorbevel;

/** Ad settings that the home reads: for each place "0" shows none, "1" AdMob, "2" AppLovin MAX. */
public class dorbevel_Ads {
    public static String
            Ads_Native_home = "1",
            Ads_Interstitial_home = "1",
            Admob_Native = "ca-app-pub-3940256099942544/2247696110",
            Admob_Interstitial = "ca-app-pub-3940256099942544/1033173712",
            Applovin_Interstitial = "dorbevel_home_interstitial",
            Applovin_Native_Medium = "dorbevel_home_native_medium";
}
