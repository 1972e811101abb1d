/*
 * Exercises Mp3Playback against Robolectric's ShadowMediaPlayer. The playing test registers a
 * 185.5-second file that prepares in PREPARE_MS, then steps through play, pause, resume, stop and
 * a second play. The other test checks that Allocate returns null for a null name and for a data
 * source that throws.
 */
package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's player is Robolectric's; each test gives it the file's media info. */
@RunWith( RobolectricTestRunner.class )
public class Mp3PlaybackTest
{
	private static final String	THEME		= "/music/theme.mp3";
	private static final int	PREPARE_MS	= 300;

	private static void Prepare()
	{
		// Advancing the looper by the preparation time lets the shadow player finish preparing.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( PREPARE_MS ) );
	}

	@Test
	public void playPauseResumeStopAndPlayAgain()
	{
		// Players as on a device, which refuse calls made in the wrong state.
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener( ( player, shadow ) -> {
			shadow.setInvalidStateBehavior( ShadowMediaPlayer.InvalidStateBehavior.EMULATE );
			players.add( shadow );
		} );
		ShadowMediaPlayer.addMediaInfo( DataSource.toDataSource( THEME ), new ShadowMediaPlayer.MediaInfo( 185500, PREPARE_MS ) );
		Mp3Playback music = (Mp3Playback) Mp3Playback.Allocate( THEME );

		assertTrue( music.Play( true ) );
		// GetIsPlaying is already true while the player is still preparing, so it counts a
		// requested Play as playing.
		assertTrue( music.GetIsPlaying() );
		Prepare();
		assertTrue( music.GetIsPlaying() );
		assertTrue( music.SetVolume( 0.5f, 0.5f ) );
		// The MediaInfo duration of 185500 ms comes back as 185.5 seconds.
		assertEquals( 185.5f, music.GetPlaybackTime(), 0.0001f );

		assertTrue( music.Pause() );
		assertFalse( music.GetIsPlaying() );
		assertTrue( music.Resume() );
		assertTrue( music.GetIsPlaying() );

		assertTrue( music.Stop() );
		assertFalse( music.GetIsPlaying() );
		// Pause after Stop returns false.
		assertFalse( music.Pause() );
		assertTrue( music.Play( false ) );
		Prepare();
		assertTrue( music.GetIsPlaying() );

		// Playing again without Stop is refused, and the playing player is released, not lost.
		assertFalse( music.Play( false ) );
		// END is the state a MediaPlayer enters once it has been released.
		assertEquals( ShadowMediaPlayer.State.END, players.get( players.size() - 1 ).getState() );
	}

	@Test
	public void allocateRefusesNullNameAndRefusedDataSource()
	{
		assertNull( Mp3Playback.Allocate( null ) );
		// addException makes setDataSource throw for this path, and Allocate must turn that into
		// null.
		ShadowMediaPlayer.addException( DataSource.toDataSource( "/music/broken.mp3" ), new IOException( "unsupported" ) );
		assertNull( Mp3Playback.Allocate( "/music/broken.mp3" ) );
	}
}
