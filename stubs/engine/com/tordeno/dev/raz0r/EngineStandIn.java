// Stand-in for the native game engine, which can't be had here: Robolectric shadows, listed in
// robolectric.properties. NativeActivity loads no engine library, and the engine's callbacks, the
// natives of RazorNativeActivity and RZHttpRequest, are recorded in order in Calls and logged.
package com.tordeno.dev.raz0r;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EngineStandIn
{
	/** Each call the engine received: its name, then its values. */
	public static final List<Object[]> Calls = new CopyOnWriteArrayList<Object[]>();

	static void Record( Object... Call )
	{
		Calls.add( Call );
		Log.d( "raz0r", "engine received " + Arrays.deepToString( Call ) );
	}

	/** Waits up to ten seconds for the engine to have received Count calls; gives them. */
	public static List<Object[]> AwaitCalls( int Count ) throws InterruptedException
	{
		for ( int Tries = 0; Calls.size() < Count && Tries < 1000; Tries++ )
		{
			Thread.sleep( 10 );
		}
		return Calls;
	}

	@ForType( Activity.class )
	interface ActivityReflector
	{
		@Direct
		void onCreate( Bundle savedInstanceState );
	}

	@Implements( NativeActivity.class )
	public static class NativeActivityShadow extends ShadowActivity
	{
		@Implementation
		protected void onCreate( Bundle savedInstanceState )
		{
			// This goes straight to Activity.onCreate and skips NativeActivity's own onCreate,
			// which on a device takes the window's surface and input queue and loads the native
			// library, throwing if it cannot.
			reflector( ActivityReflector.class, realActivity ).onCreate( savedInstanceState );
		}
	}

	@Implements( RazorNativeActivity.class )
	public static class RazorNativeActivityShadow extends NativeActivityShadow
	{
		@Implementation
		protected static void PickImageFromGalleryResult( boolean Selected, String Path ) { Record( "PickImageFromGalleryResult", Selected, Path ); }

		@Implementation
		protected static void Adverts_InterstitialStarted( int Result ) { Record( "Adverts_InterstitialStarted", Result ); }

		@Implementation
		protected static void Adverts_InterstitialFinished( int Result ) { Record( "Adverts_InterstitialFinished", Result ); }

		@Implementation
		protected static void Adverts_VideoStarted( int Result ) { Record( "Adverts_VideoStarted", Result ); }

		@Implementation
		protected static void Adverts_VideoFinished( int Result ) { Record( "Adverts_VideoFinished", Result ); }
	}

	@Implements( RZHttpRequest.class )
	public static class RZHttpRequestShadow
	{
		@Implementation
		protected static void HttpRequestResult( long RequestObject, int ResponseCode, byte[] Data, int DataByteCount )
		{
			Record( "HttpRequestResult", RequestObject, ResponseCode, Data, DataByteCount );
		}
	}
}
