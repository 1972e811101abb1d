// Stand-in for the AppLovin SDK's ad sizes: the one that the game asks for.
package com.applovin.sdk;

public final class AppLovinAdSize
{
	/**
	 * Only INTERSTITIAL here; AppLovin also defines BANNER and other sizes.
	 */
	public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
