/* Stand-in for the Google Mobile Ads SDK, which no registry serves: the app only names this type. */
package com.google.android.gms.ads;

/**
 * This stub is no View, unlike the SDK's AdView.
 */
public class AdView {
}
