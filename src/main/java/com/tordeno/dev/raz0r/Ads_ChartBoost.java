/*
 * Connects the Chartboost SDK to the shared AdvertController contract. The outer class handles
 * interstitials and the inner class handles rewarded videos. Both kinds of ad report through this
 * one delegate object, because the constructor registers it with Chartboost. A caching flag on
 * each class marks a cache request that is still in flight: it is set when a cache is requested
 * and cleared by the SDK callbacks for loaded, failed or dismissed ads. While that flag is set,
 * ShowAd refuses to show. Dismiss callbacks report the result to
 * RazorNativeActivity.advertController and then request the next ad, so an ad is normally waiting
 * for the following show.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class Ads_ChartBoost extends ChartboostDelegate implements AdvertController.AdvertBase
{
	/**
	 * True between cacheInterstitial and the matching didCache, didFailToLoad or dismiss callback.
	 */
	private boolean						CachingInterAdverts	= false;
	private String						CustomID			= "1";
	
	private static final String			INTER_LOCATION		= "inter";
	private static final String			VIDEO_LOCATION		= "video";
	
	/**
	 * A single video handler is created with the outer object because the Chartboost delegate
	 * callbacks below update its flags directly.
	 */
	public Ads_ChartBoost_VIDEO						VideoAdverts		= new Ads_ChartBoost_VIDEO();
			
	public Ads_ChartBoost( Activity parent, String AppID, String Signature )
	{
        Debug( "Chartboost ads added" );
        
        Chartboost.startWithAppId( parent, AppID, Signature );
        Chartboost.setImpressionsUseActivities( true );
        Chartboost.setLoggingLevel( CBLogging.Level.NONE );
        // The delegate is registered before Chartboost.onCreate, so every interstitial and video
        // callback reaches this object.
        Chartboost.setDelegate( this );
        Chartboost.onCreate( parent );
	}
	
	public void onDestroy( Activity parent )
	{
		Chartboost.onDestroy( parent );
	}
	
	public void onStart( Activity parent )
	{
		Chartboost.onStart( parent );
	}
	
	public void onStop( Activity parent )
	{
		Chartboost.onStop( parent );
	}
	
	public void onPause( Activity parent )
	{
		Chartboost.onPause( parent );
	}
	
	public void onResume( Activity parent )
	{
		Debug( "ChartBoost onresume" );
		Chartboost.onResume( parent );
	}
	
	public boolean onBackPressed()
	{
		Debug( "ChartBoost_backpressed" );
		return Chartboost.onBackPressed();
	}
	
	public boolean CacheAd( Activity parent )
	{
		// The activity is ignored, which lets the dismiss callback re-cache without one.
		return CacheAd();
	}
	
	private boolean CacheAd()
	{
		// Returns true both when a request is sent and when nothing needs sending. It returns
		// false only if the SDK throws.
		boolean	Result = true;
		try
		{
			// Example: right after a dismiss, the flag is false and hasInterstitial is false, so
			// one request is sent and the flag becomes true. A second call is then skipped until a
			// callback clears the flag.
			if ( !CachingInterAdverts && !Chartboost.hasInterstitial( INTER_LOCATION ) )
			{
				Chartboost.cacheInterstitial( INTER_LOCATION );
				CachingInterAdverts = true;
			}
		}
		catch( Exception e )
		{
			Result = false;
		}
		return Result;
	}
	
	public boolean CanDoAd( Activity parent )
	{
		boolean	Result = false;
		
		try
		{
			Result = Chartboost.hasInterstitial( INTER_LOCATION );
		}
		catch( Exception e )
		{
			Debug( "ChartBoost_isVideoAvailable() failed, " + e.getMessage() );
		}
		return Result;
	}
	
	public boolean ShowAd( Activity parent )
	{
		boolean Result = false;
		
		try
		{
			// Only an in-flight cache blocks showing; hasInterstitial is not checked here. The
			// start is reported with result 1 as soon as showInterstitial returns.
			if ( !CachingInterAdverts )
			{
				Chartboost.showInterstitial( INTER_LOCATION );
				RazorNativeActivity.advertController.InterstitialStarted( 1 );
				Result = true;
			}
		}
		catch( Exception e )
		{
		}
		return Result;
	}
	
	public boolean SetCustomID( Activity parent, String ID )
	{
		// The ID is only stored. Unlike the video handler, the interstitial handler does not pass
		// it to Chartboost.
		CustomID = ID;
		return true;
	}
	
	@Override
	public void didFailToLoadInterstitial( String location, CBError.CBImpressionError error )
	{
		Debug( "didFailToLoadInterstitial "+location+" "+error.toString() );
		// Clearing the flag lets the next CacheAd call retry the request.
		CachingInterAdverts = false;
	}

	@Override
	public void didFailToLoadRewardedVideo( String location, CBError.CBImpressionError error )
	{
		Debug( "didFailToLoadRewardedVideo "+location+" "+error.toString() );
		VideoAdverts.CachingVideoAdverts = false;
		// The watched flag is cleared as well, so a failed load cannot report a reward.
		VideoAdverts.didWatchAllTheVideo = false;
	}
	
	@Override
	public void didDismissInterstitial( String location )
	{
		Debug( "didDismissInterstitial" );
		// Reports the finished interstitial with result 1, then requests the next one straight
		// away.
		AdvertDone( 1 );
		CacheAd();
	}
	
	@Override
	public void didCompleteRewardedVideo( String location, int reward )
	{
		// Read later by didDismissRewardedVideo to choose 1 or 0 as the finish result.
		VideoAdverts.didWatchAllTheVideo = true;
	}
	
	@Override
	public void didDismissRewardedVideo( String location )
	{
		Debug( "didDismissRewardedVideo" );
		VideoAdverts.AdvertDone( VideoAdverts.didWatchAllTheVideo );
		// Passing null is fine because the video CacheAd never reads its activity argument.
		VideoAdverts.CacheAd( null );
	}
	
	@Override
	public void didCloseInterstitial( String location )
	{
		Debug( "didCloseInterstitial" );
	}
	
	@Override
	public void didCloseRewardedVideo( String location )
	{
		Debug( "didCloseRewardedVideo" );
	}
	
	@Override
	public void didClickInterstitial( String location )
	{
		Debug( "didClickInterstitial" );
	}

	@Override
	public void didClickRewardedVideo( String location )
	{
		Debug( "didClickInterstitial" );
	}
	
	@Override
	public void didCacheInterstitial( String location )
	{
		// Clearing the flag is what lets ShowAd go ahead once the ad is loaded.
		CachingInterAdverts = false;
	}
	
	@Override
	public void didCacheRewardedVideo(String location) 
	{
		Debug( "CHARTBOOST VIDEO : CACHED VIDEO AD" );
		VideoAdverts.CachingVideoAdverts  = false;
	}
	
	@Override
	public boolean shouldDisplayRewardedVideo( String location )
	{
		Debug( "ShouldDisplayRewardedVideo" );
		// Every rewarded video is allowed to display.
		return true;
	}
	
	private void AdvertDone( int result )
	{
		CachingInterAdverts = false;
		RazorNativeActivity.advertController.InterstitialFinished( result );
	}
	
	private void Debug( String message, Object... params )
	{
		// The message is used as a format string for params, so a literal percent sign in it is
		// read as a format specifier.
		RazorNativeActivity.DebugID( "raz0r", String.format( message, params ) );
	}
	

	/**
	 * Rewarded-video handler. It has no Chartboost session work of its own: the outer class
	 * forwards lifecycle events to the SDK, so the lifecycle methods here are empty.
	 */
	public class Ads_ChartBoost_VIDEO implements AdvertController.AdvertBase
	{
		private String						CustomID			= "1";
		private boolean						didWatchAllTheVideo	= false;
		private boolean						CachingVideoAdverts	= false;
	
		public boolean CacheAd( Activity parent )
		{
			// Returns true when a video is already cached or being cached. It returns false only
			// if the SDK throws.
			boolean	Result = true;
			
			if ( !Chartboost.hasRewardedVideo( VIDEO_LOCATION ) && !CachingVideoAdverts )
			{
				try
				{
					if ( !CachingVideoAdverts && !Chartboost.hasRewardedVideo( VIDEO_LOCATION ) )
					{
						Debug( "Ads_ChartBoost caching RewardedVideo" );
						Chartboost.cacheRewardedVideo( VIDEO_LOCATION );
						CachingVideoAdverts = true;
					}
				}
				catch( Exception e )
				{
					Result = false;
					Debug( "caching RewardedVideo failed! "+e );
				}
			}
			return Result;
		}
		
		public boolean CanDoAd( Activity parent )
		{
			boolean Result = false;
			try
			{
				Result = Chartboost.hasRewardedVideo( VIDEO_LOCATION );
			}
			catch( Exception e )
			{
				Debug( "ChartBoost_isVideoAvailable() failed, " + e.getMessage() );
			}
			return Result;
		}
		
		public boolean ShowAd( Activity parent )
		{
			boolean Result = false;
			Debug( "Ads_ChartBoost_VIDEO.ShowAd" );
			try
			{
				if ( CachingVideoAdverts )
				{
					Debug( "Ads_ChartBoost_VIDEO.ShowAd still caching" );
				}
				else
				{
					// The watched flag is reset before each show so an earlier completion cannot
					// be carried into this video's result.
					didWatchAllTheVideo = false;
					Chartboost.showRewardedVideo( VIDEO_LOCATION );
					RazorNativeActivity.advertController.VideoStarted( 1 );
					Debug( "Ads_ChartBoost_VIDEO.ShowAd showing" );
					Result = true;
				}
			}
			catch( Exception e )
			{
			}
			return Result;
		}

		public boolean SetCustomID( Activity parent, String ID )
		{
			CustomID = ID;
			Debug( "Ads_ChartBoost_VIDEO.SetCustomId to "+ID );
			// Unlike the interstitial handler, the video handler forwards the ID to Chartboost.
			Chartboost.setCustomId( ID );
			return true;
		}
		
		public void	AdvertDone( boolean result )
		{
			CachingVideoAdverts = false;
			// Example: with a fully watched video the result is true, so VideoFinished(1) is sent;
			// otherwise VideoFinished(0).
			RazorNativeActivity.advertController.VideoFinished( result? 1:0 );
		}

		public void onStart( Activity parent )
		{
		}
		
		public void onStop( Activity parent )
		{
		}
		
		public void onDestroy( Activity parent )
		{
		}
		
		public void onPause( Activity parent )
		{
		}
		
		public void onResume( Activity parent )
		{
		}
		
		public boolean onBackPressed()
		{
			// Returning false leaves the back press unconsumed.
			return false;
		}
	}
}
