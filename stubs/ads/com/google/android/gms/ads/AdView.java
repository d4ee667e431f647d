// Stand-in for the ad SDK's banner view (not the real SDK): it serves no ad and stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// no ad service: nothing is loaded
	}
}
