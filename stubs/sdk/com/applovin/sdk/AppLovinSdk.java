// Stand-in for the AppLovin SDK, which needs its ad service and can't reach it from here: only the
// members that the game calls. The ad service answers each load with a new ad, posted to the main
// looper and never from inside the call.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk
{
	private static final AppLovinSdk	Instance	= new AppLovinSdk();

	/**
	 * Every load succeeds here; AppLovin's service can call failedToReceiveAd.
	 */
	private final AppLovinAdService		AdService	= ( size, listener ) ->
		new Handler( Looper.getMainLooper() ).post( () -> listener.adReceived( new AppLovinAd() {} ) );

	public static AppLovinSdk getInstance( Context context )
	{
		return Instance;
	}

	public AppLovinAdService getAdService()
	{
		return AdService;
	}
}
