/* Stand-in for Google Mobile Ads' LoadAdError; requests to this stand-in are always filled. */
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the real error.
 */
public class LoadAdError {
}
