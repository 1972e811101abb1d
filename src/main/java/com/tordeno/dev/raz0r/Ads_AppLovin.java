/*
 * Drives AppLovin interstitials for AdvertController with two fields of state: CachingInterAdverts
 * marks a load in flight, and LoadedAd holds the received ad until ShowAd hands it to the one
 * dialog. CacheAd asks the ad service only when neither field is set. The load listener clears the
 * flag and either stores the ad or logs the failure. The display listener reports start and finish
 * to the engine with result 1.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * AppLovin interstitials. This object is the load and the display listener: an ad is held from
 * adReceived until it is shown, and the next one is asked for once it is hidden.
 */
public class Ads_AppLovin implements AdvertController.AdvertBase, AppLovinAdLoadListener, AppLovinAdDisplayListener
{
	private final AppLovinSdk					Sdk;
	private final AppLovinInterstitialAdDialog	InterstitialDialog;
	private AppLovinAd							LoadedAd			= null;
	private boolean								CachingInterAdverts	= false;

	public Ads_AppLovin( Activity parent )
	{
		RazorNativeActivity.Debug( "AppLovin ads added" );
		Sdk = AppLovinSdk.getInstance( parent );
		InterstitialDialog = AppLovinInterstitialAd.create( Sdk, parent );
		InterstitialDialog.setAdDisplayListener( this );
	}

	public boolean CacheAd( Activity parent )
	{
		boolean	Result = true;
		try
		{
			// Both checks keep one ad at a time: a CacheAd call made while a load is pending or an
			// ad is waiting returns true without asking again.
			if ( !CachingInterAdverts && LoadedAd == null )
			{
				Sdk.getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, this );
				// If loadNextAd throws, the flag stays false, so the next CacheAd call can try
				// again.
				CachingInterAdverts = true;
			}
		}
		catch( Exception e )
		{
			RazorNativeActivity.Debug( "AppLovin loadNextAd failed, " + e.getMessage() );
			Result = false;
		}
		return Result;
	}

	public boolean CanDoAd( Activity parent )
	{
		return LoadedAd != null;
	}

	public boolean ShowAd( Activity parent )
	{
		boolean	Result = false;
		try
		{
			if ( LoadedAd != null )
			{
				// A shown ad is used up; adHidden asks for the next one.
				AppLovinAd Ad = LoadedAd;
				LoadedAd = null;
				// If showAndRender throws, the ad has already been cleared and Result stays false;
				// no adHidden follows, so only a later CacheAd call loads again.
				InterstitialDialog.showAndRender( Ad );
				Result = true;
			}
		}
		catch( Exception e )
		{
			RazorNativeActivity.Debug( "AppLovin showAndRender failed, " + e.getMessage() );
		}
		return Result;
	}

	public boolean SetCustomID( Activity parent, String ID )
	{
		return true;
	}

	@Override
	public void adReceived( AppLovinAd ad )
	{
		LoadedAd = ad;
		CachingInterAdverts = false;
	}

	@Override
	public void failedToReceiveAd( int errorCode )
	{
		RazorNativeActivity.Debug( "AppLovin failedToReceiveAd " + errorCode );
		// Clearing the flag without setting LoadedAd lets the next CacheAd call retry.
		CachingInterAdverts = false;
	}

	@Override
	public void adDisplayed( AppLovinAd ad )
	{
		RazorNativeActivity.advertController.InterstitialStarted( 1 );
	}

	@Override
	public void adHidden( AppLovinAd ad )
	{
		RazorNativeActivity.advertController.InterstitialFinished( 1 );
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
