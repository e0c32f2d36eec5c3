/* Stand-in for Google Mobile Ads' RewardItem: the reward for a rewarded ad watched to the end. */
package com.google.android.gms.ads.rewarded;

/**
 * No getAmount or getType, unlike the real interface.
 */
public interface RewardItem {
}
