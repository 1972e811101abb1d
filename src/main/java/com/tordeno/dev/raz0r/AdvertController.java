/*
 * Passes the engine's advert calls on to the network wrappers, which are kept in two lists. Cache
 * requests go to every provider of the chosen kind, while readiness checks and showing use the
 * first ready provider in enabling order, so a network enabled earlier wins. Lifecycle and
 * back-key calls go to both lists, interstitial providers first. The Started and Finished methods
 * are how providers pass results back to the engine's natives.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's one way to the advert networks. Providers are kept in the order they were enabled,
 * interstitial and rewarded video ones apart; the engine's calls pick the list with Video.
 */
public class AdvertController
{
	/** What each network's Ads_ class does for the controller. */
	public interface AdvertBase
	{
		boolean CacheAd( Activity parent );
		boolean CanDoAd( Activity parent );
		boolean ShowAd( Activity parent );
		boolean SetCustomID( Activity parent, String ID );
		void onStart( Activity parent );
		void onStop( Activity parent );
		void onDestroy( Activity parent );
		void onPause( Activity parent );
		void onResume( Activity parent );
		boolean onBackPressed();
	}

	private final List<AdvertBase>	InterstitialProviders	= new ArrayList<AdvertBase>();
	private final List<AdvertBase>	VideoProviders			= new ArrayList<AdvertBase>();

	public void AddProvider( AdvertBase Provider, boolean Video )
	{
		// The list does not check for duplicates; an object added to both lists, or twice to one,
		// gets each lifecycle call once per entry.
		Providers( Video ).add( Provider );
	}

	private List<AdvertBase> Providers( boolean Video )
	{
		return Video ? VideoProviders : InterstitialProviders;
	}

	private List<AdvertBase> AllProviders()
	{
		// A fresh copy is built on every call, so a provider added during a lifecycle pass is not
		// visited in that pass, and the lists are never modified while they are being iterated.
		List<AdvertBase> All = new ArrayList<AdvertBase>( InterstitialProviders );
		All.addAll( VideoProviders );
		return All;
	}

	/** Every provider of the kind caches; true when any of them took the request. */
	public boolean CacheAd( Activity parent, boolean Video )
	{
		boolean Result = false;
		for ( AdvertBase Provider : Providers( Video ) )
		{
			// |= is used rather than || so every provider is asked even after one returns true;
			// with no providers the result is false.
			Result |= Provider.CacheAd( parent );
		}
		return Result;
	}

	/** The first provider of the kind, in the order enabled, that has an ad ready; null if none. */
	private AdvertBase FirstReady( Activity parent, boolean Video )
	{
		for ( AdvertBase Provider : Providers( Video ) )
		{
			if ( Provider.CanDoAd( parent ) )
			{
				return Provider;
			}
		}
		return null;
	}

	public boolean CanDoAd( Activity parent, boolean Video )
	{
		return FirstReady( parent, Video ) != null;
	}

	public boolean ShowAd( Activity parent, boolean Video )
	{
		AdvertBase Provider = FirstReady( parent, Video );
		// Only the first ready provider is tried; if its ShowAd fails, the call returns false and
		// does not fall back to the next ready one.
		return Provider != null && Provider.ShowAd( parent );
	}

	public boolean SetCustomID( Activity parent, String ID )
	{
		boolean Result = false;
		for ( AdvertBase Provider : AllProviders() )
		{
			Result |= Provider.SetCustomID( parent, ID );
		}
		return Result;
	}

	public void onStart( Activity parent )		{ for ( AdvertBase Provider : AllProviders() ) Provider.onStart( parent ); }
	public void onResume( Activity parent )		{ for ( AdvertBase Provider : AllProviders() ) Provider.onResume( parent ); }
	public void onPause( Activity parent )		{ for ( AdvertBase Provider : AllProviders() ) Provider.onPause( parent ); }
	public void onStop( Activity parent )		{ for ( AdvertBase Provider : AllProviders() ) Provider.onStop( parent ); }
	public void onDestroy( Activity parent )	{ for ( AdvertBase Provider : AllProviders() ) Provider.onDestroy( parent ); }

	/** True when a provider took the back key. */
	public boolean onBackPressed()
	{
		for ( AdvertBase Provider : AllProviders() )
		{
			// The loop stops at the first provider that takes the key, so later providers never
			// see it.
			if ( Provider.onBackPressed() )
			{
				return true;
			}
		}
		return false;
	}

	public void InterstitialStarted( int Result )	{ RazorNativeActivity.Adverts_InterstitialStarted( Result ); }
	public void InterstitialFinished( int Result )	{ RazorNativeActivity.Adverts_InterstitialFinished( Result ); }
	public void VideoStarted( int Result )			{ RazorNativeActivity.Adverts_VideoStarted( Result ); }
	public void VideoFinished( int Result )			{ RazorNativeActivity.Adverts_VideoFinished( Result ); }
}
