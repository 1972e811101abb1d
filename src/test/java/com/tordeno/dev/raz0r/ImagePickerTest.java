/*
 * Drives PickImageFromGallery end to end. The test answers the gallery's ACTION_PICK with a result
 * code and uri, a content provider registered under the media store authority answers
 * ImagePicker's queries, and EngineStandIn records what the engine is told. One test checks that a
 * picked picture is read, scaled, turned and written as a PNG to the external cache dir. The other
 * checks that a cancelled pick and a uri with no row each reach the engine once, as a failure.
 */
package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.tordeno.dev.checkers.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The test plays the gallery and the media store, which are the host's part. */
@RunWith( RobolectricTestRunner.class )
public class ImagePickerTest
{
	private static final String	NO_IMAGE	= "[[PickImageFromGalleryResult, false, NO IMAGE]]";

	/** The media store: picture 1 has a file and orientation 90; no other picture has a row. */
	public static class MediaStoreStandIn extends ContentProvider
	{
		static String PicturePath;

		@Override
		public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
		{
			// The cursor takes the caller's projection, so whichever single column is asked for
			// comes back under its own name.
			MatrixCursor rows = new MatrixCursor( projection );
			if ( uri.getLastPathSegment().equals( "1" ) )
			{
				// Only the first projection entry is examined: a request for DATA gets the file
				// path, and any other column gets the orientation 90.
				rows.addRow( new Object[] { projection[0].equals( MediaStore.Images.Media.DATA ) ? PicturePath : 90 } );
			}
			return rows;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType( Uri uri ) { return null; }
		@Override public Uri insert( Uri uri, ContentValues values ) { return null; }
		@Override public int delete( Uri uri, String selection, String[] selectionArgs ) { return 0; }
		@Override public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) { return 0; }
	}

	private RazorNativeActivity Activity;

	@Before
	public void launch()
	{
		EngineStandIn.Calls.clear();
		// The provider is registered before the activity is built, so every query to the media
		// store authority reaches MediaStoreStandIn.
		Robolectric.setupContentProvider( MediaStoreStandIn.class, MediaStore.AUTHORITY );
		Activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
	}

	/** The engine asks for a picture; the gallery answers the pick intent with resultCode and uri. */
	private void Pick( int resultCode, String uri )
	{
		assertTrue( Activity.PickImageFromGallery( "avatar" ) );
		ShadowActivity.IntentForResult pick = shadowOf( Activity ).getNextStartedActivityForResult();
		assertEquals( Intent.ACTION_PICK, pick.intent.getAction() );
		// A null uri gives a null data intent, which is what a cancelled gallery returns.
		shadowOf( Activity ).receiveResult( pick.intent, resultCode, uri == null ? null : new Intent().setData( Uri.parse( uri ) ) );
	}

	@Test
	public void pickedPictureIsScaledTurnedAndSavedAsPng() throws Exception
	{
		File picture = new File( Activity.getCacheDir(), "photo.png" );
		try ( FileOutputStream out = new FileOutputStream( picture ) )
		{
			// Turned by 90 degrees, this 2048x1536 picture is 1536x2048, and the expected 768x1024
			// is half of that, so the picker must both rotate and scale it down.
			Bitmap.createBitmap( 2048, 1536, Bitmap.Config.ARGB_8888 ).compress( Bitmap.CompressFormat.PNG, 100, out );
		}
		MediaStoreStandIn.PicturePath = picture.getPath();

		Pick( Activity.RESULT_OK, "content://media/external/images/media/1" );
		String saved = Activity.RZFile_GetExternalCacheDir() + "/avatar.png";
		assertEquals( "[[PickImageFromGalleryResult, true, " + saved + "]]", Arrays.deepToString( EngineStandIn.AwaitCalls( 1 ).toArray() ) );
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile( saved, size );
		// Bytes 1 to 3 of a PNG file are the letters PNG from its signature, so one assert checks
		// both the format and the decoded size.
		assertEquals( "PNG 768x1024", new String( Files.readAllBytes( Paths.get( saved ) ), 1, 3, "ISO-8859-1" ) + " " + size.outWidth + "x" + size.outHeight );
	}

	@Test
	public void cancelledPickAndPictureWithoutRowReachEngineOnceAsNoImage()
	{
		Pick( Activity.RESULT_CANCELED, null );
		assertEquals( NO_IMAGE, Arrays.deepToString( EngineStandIn.Calls.toArray() ) );

		EngineStandIn.Calls.clear();
		Pick( Activity.RESULT_OK, "content://media/external/images/media/2" );
		assertEquals( NO_IMAGE, Arrays.deepToString( EngineStandIn.Calls.toArray() ) );
	}
}
