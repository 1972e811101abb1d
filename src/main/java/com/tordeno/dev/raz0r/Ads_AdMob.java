/*
 * Wraps one AdMob InterstitialAd for AdvertController: CacheAd starts a load unless an ad is
 * already loaded or loading, CanDoAd reports whether an ad is loaded, and ShowAd shows it. Opening
 * and closing reach the engine as InterstitialStarted(1) and InterstitialFinished(1) through
 * RazorNativeActivity.advertController. The lifecycle hooks do nothing, and the back key is never
 * taken.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob interstitials. This object is the interstitial's listener; the next ad is asked for once
 * the shown one closes.
 */
public class Ads_AdMob extends AdListener implements AdvertController.AdvertBase
{
	private final InterstitialAd	Interstitial;
	private final AdRequest			Request;

	public Ads_AdMob( Activity parent, String InterstitialAdUnitID, AdRequest request )
	{
		RazorNativeActivity.Debug( "AdMob ads added" );
		// Request is kept and reused for every load, so the request given at enabling time sets up
		// every later interstitial.
		Request = request != null ? request : new AdRequest.Builder().build();
		Interstitial = new InterstitialAd( parent );
		Interstitial.setAdUnitId( InterstitialAdUnitID );
		Interstitial.setAdListener( this );
	}

	public boolean CacheAd( Activity parent )
	{
		boolean	Result = true;
		try
		{
			// Skipping while an ad is loaded or loading keeps at most one load in flight, so
			// repeated CacheAd calls start no second load and never replace a loaded ad; they
			// still return true.
			if ( !Interstitial.isLoaded() && !Interstitial.isLoading() )
			{
				Interstitial.loadAd( Request );
			}
		}
		catch( Exception e )
		{
			RazorNativeActivity.Debug( "AdMob loadAd failed, " + e.getMessage() );
			Result = false;
		}
		return Result;
	}

	public boolean CanDoAd( Activity parent )
	{
		return Interstitial.isLoaded();
	}

	public boolean ShowAd( Activity parent )
	{
		boolean	Result = false;
		try
		{
			if ( Interstitial.isLoaded() )
			{
				Interstitial.show();
				Result = true;
			}
		}
		catch( Exception e )
		{
			RazorNativeActivity.Debug( "AdMob show failed, " + e.getMessage() );
		}
		return Result;
	}

	public boolean SetCustomID( Activity parent, String ID )
	{
		return true;
	}

	@Override
	public void onAdFailedToLoad( int errorCode )
	{
		// A failed load is only logged; nothing loads again until the next CacheAd call.
		RazorNativeActivity.Debug( "AdMob onAdFailedToLoad " + errorCode );
	}

	@Override
	public void onAdOpened()
	{
		RazorNativeActivity.advertController.InterstitialStarted( 1 );
	}

	@Override
	public void onAdClosed()
	{
		RazorNativeActivity.advertController.InterstitialFinished( 1 );
		// parent is never used here, which is why null can be passed.
		CacheAd( null );
	}

	public void onStart( Activity parent ) {}
	public void onStop( Activity parent ) {}
	public void onDestroy( Activity parent ) {}
	public void onPause( Activity parent ) {}
	public void onResume( Activity parent ) {}

	public boolean onBackPressed()
	{
		return false;
	}
}
