// Stand-in for the ad SDK's interstitial (not the real SDK): it serves no ad, so isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// no ad service: nothing is loaded
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
