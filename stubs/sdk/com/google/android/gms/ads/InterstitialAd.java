// Stand-in for the Google Mobile Ads SDK's interstitial, which needs the ad service: only the
// members that the game calls. It answers through its listener, posted to the main looper and never
// from inside the call: a load reports loaded, and a show of a loaded ad reports opened and, once
// its length has passed, closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd
{
	private static final long	SHOW_MILLIS	= 15000;

	private final Handler		Main		= new Handler( Looper.getMainLooper() );
	private AdListener			Listener	= new AdListener() {};
	private boolean				Loading		= false;
	private boolean				Loaded		= false;

	public InterstitialAd( Context context ) {}

	/**
	 * Ignored here; Google's loadAd throws unless an id was set.
	 */
	public void setAdUnitId( String adUnitId ) {}
	public void setAdListener( AdListener listener ) { Listener = listener; }
	public boolean isLoading() { return Loading; }
	public boolean isLoaded() { return Loaded; }

	public void loadAd( AdRequest request )
	{
		Loading = true;
		Main.post( () -> {
			Loading = false;
			Loaded = true;
			Listener.onAdLoaded();
		} );
	}

	public void show()
	{
		if ( Loaded )
		{
			Loaded = false;
			Main.post( () -> Listener.onAdOpened() );
			// Closed comes after a fixed time; Google's waits for the user.
			Main.postDelayed( () -> Listener.onAdClosed(), SHOW_MILLIS );
		}
	}
}
