/*
 * Android activity for the checkers game, built on the shared native activity base. On creation it
 * registers an advert banner and three interstitial providers. Every other lifecycle override just
 * logs its name under the "raz0r" tag and then delegates to the base class.
 */
package com.tordeno.dev.checkers;

import android.os.Bundle;
import android.util.Log;

import com.tordeno.dev.raz0r.RazorNativeActivity;

public class MainActivity extends RazorNativeActivity
{
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.d( "raz0r", ">>>onCreate" );
		// The base class's creation runs first, so the advert calls below happen only after it has
		// finished.
		super.onCreate(savedInstanceState); 
		
		Adverts_AddBanner( null, null, "YOUR_ADMOB_BANNER_AD_UNIT_ID" );
		Adverts_EnableChartBoost( "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE" );
		Adverts_EnableAppLovin();
		Adverts_EnableAdMob( "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", null );
	}
	
	@Override
    public void onDestroy()
	{
		Log.d( "raz0r", ">>>onDestory" );
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		Log.d( "raz0r", ">>>onPause" );
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		Log.d( "raz0r", ">>>onResume" );
		super.onResume();
	}
	
	@Override
	public void onStop()
	{
		Log.d( "raz0r", ">>>onStop" );
		super.onStop();
	}
	
	@Override
	public void onRestart()
	{
		Log.d( "raz0r", ">>>onRestart" );
		super.onRestart();
	}
	
	@Override
	public void onStart()
	{
		Log.d( "raz0r", ">>>onStart" );
		super.onStart();
	}
	
	@Override
	protected int GetBootImageBackgroundColour()
	{
		// This value is returned to the base class in place of its own boot-image background
		// colour.
		return 0xff852528;
	}
}
