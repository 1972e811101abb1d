// Stand-in for the Chartboost SDK, which can't be had here: only the members that the game calls.
// It answers through the delegate, posted to the main looper and never from inside the call. An ad
// is ready only once a cache was asked for; a shown one is used up. An impression shows until its
// length has passed (a rewarded video then counts as watched to its end) or the back key closes it.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost
{
	private static final long			IMPRESSION_MILLIS	= 15000;
	/**
	 * Fixed here; Chartboost passes the reward set for the location.
	 */
	private static final int			REWARD				= 1;

	private static ChartboostDelegate	Delegate			= new ChartboostDelegate() {};
	private static final Set<String>	Cached				= new HashSet<String>();
	private static Impression			Showing				= null;

	/**
	 * The id and signature are ignored and nothing is fetched; Chartboost starts a session with
	 * them.
	 */
	public static void startWithAppId( Activity activity, String appId, String appSignature )
	{
		Cached.clear();
		Showing = null;
	}

	public static void setImpressionsUseActivities( boolean useActivities ) {}
	public static void setLoggingLevel( CBLogging.Level level ) {}
	public static void setCustomId( String customId ) {}
	public static void setDelegate( ChartboostDelegate delegate ) { Delegate = delegate; }

	public static void onCreate( Activity activity ) {}
	public static void onStart( Activity activity ) {}
	public static void onResume( Activity activity ) {}
	public static void onPause( Activity activity ) {}
	public static void onStop( Activity activity ) {}
	public static void onDestroy( Activity activity ) {}

	/** Closes the impression that shows, if any, and says whether it took the key. */
	public static boolean onBackPressed()
	{
		final Impression Closed = Showing;
		Showing = null;
		if ( Closed != null )
		{
			post( () -> Closed.close( false ) );
		}
		return Closed != null;
	}

	public static boolean hasInterstitial( String location ) { return Cached.contains( key( false, location ) ); }
	public static boolean hasRewardedVideo( String location ) { return Cached.contains( key( true, location ) ); }
	public static void cacheInterstitial( String location ) { cache( false, location ); }
	public static void cacheRewardedVideo( String location ) { cache( true, location ); }
	public static void showInterstitial( String location ) { show( false, location ); }
	public static void showRewardedVideo( String location ) { show( true, location ); }

	private static String key( boolean video, String location )
	{
		return ( video ? "video/" : "inter/" ) + location;
	}

	private static void post( Runnable task )
	{
		new Handler( Looper.getMainLooper() ).post( task );
	}

	private static void cache( final boolean video, final String location )
	{
		post( () -> {
			Cached.add( key( video, location ) );
			if ( video ) Delegate.didCacheRewardedVideo( location );
			else Delegate.didCacheInterstitial( location );
		} );
	}

	private static void show( final boolean video, final String location )
	{
		// Chartboost asks shouldDisplayRewardedVideo before a video shows, but this never asks the
		// delegate.
		post( () -> {
			if ( !Cached.remove( key( video, location ) ) )
			{
				if ( video ) Delegate.didFailToLoadRewardedVideo( location, CBError.CBImpressionError.NO_AD_FOUND );
				else Delegate.didFailToLoadInterstitial( location, CBError.CBImpressionError.NO_AD_FOUND );
				return;
			}
			// No click or display events come from here, and the impression ends on a timer rather
			// than when the user closes it.
			Showing = new Impression( video, location );
			new Handler( Looper.getMainLooper() ).postDelayed( Showing, IMPRESSION_MILLIS );
		} );
	}

	private static final class Impression implements Runnable
	{
		private final boolean	Video;
		private final String	Location;

		Impression( boolean video, String location )
		{
			Video = video;
			Location = location;
		}

		/** Its length has passed: ends it unless it was closed before. */
		public void run()
		{
			if ( Showing == this )
			{
				Showing = null;
				close( true );
			}
		}

		void close( boolean watchedToEnd )
		{
			if ( Video )
			{
				if ( watchedToEnd ) Delegate.didCompleteRewardedVideo( Location, REWARD );
				Delegate.didCloseRewardedVideo( Location );
				Delegate.didDismissRewardedVideo( Location );
			}
			else
			{
				Delegate.didCloseInterstitial( Location );
				Delegate.didDismissInterstitial( Location );
			}
		}
	}
}
