/*
 * Rewarded-video adapter for Vungle behind the AdvertController contract. The SDK is set up
 * lazily, on the first CacheAd or ShowAd call. The event listener stores whether the last view
 * completed and, when the ad ends, reports 1 or 0 through RazorNativeActivity's static advert
 * methods. Pause and resume are forwarded only after initialisation has succeeded.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class Ads_Vungle implements AdvertController.AdvertBase
{
	/**
	 * Written by onVideoView and read by onAdEnd. ShowAd does not reset it, so it keeps the
	 * previous value until the next onVideoView arrives.
	 */
	private boolean							didcomplete			= false;
	private String							CustomID			= "1";
	private String							AppID				= "1";
	
	private VunglePub						vunglePub			= null;
	private Activity						mainActivity		= null;
	
	private final EventListener				vungleDefaultListener	= new EventListener()
	{
		@Override
		public void onAdEnd( boolean wasclicked )
		{
			if ( didcomplete )
			{
				RazorNativeActivity.Debug( "onAdEnd completed video" );
				// A completed view reports 1 and any other ending reports 0, whether or not the ad
				// was clicked.
				RazorNativeActivity.Adverts_VideoFinished( 1 );
			}
			else
			{
				RazorNativeActivity.Debug( "onAdEnd failed to complete video" );
				RazorNativeActivity.Adverts_VideoFinished( 0 );
			}
		}
		
		@Override
		public void onAdStart()
		{
			RazorNativeActivity.Debug( "onAdStart" );
			// The video start is reported from this callback rather than from ShowAd.
			RazorNativeActivity.Adverts_VideoStarted( 1 );
		}
		
		@Override
		public void onAdUnavailable( String reason )
		{
		}
		
		@Override
		public void onAdPlayableChanged( boolean isAdPlayable )
		{
			if ( isAdPlayable )
			{
				RazorNativeActivity.Debug( "onAdPlayableChanged is true" );
			}
			else
			{
				RazorNativeActivity.Debug( "onAdPlayableChanged is false" );
			}
		}
		
		@Override
		public void onVideoView( boolean isCompletedView, int watchedMillis, int videoDurationMillis )
		{
			didcomplete = isCompletedView;
		}
	};
	

	public Ads_Vungle( Activity parent, String TheAppID )
	{
		AppID = TheAppID;
		mainActivity = parent;
	}
	
	/**
	 * Returns false only when getInstance yields null. After one successful setup, later calls
	 * skip init and the listener registration.
	 */
	public boolean	InitIfRequired()
	{
		if ( vunglePub == null )
		{
			vunglePub = VunglePub.getInstance();
			if ( vunglePub != null )
			{
				vunglePub.init( mainActivity, AppID );
				vunglePub.setEventListeners( vungleDefaultListener );
				RazorNativeActivity.Debug( "Vungle initialised" );
			}
			else
			{
				RazorNativeActivity.Debug( "Vungle failed to initialised" );
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean CacheAd( Activity parent )
	{
		// The result of initialisation is ignored, so this always returns true and never preloads
		// an ad itself.
		InitIfRequired();
		return true;
	}

	@Override
	public boolean CanDoAd( Activity parent )
	{
		boolean Result = false;
		
		// Before initialisation this returns false without touching the SDK.
		if ( vunglePub != null )
		{
			try
			{
				Result = vunglePub.isAdPlayable();
			}
			catch( Exception e )
			{
				RazorNativeActivity.Debug( "VunglePub_isVideoAvailable() failed, " + e.getMessage() );
			}
		}
		return Result;
	}

	@Override
	public boolean ShowAd( Activity parent )
	{
		if ( InitIfRequired() )
		{
			try
			{
				AdConfig overrideConfig = new AdConfig();
				// Makes the video incentivized and sets the text of the dialog shown if the user
				// tries to close early.
				overrideConfig.setIncentivized( true );
				overrideConfig.setIncentivizedCancelDialogTitle( "Careful!" );
				overrideConfig.setIncentivizedCancelDialogBodyText( "If the video isn't completed you won't get your reward! Are you sure you want to close early?" );
				overrideConfig.setIncentivizedCancelDialogCloseButtonText( "Close" );
				overrideConfig.setIncentivizedCancelDialogKeepWatchingButtonText( "Keep Watching" );
				
				vunglePub.playAd( overrideConfig );
				// True means only that playAd returned without throwing. The actual start and end
				// arrive through the listener.
				return true;
			}
			catch( Exception e )
			{
				RazorNativeActivity.Debug( "VunglePub_Display("+CustomID+") failed, " + e.getMessage() );
			}
		}
		return false;
	}

	@Override
	public boolean SetCustomID( Activity parent, String ID )
	{
		// The ID appears only in the failure log message of ShowAd.
		CustomID = ID;
		return true;
	}

	@Override
	public void onStart( Activity parent )
	{
	}

	@Override
	public void onStop( Activity parent )
	{
	}

	@Override
	public void onDestroy( Activity parent )
	{
	}

	@Override
	public void onPause( Activity parent )
	{
		if ( vunglePub != null )
		{
			vunglePub.onPause();
		}
	}

	@Override
	public void onResume( Activity parent )
	{
		if ( vunglePub != null )
		{
			vunglePub.onResume();
			RazorNativeActivity.Debug( "Vungle resumed" );
		}
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}
}
