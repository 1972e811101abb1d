// Stand-in for the AppLovin SDK's loaded ad, which the game only hands back to show it.
package com.applovin.sdk;

public interface AppLovinAd
{
}
