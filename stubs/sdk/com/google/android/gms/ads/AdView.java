// Stand-in for the Google Mobile Ads SDK's banner view, which needs the ad service: a plain solid
// block of the banner's size, blank until an ad is loaded into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	private static final int	LOADED_COLOUR	= 0xff2e7d32;

	private AdSize				Size			= AdSize.BANNER;

	public AdView( Context context )
	{
		super( context );
	}

	public void setAdSize( AdSize size ) { Size = size; }
	public void setAdUnitId( String adUnitId ) {}

	/**
	 * Only tints the view; Google's fetches an ad and needs a unit id set first.
	 */
	public void loadAd( AdRequest request )
	{
		setBackgroundColor( LOADED_COLOUR );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		float Density = getResources().getDisplayMetrics().density;
		setMeasuredDimension( Math.round( Size.getWidth() * Density ), Math.round( Size.getHeight() * Density ) );
	}
}
