// Stand-in for the Google Mobile Ads banner view (the ads library is not served):
// a blank view with the members BaseGpsActivity calls; it loads and shows no ad and
// takes no room in a wrap_content slot.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String unitId) {
	}

	/**
	 * Unlike here, real loadAd throws without size or unit id.
	 */
	public void loadAd(AdRequest request) {
	}
}
