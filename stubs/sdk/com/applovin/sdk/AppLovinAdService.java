// Stand-in for the AppLovin SDK's ad service; AppLovinSdk holds the one that answers.
package com.applovin.sdk;

public interface AppLovinAdService
{
	void loadNextAd( AppLovinAdSize size, AppLovinAdLoadListener listener );
}
