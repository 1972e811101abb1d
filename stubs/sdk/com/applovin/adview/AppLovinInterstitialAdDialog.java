// Stand-in for the AppLovin SDK's interstitial: showing an ad reports it displayed, and hidden once
// its length has passed, posted to the main looper and never from inside the call.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog
{
	private static final long			SHOW_MILLIS	= 15000;

	private AppLovinAdDisplayListener	Listener	= null;

	public void setAdDisplayListener( AppLovinAdDisplayListener listener )
	{
		Listener = listener;
	}

	/**
	 * Draws nothing and hides on a timer, where AppLovin waits for the user to close it.
	 */
	public void showAndRender( final AppLovinAd ad )
	{
		Handler Main = new Handler( Looper.getMainLooper() );
		Main.post( () -> Listener.adDisplayed( ad ) );
		Main.postDelayed( () -> Listener.adHidden( ad ), SHOW_MILLIS );
	}
}
