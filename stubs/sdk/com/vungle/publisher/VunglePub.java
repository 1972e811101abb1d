// Stand-in for the Vungle SDK, which can't be had here: only the members that the game calls.
// init starts a download of an ad, and the SDK fetches the next one after each play, as Vungle
// does. It answers through the event listeners, posted to the main looper and never from inside
// the call. A played ad is watched to its end.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub
{
	private static final int		VIDEO_MILLIS	= 15000;
	private static final VunglePub	Instance		= new VunglePub();

	private EventListener[]			Listeners		= {};
	private boolean					Playable		= false;

	public static VunglePub getInstance()
	{
		return Instance;
	}

	/**
	 * The app id is ignored and the fetch always succeeds; Vungle's can leave no ad playable.
	 */
	public boolean init( Context context, String appId )
	{
		Playable = false;
		fetchAd();
		return true;
	}

	public void setEventListeners( EventListener... listeners )
	{
		Listeners = listeners;
	}

	public boolean isAdPlayable()
	{
		return Playable;
	}

	/**
	 * The config is unused here; Vungle applies it to the play.
	 */
	public void playAd( AdConfig config )
	{
		final boolean Ready = Playable;
		Playable = false;
		post( 0, () -> {
			for ( EventListener Listener : Listeners )
			{
				if ( Ready ) Listener.onAdStart();
				else Listener.onAdUnavailable( "No ad is downloaded" );
			}
		} );
		if ( Ready )
		{
			post( VIDEO_MILLIS, () -> {
				for ( EventListener Listener : Listeners )
				{
					Listener.onVideoView( true, VIDEO_MILLIS, VIDEO_MILLIS );
					Listener.onAdEnd( false );
				}
				fetchAd();
			} );
		}
	}

	public void onPause() {}
	public void onResume() {}

	private void fetchAd()
	{
		post( 0, () -> {
			Playable = true;
			for ( EventListener Listener : Listeners )
			{
				Listener.onAdPlayableChanged( true );
			}
		} );
	}

	private static void post( long delayMillis, Runnable task )
	{
		new Handler( Looper.getMainLooper() ).postDelayed( task, delayMillis );
	}
}
