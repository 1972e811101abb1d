// Stand-in for the Google Mobile Ads SDK's ad sizes, in dp: the standard banner.
package com.google.android.gms.ads;

public final class AdSize
{
	/**
	 * Only BANNER here; Google also defines SMART_BANNER and others.
	 */
	public static final AdSize BANNER = new AdSize( 320, 50 );

	private final int Width;
	private final int Height;

	public AdSize( int width, int height )
	{
		Width = width;
		Height = height;
	}

	public int getWidth() { return Width; }
	public int getHeight() { return Height; }
}
