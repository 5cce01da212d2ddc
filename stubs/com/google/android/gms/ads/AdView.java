// Stand-in for the ad service's banner view: the members MySpeed calls, serving no ads and fetching nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// It serves no ads, so it takes no room from the screen.
		setMeasuredDimension(0, 0);
	}

	public void setAdSize(AdSize adSize)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	/**
	 * Checks nothing; the real loadAd throws if no size or unit ID is set.
	 */
	public void loadAd(AdRequest adRequest)
	{
	}

	public void resume()
	{
	}

	public void pause()
	{
	}

	public void destroy()
	{
	}
}
