/*
 * Runs each network through the engine's advert sequence: not ready, cache, ready once the main
 * looper runs, show, then the Started and Finished calls reaching EngineStandIn. The ChartBoost
 * test relies on MainActivity having enabled that network, while the other tests enable one
 * network on a bare RazorNativeActivity.
 */
package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordeno.dev.checkers.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** Each network's round trip as the engine makes it through advertController. */
@RunWith( RobolectricTestRunner.class )
public class AdvertsTest
{
	@Before
	public void clearEngine()
	{
		EngineStandIn.Calls.clear();
	}

	private static void RoundTrip( RazorNativeActivity activity, boolean video, int finish )
	{
		AdvertController ads = RazorNativeActivity.advertController;
		// The first assert proves that nothing was cached before the test asks for an ad.
		assertFalse( ads.CanDoAd( activity, video ) );
		assertTrue( ads.CacheAd( activity, video ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( ads.CanDoAd( activity, video ) );
		assertTrue( ads.ShowAd( activity, video ) );
		// A minute of looper time lets the ad play out and close, so both callbacks have fired
		// before the check.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMinutes( 1 ) );
		String kind = video ? "Video" : "Interstitial";
		assertEquals( "[[Adverts_" + kind + "Started, 1], [Adverts_" + kind + "Finished, " + finish + "]]",
				Arrays.deepToString( EngineStandIn.Calls.toArray() ) );
		// Cleared so that a second round trip in the same test starts from an empty list.
		EngineStandIn.Calls.clear();
	}

	private static RazorNativeActivity Engine()
	{
		// setup runs create through resume, so advertController already exists when a network is
		// enabled.
		return Robolectric.buildActivity( RazorNativeActivity.class ).setup().get();
	}

	@Test
	public void chartboostInterstitialAndWatchedVideo()
	{
		MainActivity activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
		RoundTrip( activity, false, 1 );
		RoundTrip( activity, true, 1 );
	}

	@Test
	public void appLovinInterstitial()
	{
		RazorNativeActivity activity = Engine();
		activity.Adverts_EnableAppLovin();
		RoundTrip( activity, false, 1 );
	}

	@Test
	public void adMobInterstitial()
	{
		RazorNativeActivity activity = Engine();
		activity.Adverts_EnableAdMob( "unit", null );
		RoundTrip( activity, false, 1 );
	}

	@Test
	public void vungleWatchedVideo()
	{
		RazorNativeActivity activity = Engine();
		activity.Adverts_EnableVungle( "app" );
		RoundTrip( activity, true, 1 );
	}
}
