/*
 * Plays short effects through a SoundPool and one looping background track through a MediaPlayer,
 * each gated by a preference flag. The constructor marks all 20 effect slots as -1 and creates the
 * pool. LoadSounds fills the first seven slots with pool ids, and PlaySound plays a slot only if
 * its index is in range and it is not -1. LoadNewMusic replaces any current player; PlayMusic
 * starts it, StopMusic rewinds it, and Cleanup releases both, after which the pool is null.
 */
package com.syverio.teaparty1.demo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class SoundPlayer 
{
	/**
	 * These constants are indices into m_Sounds, not SoundPool ids.
	 */
	static final int  SOUND_CHIME   = 0;
	static final int  SOUND_BLOCKHIT   = 1;
	static final int SOUND_APPLAUSE  = 2;
	static final int	SOUND_BOO = 3;
	static final int 	SOUND_LIGHTENING = 4;
	static final int 	SOUND_MAGICHIT = 5;
	static final int	SOUND_WOODHIT = 6;

	
	/**
	 * Capacity of the slot table. Only slots 0 to 6 are loaded; the rest stay -1, so PlaySound
	 * skips them.
	 */
	final int NUM_SOUNDS = 20;
	
	// prefs
	public boolean 	m_bDoSound = true;
	public boolean	m_bDoMusic = true;
	
	// Music, dynamic handles
	MediaPlayer m_Music = null;
	
	// Sounds, precached
	private SoundPool 	m_SoundPool;
	
	int[] m_Sounds = null;
	
	
	/**
	 * Tracks to choose from. With one entry, nextInt(1) always picks index 0.
	 */
	int[] m_MusicIds = { R.raw.music_1 };
	
	SoundPlayer()
	{
		m_Sounds = new int[ NUM_SOUNDS ];
		for( int ii=0; ii<NUM_SOUNDS ; ii++ )
			m_Sounds[ ii ] = -1;
		
		// 4 simultaneous streams on the music audio stream
		m_SoundPool = new SoundPool( 4, AudioManager.STREAM_MUSIC, 0 );
	}
	
	void SetPrefs( boolean i_bDoSound, boolean i_bDoMusic )
	{
		m_bDoSound = i_bDoSound;
		m_bDoMusic = i_bDoMusic;
	}
	
	void LoadSounds( Context context )
	{
	
		// SoundPool.load returns an id immediately and decodes in the background, so a sound
		// played right after loading may not be heard.
		m_Sounds[ SOUND_CHIME ] = m_SoundPool.load(context, R.raw.sound_thump, 1);
		m_Sounds[ SOUND_BLOCKHIT ] = m_SoundPool.load(context, R.raw.sound_blockhit, 1);
		m_Sounds[ SOUND_APPLAUSE ] = m_SoundPool.load(context, R.raw.sound_applause, 1);
		m_Sounds[ SOUND_BOO ] = m_SoundPool.load(context, R.raw.sound_boo, 1);
		m_Sounds[ SOUND_LIGHTENING ] = m_SoundPool.load(context, R.raw.sound_lightening, 1);
		m_Sounds[ SOUND_MAGICHIT ] = m_SoundPool.load(context, R.raw.sound_magicblock, 1);
		m_Sounds[ SOUND_WOODHIT ] = m_SoundPool.load(context, R.raw.sound_wood, 1);
	}
	
	// play precached sound
	void PlaySound( int i_iIndex )
	{
		// Plays at full left and right volume, priority 0, with no loop and normal rate.
		if( m_bDoSound && i_iIndex>=0 && i_iIndex<NUM_SOUNDS && m_Sounds[ i_iIndex ] != -1 )
			m_SoundPool.play( m_Sounds[ i_iIndex ], 1, 1, 0, 0, 1);
	}
	
	void LoadNewMusic( Context context )
	{
		int which_track = GameLogic.m_Instance.m_Random.nextInt( m_MusicIds.length );
		
		// The previous player is stopped and released before it is replaced, so its resources are
		// not held twice.
		if( null != m_Music )
		{
			m_Music.stop();
			m_Music.release();
			m_Music = null;
		}
		
		m_Music = MediaPlayer.create(context, m_MusicIds[ which_track ]);
		// MediaPlayer.create returns null on failure, which is why PlayMusic, StopMusic and
		// Cleanup all check for null.
		if( null != m_Music )
			m_Music.setLooping( true );
	}
	
	// start playing, if prefs allow
	void PlayMusic()
	{
		if( m_bDoMusic && null != m_Music )
			m_Music.start();
	}
	
	void StopMusic()
	{
		if( null != m_Music && m_Music.isPlaying() )
		{
			// Pausing and then seeking to 0 leaves the player ready, so the next PlayMusic
			// restarts the track from the beginning.
			m_Music.pause();
			m_Music.seekTo( 0 );
		}
	}
	
	// stop playing music, release sound pool
	void Cleanup()
	{
		if( null != m_Music )
		{
			m_Music.release();
			m_Music = null;
		}
		
		// The null checks make repeated calls to Cleanup harmless.
		if( null != m_SoundPool )
		{
			m_SoundPool.release();
			m_SoundPool = null;
		}
	}
}
