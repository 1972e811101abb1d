/*
 * Checks what RazorNativeActivity shows and forwards when it runs as MainActivity: the boot image
 * and banner windows, lifecycle calls reaching a provider added late, and the back key first
 * closing a ChartBoost video and then finishing the activity.
 */
package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.tordeno.dev.checkers.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class MainActivityTest
{
	@Before
	public void clearEngine()
	{
		EngineStandIn.Calls.clear();
	}

	@Test
	public void startShowsBootImageUntilEngineHidesItAndPlacesBanner()
	{
		RazorNativeActivity activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
		assertTrue( activity.BootImageView.isAttachedToWindow() );
		assertNotNull( activity.BootImageView.getDrawable() );
		// MainActivity overrides GetBootImageBackgroundColour, so its colour, not the default
		// black, is expected.
		assertEquals( 0xff852528, ( (ColorDrawable) activity.BootImageView.getBackground() ).getColor() );
		assertTrue( activity.BannerView.isAttachedToWindow() );
		assertEquals( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ( (WindowManager.LayoutParams) activity.BannerView.getLayoutParams() ).gravity );

		android.view.View boot = activity.BootImageView;
		activity.HideBootImage();
		// HideBootImage posts its work to the UI thread, so the looper must run before the view is
		// detached.
		shadowOf( Looper.getMainLooper() ).idle();
		assertFalse( boot.isAttachedToWindow() );
	}

	@Test
	public void lifecycleStepsReachEveryProvider()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity( MainActivity.class ).setup();
		List<String> seen = new ArrayList<String>();
		// The proxy provider records each method name and answers false to methods that return
		// boolean and null to all others.
		RazorNativeActivity.advertController.AddProvider( (AdvertController.AdvertBase) Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class<?>[] { AdvertController.AdvertBase.class }, ( proxy, method, args ) -> {
					seen.add( method.getName() );
					return method.getReturnType() == boolean.class ? false : null;
				} ), true );
		// The provider was added after setup, when start and resume had already happened, so only
		// the three later steps are expected, in this order.
		controller.pause().stop().destroy();
		assertEquals( Arrays.asList( "onPause", "onStop", "onDestroy" ), seen );
	}

	@Test
	public void backKeyClosesChartboostVideoUnwatchedElseLeavesTheGame()
	{
		RazorNativeActivity activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
		AdvertController ads = RazorNativeActivity.advertController;
		ads.CacheAd( activity, true );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( ads.ShowAd( activity, true ) );
		shadowOf( Looper.getMainLooper() ).idle();

		// The first back press is taken by the open ChartBoost video, which finishes with result 0
		// and leaves the activity running.
		activity.onBackPressed();
		shadowOf( Looper.getMainLooper() ).idle();
		assertFalse( activity.isFinishing() );
		assertEquals( "[[Adverts_VideoStarted, 1], [Adverts_VideoFinished, 0]]", Arrays.deepToString( EngineStandIn.Calls.toArray() ) );

		// With no ad open, no provider takes the key, so the default handler finishes the
		// activity.
		activity.onBackPressed();
		assertTrue( activity.isFinishing() );
	}
}
