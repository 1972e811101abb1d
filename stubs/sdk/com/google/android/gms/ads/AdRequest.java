// Stand-in for the Google Mobile Ads SDK's ad request; the stand-in SDK asks nothing of it.
package com.google.android.gms.ads;

public final class AdRequest
{
	public static final class Builder
	{
		/**
		 * Builds an empty request; Google's builder also takes keywords.
		 */
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
