/*
 * Keeps a fixed ring of ten preallocated BaseEntity sprites for short-lived effects. Each spawn
 * overwrites the slot at m_iStarIndex and advances the index, wrapping to 0, so once every slot is
 * live the oldest is reused. UpdateStars moves each visible sprite, pulls it down with gravity,
 * and hides it once it falls below y = -2. Random values come from GameLogic.m_Instance.m_Random,
 * which must exist before any spawn.
 */
package com.syverio.teaparty1.demo;

public class ParticleBoss 
{
	public static final int NUM_STARS = 10;
	
	public	BaseEntity[]	m_Stars = null;
	
	/**
	 * Next slot to overwrite, always in 0..NUM_STARS-1.
	 */
	private	int				m_iStarIndex = 0;
	
	// Constructor
	ParticleBoss()
	{
		// prepare the star entities so they don't have to be allocated during the game
		m_Stars = new BaseEntity[ NUM_STARS ];
		// Each slot starts hidden and parked at (-1,-1) with a size of 2x2.
		for( int ii=0 ; ii<NUM_STARS ; ii++ )
		{
			// make the stars so they can be drawn later, but off screen
			m_Stars[ii] = new BaseEntity( -1,-1,2,2, TextureManager.IMG_STAR, false );
		}
	}
	
	/**
	 * A count above NUM_STARS laps the ring and overwrites sprites it just set. For example,
	 * spawning 12 from index 0 sets slots 0 and 1 twice and leaves the index at 2.
	 */
	void SpawnStar( int i_iNumToSpawn, float i_fxPos, float i_fyPos )
	{
		for( int ii=0 ; ii<i_iNumToSpawn ; ii++ )
		{
			m_Stars[m_iStarIndex].m_bRenderMe = true;
			m_Stars[m_iStarIndex].m_TextureID = TextureManager.IMG_STAR;
			
			m_Stars[m_iStarIndex].m_fxPos = i_fxPos + 2;
			m_Stars[m_iStarIndex].m_fyPos = i_fyPos + 2;
			m_Stars[m_iStarIndex].m_fxVel = GameLogic.m_Instance.m_Random.nextFloat() - 0.5f;
			// nextFloat is in [0,1), so after subtracting 0.5 and multiplying by 15 the x velocity
			// falls in [-7.5, 7.5).
			m_Stars[m_iStarIndex].m_fxVel *= 15.0f;
			// The upward speed is a whole number from 10 to 14.
			m_Stars[m_iStarIndex].m_fyVel = 10.0f + GameLogic.m_Instance.m_Random.nextInt( 5 );
			m_Stars[m_iStarIndex].m_fxScale = 1.0f;
			m_Stars[m_iStarIndex].m_fyScale = 1.0f;
			// Spin is a whole number from -100 to 99.
			m_Stars[m_iStarIndex].m_fRotVel = GameLogic.m_Instance.m_Random.nextInt( 200 ) - 100;
			
			m_iStarIndex++;
			if( m_iStarIndex >= NUM_STARS )
				m_iStarIndex = 0;
		}
	}

	/**
	 * Spawns a mirrored pair: one sprite moves left at 10 and the other right at 10, both rising
	 * at 1.
	 */
	public void SpawnRefuse( float i_fxPos, float i_fyPos, int i_iType )
	{
		_SpawnParticle( i_fxPos, i_fyPos, i_iType, -10.0f, 1.0f );
		_SpawnParticle( i_fxPos, i_fyPos, i_iType, 10.0f, 1.0f );
	}
	
	public void SpawnParticle( float i_fxPos, float i_fyPos, int i_iType )
	{
		// The x velocity falls in [-2.5, 2.5) and the y velocity is 2 or 3.
		_SpawnParticle( i_fxPos, i_fyPos, i_iType,
				(GameLogic.m_Instance.m_Random.nextFloat() - 0.5f) * 5.0f,
				2.0f + GameLogic.m_Instance.m_Random.nextInt( 2 ) );
	}
	
	private void _SpawnParticle( float i_fxPos, float i_fyPos, int i_iType, float i_fxVel, float i_fyVel )
	{
		m_Stars[m_iStarIndex].m_bRenderMe = true;
		m_Stars[m_iStarIndex].m_TextureID = i_iType;

		m_Stars[m_iStarIndex].m_fxPos = i_fxPos;
		m_Stars[m_iStarIndex].m_fyPos = i_fyPos;
		m_Stars[m_iStarIndex].m_fxVel = i_fxVel;
		m_Stars[m_iStarIndex].m_fyVel = i_fyVel;
		m_Stars[m_iStarIndex].m_fxScale = 1.0f;
		m_Stars[m_iStarIndex].m_fyScale = 1.0f;
		// Spin is a whole number from -25 to 24, gentler than the star's.
		m_Stars[m_iStarIndex].m_fRotVel = GameLogic.m_Instance.m_Random.nextInt( 50 ) - 25;
	
		m_iStarIndex++;
		if( m_iStarIndex >= NUM_STARS )
			m_iStarIndex = 0;
	}
	
	/**
	 * Velocity is applied before gravity, so each gravity change shows on the next frame. For
	 * example, with fyVel 10 and a time slice of 0.1, the sprite moves using 10, then fyVel
	 * becomes 8.5.
	 */
	void UpdateStars( float i_fTimeSlice )
	{
		for( int ii=0 ; ii<NUM_STARS ; ii++ )
		{
			if( m_Stars[ii].m_bRenderMe )
			{
				m_Stars[ii].ApplVel( i_fTimeSlice );
				
				// gravity
				m_Stars[ii].m_fyVel -= 15.0f * i_fTimeSlice;
				
				// check for off screen
				if( m_Stars[ii].m_fyPos < -2.0f )
					m_Stars[ii].m_bRenderMe = false;
			}
		}
	}
}
