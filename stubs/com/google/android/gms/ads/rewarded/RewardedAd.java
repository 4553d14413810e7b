// Stand-in for the ad library's rewarded ad, which the app declares and never loads.
package com.google.android.gms.ads.rewarded;

public class RewardedAd {
}
