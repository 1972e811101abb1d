/*
 * Hosts the engine. onCreate makes the static advertController that every advert wrapper and
 * engine call goes through, then lays the boot image over the engine's surface until the engine
 * calls HideBootImage. The engine enables networks and the banner by calling the Adverts_ methods.
 * The activity forwards lifecycle and back-key events to the controller, and the result of a
 * gallery pick comes back through onActivityResult to ImagePicker.
 */
package com.tordeno.dev.raz0r;

import android.app.NativeActivity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The engine's activity. The engine draws into the NativeActivity's surface and calls in here for
 * what only Java can do. The activity's own views are never drawn, so the boot image and the banner
 * each stand in a window of their own above the engine's.
 */
public class RazorNativeActivity extends NativeActivity
{
	/**
	 * onActivityResult passes only results with this request code to ImagePicker, so it must match
	 * the code the pick is started with.
	 */
	static final int					PICK_IMAGE_REQUEST	= 1002;

	/**
	 * The field is static so the wrappers' listeners can reach it without a reference; each
	 * onCreate replaces it, which drops providers enabled on an earlier instance.
	 */
	public static AdvertController		advertController	= null;

	private final ImagePicker			imagePicker			= new ImagePicker();
	ImageView							BootImageView		= null;
	AdView								BannerView			= null;

	public static void Debug( String Message, Object... args )
	{
		// Message is formatted only when args are given, so a message containing a % sign is
		// logged as it is when no args are passed.
		Log.d( "raz0r", args.length == 0 ? Message : String.format( Message, args ) );
	}

	public static void DebugID( String ID, String Message )
	{
		Log.d( ID, Message );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Created before anything else, because the lifecycle overrides and the Adverts_ methods
		// use it without a null check.
		advertController = new AdvertController();

		BootImageView = new ImageView( this );
		BootImageView.setImageResource( R.drawable.boot_image );
		BootImageView.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
		BootImageView.setBackgroundColor( GetBootImageBackgroundColour() );
		ShowInWindow( BootImageView, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER );
	}

	/** Adds View in a window of its own, above the engine's, without taking the engine's input. */
	private void ShowInWindow( View view, int Size, int gravity )
	{
		// FLAG_NOT_FOCUSABLE keeps key input with the engine's window, FLAG_NOT_TOUCH_MODAL passes
		// touches outside the view's bounds through to it, and TRANSLUCENT lets the window blend
		// over the surface.
		WindowManager.LayoutParams Params = new WindowManager.LayoutParams( Size, Size,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT );
		Params.gravity = gravity;
		getWindowManager().addView( view, Params );
	}

	/**
	 * Returns opaque black by default; a subclass overrides this to colour the margins around the
	 * boot image.
	 */
	protected int GetBootImageBackgroundColour()
	{
		return 0xff000000;
	}

	/** Called by the engine, from its own thread, once it draws. */
	public void HideBootImage()
	{
		runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				// The removal runs on the UI thread because only that thread may remove the
				// window; the null check makes repeated calls do nothing.
				if ( BootImageView != null )
				{
					getWindowManager().removeView( BootImageView );
					BootImageView = null;
				}
			}
		} );
	}

	public void Adverts_EnableChartBoost( String AppID, String Signature )
	{
		// One ChartBoost object serves interstitials itself and serves videos through its
		// VideoAdverts member, so it appears in both lists.
		Ads_ChartBoost ChartBoost = new Ads_ChartBoost( this, AppID, Signature );
		advertController.AddProvider( ChartBoost, false );
		advertController.AddProvider( ChartBoost.VideoAdverts, true );
	}

	public void Adverts_EnableVungle( String AppID )
	{
		advertController.AddProvider( new Ads_Vungle( this, AppID ), true );
	}

	public void Adverts_EnableAppLovin()
	{
		advertController.AddProvider( new Ads_AppLovin( this ), false );
	}

	/** A null Request asks with the plain default request. */
	public void Adverts_EnableAdMob( String InterstitialAdUnitID, AdRequest Request )
	{
		advertController.AddProvider( new Ads_AdMob( this, InterstitialAdUnitID, Request ), false );
	}

	/** The banner, at the bottom of the screen. A null Size or Request takes the plain default. */
	public void Adverts_AddBanner( AdSize Size, AdRequest Request, String BannerAdUnitID )
	{
		BannerView = new AdView( this );
		BannerView.setAdSize( Size != null ? Size : AdSize.BANNER );
		BannerView.setAdUnitId( BannerAdUnitID );
		ShowInWindow( BannerView, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
		BannerView.loadAd( Request != null ? Request : new AdRequest.Builder().build() );
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		advertController.onStart( this );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		advertController.onResume( this );
	}

	@Override
	protected void onPause()
	{
		// Providers are paused before the activity and started after it, which reverses the order
		// of the super calls.
		advertController.onPause( this );
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		advertController.onStop( this );
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		advertController.onDestroy( this );
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// The default handler, which finishes the activity, runs only when no provider took the
		// key.
		if ( !advertController.onBackPressed() )
		{
			super.onBackPressed();
		}
	}

	public boolean PickImageFromGallery( String RequestedFilename )
	{
		return imagePicker.PickImageFromGallery( this, RequestedFilename );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		if ( requestCode == PICK_IMAGE_REQUEST )
		{
			imagePicker.onActivityResult( this, resultCode, data );
		}
	}

	public String RZFile_GetExternalCacheDir()
	{
		return getExternalCacheDir().getAbsolutePath();
	}

	// The engine's callbacks.
	public static native void PickImageFromGalleryResult( boolean Selected, String Path );
	public static native void Adverts_InterstitialStarted( int Result );
	public static native void Adverts_InterstitialFinished( int Result );
	public static native void Adverts_VideoStarted( int Result );
	public static native void Adverts_VideoFinished( int Result );
}
