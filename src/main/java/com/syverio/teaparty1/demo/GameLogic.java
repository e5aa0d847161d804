package com.syverio.teaparty1.demo;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Random;

public class GameLogic extends Thread
{
	public static final int NUM_ROWS = 6;
	public static final int NUM_COLUMNS = 4;
	public static final int NUM_SPOTS = (NUM_ROWS*NUM_COLUMNS);
	public static final float PULSE_AMOUNT = 0.5f;
	public static final int INTRO_TIMER = 3500;
	public static final int NEXT_LEVEL_TIMER = 3500;
	public static final int SPAWN_TIMER = 250;
	public static final int FALL_TIMER = 100;
	public static final int ANIM_TIMER = 1000;
	public static final int FADE_TIMER = 150;
	public static final int GAME_OVER_TIMER = 7500;
	public static final int PARSE_TIMER = 500;
	public static final int MODIFIER_TIMER = 3000;
	public static final float START_X_OFFSET = 1.5f;
	public static final float START_Y_OFFSET = 5.0f;
	public static final float BRICK_SIZE = 2.0f;
	public static final int NUM_BONUS_TYPES = 4;

	public static final float BONUS_TIME_AMOUNT = -7.5f;
	public static final float TIME_BAR_SCALE_MAX = 9.0f;

	static GameLogic m_Instance = null;
	
	public Context				m_AppContext		= null;
	public EntityRenderer	m_Renderer			= null;	
	public ParticleBoss		m_ParticleBoss	= null;
	
	volatile boolean m_bRun = true;
	boolean m_bPaused = false;
	boolean m_bLevelBeat = false;
	boolean m_bGameOver = false;
	boolean m_bHasFocus = false;
	
	int m_iEntityIndex = 0;
	float m_fAllotedTime = 0;
	float m_fTimeElapsed = 0;
	int m_iTeaBagsNeeded = 0;
	int m_iTeaBagsCollected = 0;
	int m_iScore = 0;
	int m_iLevel = 0;

	int m_iBrickTypesAllowed = 0;
	float m_fChanceForNormalBrick = 0.0f;
	float m_fChanceForBombBrick   = 0.0f;
	float m_fChanceForMultiBrick  = 0.0f;
	float m_fChanceForBonusBrick  = 0.0f;

	float m_fModifierPulse = 0.0f;
	boolean m_bScaleModifierUp = false;
	
	public long		m_iDropTimer = 0;
	public long		m_iFallTimer = 0;
	public long		m_iTimeTimer = 0;
	public long		m_iFadeTimer = 0;
	public long		m_iAnimTimer = 0;
	public long		m_iIntroTimer = 0;
	public long		m_iModifierTimer = 0;
	public TimerEvent m_ParseEvent = null;
	
	public long		m_iStateChangeTimer = 0;

	public Random				m_Random 				= null;	
	public MessageHandler	m_Messages			= null;	
	public SoundPlayer		m_SoundPlayer		= null;	

	BaseEntity m_BG = null;
	BaseEntity m_Ghost = null;
	BaseEntity m_Pause = null;
	BaseEntity m_TimeBar = null;
	BaseEntity m_Modifier = null;
	BaseEntity m_MatchText = null;
	BaseEntity m_Text = null;
	BaseEntity m_TimeSymbol = null;
	
	BaseEntity m_SpriteArray[] = null;
	int m_NumberGrid[] = null;

	NumberDisplay	m_BagDisplay = null;
	NumberDisplay	m_ScoreDisplay = null;
	
	public boolean		m_bCanTouch = true;

	long curtime = 0;
	long prevtime = 0;
	long finaltime = 0;
	long finalslice = 0;
	float timeslice_seconds;

	public BaseEntity m_Entities[] = null;
		
	GameLogic (EntityRenderer i_Renderer, Context i_AppContext, MessageHandler i_Messages, boolean i_bDoSounds, boolean i_bDoMusic)
	{
		m_Instance = this;
		
		m_AppContext = i_AppContext;
		m_Messages = i_Messages;		
		m_Renderer = i_Renderer;
		m_Random = new Random();

		m_SoundPlayer = new SoundPlayer();
		m_SoundPlayer.SetPrefs(i_bDoSounds, i_bDoMusic);
		m_SoundPlayer.LoadSounds(m_AppContext);
		
		// Get a ton of blank entities ready...
		m_Entities = new BaseEntity[EntityRenderer.NUM_RENDERABLE_OBJECTS];		
		for (int index = 0; index<EntityRenderer.NUM_RENDERABLE_OBJECTS; index++)
			m_Entities[index] = null;
		
		m_BG		= new BaseEntity (4.5f, 8.0f, 16.0f, 16.0f, TextureManager.IMG_BG_TEST, true);
		m_Ghost		= new BaseEntity (1.25f, 1.5f, 2.5f, 2.5f, TextureManager.IMG_GHOST_1, true);
		m_Pause		= new BaseEntity (7.75f, 1.5f, 1.4f, 1.4f, TextureManager.IMG_PAUSE, true);
		m_TimeBar	= new BaseEntity (4.5f, 3.25f, TIME_BAR_SCALE_MAX, 5.0f, TextureManager.IMG_TIME_BAR, true);
		m_Modifier  = new BaseEntity (2.0f, 1.0f, 1.0f, 1.0f, -1, false);
		m_MatchText = new BaseEntity (3.5f, 2.0f, 2.15f, 2.15f, TextureManager.IMG_MATCH_TEXT, true);
		m_Text		= new BaseEntity (4.5f, 8.0f, 8.0f, 8.0f, TextureManager.IMG_GAME_OVER, false);

		m_TimeSymbol= new BaseEntity (4.5f, 3.25f, 1.5f, 1.5f, TextureManager.IMG_TIME_SYMBOL, true);
		
		m_ParticleBoss = new ParticleBoss();
		
		m_NumberGrid = new int[NUM_ROWS*NUM_COLUMNS];
		m_SpriteArray = new BaseEntity[NUM_ROWS*NUM_COLUMNS];

		m_BagDisplay = new NumberDisplay (2, 5.4f, 2.1f, 0.8f, 0.7f, TextureManager.IMG_FONT_0, 0, 99);
		m_ScoreDisplay = new NumberDisplay (4, 4.0f, 0.9f, 0.8f, 0.7f, TextureManager.IMG_FONT_0, 0, 9999);

		for (int i=0; i<NUM_SPOTS; i++)
		{
			m_NumberGrid[i] = -1;
			m_SpriteArray[i] = null;
			m_SpriteArray[i] = new BaseEntity ();		
			m_SpriteArray[i].m_TextureID = 0;
			// Row 0 is the bottom, where bricks fall to; index 9 (column 1, row 2) sits at (3.5,
			// 9.0).
			m_SpriteArray[i].m_fxPos = START_X_OFFSET + (i%NUM_COLUMNS) * BRICK_SIZE;
			m_SpriteArray[i].m_fyPos = START_Y_OFFSET + (i/NUM_COLUMNS) * BRICK_SIZE;
			m_SpriteArray[i].m_fxScale = BRICK_SIZE;
			m_SpriteArray[i].m_fyScale = BRICK_SIZE;
			m_SpriteArray[i].m_fColx1 = 1.35f;
			m_SpriteArray[i].m_fColx2 = 1.35f;
			m_SpriteArray[i].m_fColy1 = 1.35f;
			m_SpriteArray[i].m_fColy2 = 1.35f;
		}
		
		m_iDropTimer = System.currentTimeMillis();
		m_iFallTimer = System.currentTimeMillis();

		// 1 background, 24 bricks, 2 plus 4 digits, 10 stars and 7 HUD entities use 48 of the 150
		// slots.
		AddToEntityList(m_BG);
		for (int i=0; i<NUM_SPOTS; i++)
			AddToEntityList(m_SpriteArray[i]);	

		for (int i=0; i<m_BagDisplay.m_iNumDigits; i++)
			AddToEntityList(m_BagDisplay.m_Numbers[i]);

		for (int i=0; i<m_ScoreDisplay.m_iNumDigits; i++)
			AddToEntityList(m_ScoreDisplay.m_Numbers[i]);

		for (int i=0; i<ParticleBoss.NUM_STARS; i++)
			AddToEntityList(m_ParticleBoss.m_Stars[i]);

		AddToEntityList(m_Ghost);
		AddToEntityList(m_Pause);
		AddToEntityList(m_TimeBar);
		AddToEntityList(m_Text);
		AddToEntityList(m_Modifier);
		AddToEntityList(m_MatchText);		
		AddToEntityList(m_TimeSymbol);		

		InitLevel();

		m_ParseEvent = new TimerEvent(PARSE_TIMER);
		m_fModifierPulse = 2.0f;		
	}
	
	@Override
	public void run()
	{
		curtime = prevtime = System.currentTimeMillis();
		m_iTimeTimer = System.currentTimeMillis();
		m_iAnimTimer = System.currentTimeMillis();
	
		while (m_bRun)
		{
			curtime = System.currentTimeMillis();
			timeslice_seconds = (float)(curtime-prevtime) / 1000.0f;
			prevtime = curtime;
			
			// While unfocused the loop still runs, at about one frame per second, and the sleep is
			// counted in the next frame's timeslice.
			if (m_bHasFocus == false)
				SystemClock.sleep(1000);
			
			// Timed events.
			CheckTimers();
			CheckForStateChanges();
			SpawnABrick();
			DropBricks();
			CheckForMatches();

			if (m_bScaleModifierUp)
			{
				m_fModifierPulse += timeslice_seconds * PULSE_AMOUNT;
				if (m_fModifierPulse > 2.0f)
					m_bScaleModifierUp = false;
			}
			else
			{
				m_fModifierPulse -= timeslice_seconds * PULSE_AMOUNT;
				if (m_fModifierPulse < 1.5f)
					m_bScaleModifierUp = true;
			}
			
			// Apply Gravity/Velocity and update particles.
			for (int i=0; i<NUM_SPOTS; i++)
			{
				if (m_SpriteArray[i].m_bRenderMe)
					m_SpriteArray[i].m_fyVel -= timeslice_seconds*15.0f;
				m_SpriteArray[i].ApplVel(timeslice_seconds);
			}
			m_ParticleBoss.UpdateStars(timeslice_seconds);

			// Update the sprite blocks.
			
			if (m_bLevelBeat == false)
			{
				// During the level beat wait the grid is not copied, so sprites launched by
				// ExplodeBricks keep moving under their velocities instead of snapping back to
				// their cells.
				for (int i=0; i<NUM_SPOTS; i++)
				{
					m_SpriteArray[i].m_TextureID = m_NumberGrid[i];
					
					if (m_SpriteArray[i].m_TextureID != -1)
					{
						m_SpriteArray[i].m_bActive = true;
						m_SpriteArray[i].m_bRenderMe = true;
						m_SpriteArray[i].m_fxPos = START_X_OFFSET + (i%NUM_COLUMNS) * BRICK_SIZE;
						m_SpriteArray[i].m_fyPos = START_Y_OFFSET + (i/NUM_COLUMNS) * BRICK_SIZE;

						// Bonuses and time bombs get special scaling.
						if (m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_5 || m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_4 || m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_3 ||
								m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_2 || m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_1 || m_NumberGrid[i] == TextureManager.IMG_TIME_BOX ||
								m_NumberGrid[i] == TextureManager.IMG_BONUS_BOX || m_NumberGrid[i] == TextureManager.IMG_POINT_BOX || m_NumberGrid[i] == TextureManager.IMG_BOMB_BLOCK)
						{
							// The pulse swings between about 1.5 and 2.0 at 0.5 per second, so
							// bombs and bonuses throb at or just around normal brick size.
							m_SpriteArray[i].m_fxScale = m_fModifierPulse;
							m_SpriteArray[i].m_fyScale = m_fModifierPulse;
						}
						else
						{
							m_SpriteArray[i].m_fxScale = BRICK_SIZE;
							m_SpriteArray[i].m_fyScale = BRICK_SIZE;
						}
					}
					else
					{
						m_SpriteArray[i].m_bActive = false;
						m_SpriteArray[i].m_bRenderMe = false;					
					}
				}
			}
			
			// Update the renderer's entities so they can be processed for drawing.
			synchronized (m_Renderer.m_DrawLock)
			{
				// Slot i of the render list always mirrors m_Entities[i], so the render list needs
				// 150 entries and each entity's slot is fixed by the order of AddToEntityList
				// calls.
				for (int i=0; i<EntityRenderer.NUM_RENDERABLE_OBJECTS; i++)
				{
					m_Renderer.m_RenderList[i].m_bRenderMe = false;
					if (m_Entities[i] != null)
					{
						if (m_Entities[i].m_bRenderMe)
						{
							m_Renderer.m_RenderList[i].m_fxPos = m_Entities[i].m_fxPos;
							m_Renderer.m_RenderList[i].m_fyPos = m_Entities[i].m_fyPos;
							m_Renderer.m_RenderList[i].m_fxScale = m_Entities[i].m_fxScale;
							m_Renderer.m_RenderList[i].m_fyScale = m_Entities[i].m_fyScale;
							m_Renderer.m_RenderList[i].rot = m_Entities[i].m_fRot;
							m_Renderer.m_RenderList[i].m_TextureID = m_Entities[i].m_TextureID;
							m_Renderer.m_RenderList[i].m_bRenderMe = true;
						}
					}
				}
				m_Renderer.m_bNewStuff = true;
				m_Renderer.m_DrawLock.notify();
			}		
			
			// figure out how long we waited (if at all), to draw and process, etc.
			// if we waited less than 16ms, wait a little longer, if more, then
			// don't loop any faster.
			finaltime = System.currentTimeMillis();
			finalslice = finaltime-curtime;
			
			// If less than 16ms have elapsed
			// up until now, we should sleep for the rest of that 16ms.
			if (finalslice < 16)
			{
				// A 5 ms frame sleeps 11 ms, holding about 60 frames per second.
				SystemClock.sleep(16-finalslice);
			}
			// If more than 16ms have ellapsed, though, then go ahead and check again right away.
		}
	}
	
	//------------------------------------------------------
	// IO functions
	//------------------------------------------------------
	
	public void HandleTouchEvent (float i_fxPos, float i_fyPos, boolean i_bUpMotion)
	{
		if (m_bCanTouch && AmIPaused() == false)
		{
			// Only an up motion re-arms touching, so each press clears at most one brick.
			m_bCanTouch = false;

			// Convert the touch position to grid coordinates.
			float fOffsetX = i_fxPos - 0.5f;
			// 0.5 and 4.0 are the grid's lower left corner, the start offsets minus half a brick.
			// A touch at (4.0, 9.5) gives offsets 3.5 and 5.5, so column 1, row 2, cell 9, whose
			// sprite sits at (3.5, 9.0).
			float fOffsetY = i_fyPos - 4.0f;
			
			// The cast truncates toward zero, so an offset of -1.0 still gives 0; this is why
			// both offsets are checked below.
			int iGridPos_x = (int)(fOffsetX/BRICK_SIZE);
			int iGridPos_y = (int)(fOffsetY/BRICK_SIZE);
			int iGridPos = iGridPos_x + (iGridPos_y*NUM_COLUMNS);
			
			// Clear the block, play the proper sound.
			if (iGridPos >= 0 && iGridPos < NUM_SPOTS && iGridPos_x >= 0 && 
					iGridPos_y >= 0 && iGridPos_y < NUM_ROWS && iGridPos_x < NUM_COLUMNS && fOffsetX >= 0 && fOffsetY >= 0)
			{						
				if (m_NumberGrid[iGridPos] == TextureManager.IMG_TIME_BOX || m_NumberGrid[iGridPos] == TextureManager.IMG_BONUS_BOX ||
						m_NumberGrid[iGridPos] == TextureManager.IMG_POINT_BOX || m_NumberGrid[iGridPos] == TextureManager.IMG_BOMB_BLOCK)
				{
					// The tapped bonus is held in m_Modifier and applies to the first match within
					// MODIFIER_TIMER ms.
					m_Modifier.m_TextureID = m_NumberGrid[iGridPos];
					m_Modifier.m_bRenderMe = true;
					m_iModifierTimer = System.currentTimeMillis();
				}
				
				if (m_NumberGrid[iGridPos] == TextureManager.IMG_BOX_1 || m_NumberGrid[iGridPos] == TextureManager.IMG_BOX_2 ||
						m_NumberGrid[iGridPos] == TextureManager.IMG_BOX_3)
				{
					m_SoundPlayer.PlaySound(SoundPlayer.SOUND_WOODHIT);
				}
				else if (m_NumberGrid[iGridPos] == TextureManager.IMG_BONUS_BOX || m_NumberGrid[iGridPos] == TextureManager.IMG_TIME_BOX || 
						m_NumberGrid[iGridPos] == TextureManager.IMG_POINT_BOX || m_NumberGrid[iGridPos] == TextureManager.IMG_BOMB_BLOCK)
					m_SoundPlayer.PlaySound(SoundPlayer.SOUND_MAGICHIT);
				else
					m_SoundPlayer.PlaySound(SoundPlayer.SOUND_BLOCKHIT);

				// Multi bricks take three taps: IMG_BOX_1 becomes IMG_BOX_2, then IMG_BOX_3, then the
				// cell empties.
				if (m_NumberGrid[iGridPos] == TextureManager.IMG_BOX_1)
					m_NumberGrid[iGridPos] = TextureManager.IMG_BOX_2;
				else if (m_NumberGrid[iGridPos] == TextureManager.IMG_BOX_2)
					m_NumberGrid[iGridPos] = TextureManager.IMG_BOX_3;			
				else
					m_NumberGrid[iGridPos] = -1;
				// The sprite still holds the tapped brick's old texture here, because sprites are
				// refreshed from the grid only later in the run loop, so the debris shows the
				// brick that was tapped.
				m_ParticleBoss.SpawnRefuse(m_SpriteArray[iGridPos].m_fxPos, m_SpriteArray[iGridPos].m_fyPos, m_SpriteArray[iGridPos].m_TextureID);
			}
				
			// If you touched the paused.
			if (m_Pause.PointInEntity(i_fxPos, i_fyPos))
			{
				Pause(true);
				m_Messages.sendEmptyMessage(MessageHandler.PAUSE_DIALOG);
			}
		}
		if (i_bUpMotion)
			m_bCanTouch = true;
	}
	
	//------------------------------------------------------
	// Threading and state functions
	//------------------------------------------------------
	public synchronized void KillThread()
	{
		m_SoundPlayer.Cleanup();
		m_bRun = false;	
	}

	public synchronized void Focus (boolean i_bHasFocus)
	{
		m_bHasFocus = i_bHasFocus;	
	}	
	
	public synchronized void Pause (boolean i_bPause)
	{
		m_bPaused = i_bPause;
		// Pause the music when the game is paused.
		if (i_bPause == false)
			m_SoundPlayer.PlayMusic();
		else
			m_SoundPlayer.StopMusic();
	}	
	
	private void AddToEntityList (BaseEntity i_Entity)
	{
		// Entities past 150 are dropped with only a log line.
		if (m_iEntityIndex < EntityRenderer.NUM_RENDERABLE_OBJECTS)
		{
			m_Entities[m_iEntityIndex] = i_Entity;		
			m_iEntityIndex++;		
		}
		else 
			Log.d("DEBUG", "To many entities!");
	}
	
	//------------------------------------------------------
	// Gameplay functions
	//------------------------------------------------------
	public boolean AmIPaused()
	{
		return m_bPaused;
	}
	
	void InitLevel()
	{
		// Hide the pause button during the level intro.
		m_Pause.m_bRenderMe = false;
		// Get a new music track.
		m_SoundPlayer.LoadNewMusic(m_AppContext);
		m_SoundPlayer.PlayMusic();

		m_fAllotedTime = 60.0f;

		// Levels 0 to 2 need 10 bags; level 7 needs 12.
		m_iTeaBagsNeeded = (m_iLevel/3) + 10;
		
		m_fChanceForNormalBrick = 0.825f;
		m_fChanceForMultiBrick  = 0.300f;
		m_fChanceForBonusBrick  = 0.200f;
		m_fChanceForBombBrick   = 0.250f;
		
		// Number of normal brick types.
		if (m_iLevel < 15)
			m_iBrickTypesAllowed = 3;
		else if (m_iLevel < 25)
			m_iBrickTypesAllowed = 4;
		else if (m_iLevel < 35)
			m_iBrickTypesAllowed = 5;
		else
			m_iBrickTypesAllowed = 6;
		
		if (m_iLevel < 2)
		{
			// Only normal bricks.
			m_fChanceForMultiBrick  = 0;
			m_fChanceForBonusBrick  = 0;
			m_fChanceForBombBrick   = 0;			
		}
		else if (m_iLevel < 4)
		{
			// No multi bricks or bombs.
			m_fChanceForMultiBrick  = 0;
			m_fChanceForBombBrick   = 0;
		}
		else if (m_iLevel < 6)
		{
			// No bombs.
			m_fChanceForBombBrick   = 0;			
		}
			
		m_fTimeElapsed = 0;
		m_iTeaBagsCollected = 0;
		m_TimeBar.m_fxScale = TIME_BAR_SCALE_MAX;
		m_BagDisplay.UpdateNumber(m_iTeaBagsNeeded);
		
		m_Text.m_TextureID = TextureManager.IMG_BIG_3;
		m_Text.m_bRenderMe = true;
		m_iIntroTimer = System.currentTimeMillis();
		this.Pause(true);

		for (int i=0; i<NUM_SPOTS; i++)
		{
			m_SpriteArray[i].m_fxVel = 0.0f;
			m_SpriteArray[i].m_fyVel = 0.0f;
			m_SpriteArray[i].m_fRot = 0.0f;
			m_SpriteArray[i].m_fRotVel = 0.0f;
		}
	}

	void ExplodeBricks()
	{
		for (int i=0; i<NUM_SPOTS; i++)
		{
			if (m_NumberGrid[i] != -1)
			{
				// Spin in [-100, 99], sideways speed in [-5, 5), upward speed 5 to 9.
				m_SpriteArray[i].m_fRotVel = m_Random.nextInt(200)-100;
				m_SpriteArray[i].m_fxVel = (m_Random.nextFloat()-0.5f) * 10.0f;
				m_SpriteArray[i].m_fyVel = 5.0f + m_Random.nextInt(5);
			}
			m_NumberGrid[i] = -1;
		}		
	}
	
	void AddToScore(int i_iToAdd)
	{
		m_iScore += i_iToAdd;
		m_ScoreDisplay.UpdateNumber(m_iScore);
	}
	
	void AddToTime (float i_fAmount)
	{
		m_fTimeElapsed += i_fAmount;
		if (m_fTimeElapsed < 0) m_fTimeElapsed = 0;
		// The bar shrinks linearly: 15 of 60 seconds leaves 9 - 2.25 = 6.75. A bonus of -7.5
		// seconds restores 1.125 of width and cannot push elapsed time below 0.
		m_TimeBar.m_fxScale = TIME_BAR_SCALE_MAX - (m_fTimeElapsed / m_fAllotedTime) * TIME_BAR_SCALE_MAX;
	}
	
	boolean Chance (float i_fChance)
	{
		// nextFloat is in [0, 1), so a chance of 0 never succeeds and 1 always does.
		return (m_Random.nextFloat() < i_fChance);
	}
	
	//------------------------------------------------------
	// Time based functions
	//------------------------------------------------------

	private void CheckForMatches ()
	{
		if (m_ParseEvent.CheckEvent(curtime) && AmIPaused() == false)
		{
			m_ParseEvent.ResetEvent(curtime);

			// Parse the grid to see if there are any matches.
			for (int i=0; i<NUM_SPOTS; i++)
			{
				int x = i % NUM_COLUMNS;
				int y = i / NUM_COLUMNS;
			
				// Take a block and check if there is a square of four next to it, with the same color.
				// Then, if there is, add one to the TeaBagsCollected and delete all of those blocks.
				if (x < NUM_COLUMNS-1)
				{
					// Squares are anchored at their lower left cell and indices rise row by row,
					// so once the top row is reached no later cell can anchor one and the scan
					// ends.
					if (y < NUM_ROWS-1)
					{
						// Only normal bricks, IMG_BRICK_1 to IMG_BRICK_6 from SpawnABrick, can anchor a
						// square; the three neighbours must equal the anchor, so they are normal too.
						if (m_NumberGrid[i] != -1 && m_NumberGrid[i] != TextureManager.IMG_BOX_1 && m_NumberGrid[i] != TextureManager.IMG_BOX_2 &&
								m_NumberGrid[i] != TextureManager.IMG_BOX_3 && m_NumberGrid[i] != TextureManager.IMG_TIME_BOX && m_NumberGrid[i] != TextureManager.IMG_BONUS_BOX &&
								m_NumberGrid[i] != TextureManager.IMG_COUNTDOWN_5 && m_NumberGrid[i] != TextureManager.IMG_COUNTDOWN_4 && m_NumberGrid[i] != TextureManager.IMG_COUNTDOWN_3 &&
								m_NumberGrid[i] != TextureManager.IMG_COUNTDOWN_2 && m_NumberGrid[i] != TextureManager.IMG_COUNTDOWN_1 && m_NumberGrid[i] != TextureManager.IMG_POINT_BOX &&
								m_NumberGrid[i] != TextureManager.IMG_BAD_BLOCK_1 && m_NumberGrid[i] != TextureManager.IMG_BAD_BLOCK_2 && m_NumberGrid[i] != TextureManager.IMG_BAD_BLOCK_3 &&
								m_NumberGrid[i] != TextureManager.IMG_BOMB_BLOCK)
						{
							int iRight		= i+1;
							int iUp			= i+NUM_COLUMNS;
							int iUpAndOver	= iUp+1;

							// If it matches with every bloody thing it touches, that's a TeaBag.
							if (m_NumberGrid[iRight] == m_NumberGrid[i] && m_NumberGrid[iUp] == m_NumberGrid[i] &&
									m_NumberGrid[iUpAndOver] == m_NumberGrid[i])
							{
								m_iTeaBagsCollected++;
								m_SoundPlayer.PlaySound(SoundPlayer.SOUND_CHIME);
								m_Ghost.m_TextureID = TextureManager.IMG_GHOST_3;
								m_iAnimTimer = curtime;
								AddToScore(1);
								m_ParticleBoss.SpawnStar(2, m_SpriteArray[i].m_fxPos, m_SpriteArray[i].m_fyPos);

								// Special cases for modifiers.
								if (m_Modifier.m_TextureID == TextureManager.IMG_TIME_BOX)
								{
									m_Modifier.m_TextureID = -1;
									// A timer of -1 is already more than MODIFIER_TIMER in the
									// past, so CheckTimers hides the spent modifier on the next
									// frame.
									m_iModifierTimer = -1;
									m_ParticleBoss.SpawnStar(2, m_SpriteArray[i].m_fxPos, m_SpriteArray[i].m_fyPos);
									AddToTime (BONUS_TIME_AMOUNT);
									m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_QUICK);
								}

								if (m_Modifier.m_TextureID == TextureManager.IMG_BONUS_BOX)
								{
									m_Modifier.m_TextureID = -1;
									m_iModifierTimer = -1;
									m_ParticleBoss.SpawnStar(2, m_SpriteArray[i].m_fxPos, m_SpriteArray[i].m_fyPos);
									// Two extra tea bags, plus a point for the modifier clear.
									m_iTeaBagsCollected += 2;
									AddToScore(1);
									m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_QUICK);
								}
								
								if (m_Modifier.m_TextureID == TextureManager.IMG_POINT_BOX)
								{
									m_Modifier.m_TextureID = -1;
									m_iModifierTimer = -1;
									m_ParticleBoss.SpawnStar(2, m_SpriteArray[i].m_fxPos, m_SpriteArray[i].m_fyPos);
									AddToScore(10);
									m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_QUICK);
								}

								if (m_Modifier.m_TextureID == TextureManager.IMG_BOMB_BLOCK)
								{
									m_Modifier.m_TextureID = -1;
									m_iModifierTimer = -1;
									// This runs before the four matched cells are cleared, so they
									// are counted too: four matched plus five more of that colour
									// is nine whacked, giving two extra tea bags and nine extra
									// points.
									WhackBlock(m_NumberGrid[i]);
									AddToScore(1);
									m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_QUICK);
								}

								// Checked after the modifiers so their extra bags count toward the
								// goal.
								if (m_iTeaBagsCollected >= m_iTeaBagsNeeded)
								{
									m_SpriteArray[i].m_bRenderMe = false;
									m_SpriteArray[iRight].m_bRenderMe = false;
									m_SpriteArray[iUp].m_bRenderMe = false;
									m_SpriteArray[iUpAndOver].m_bRenderMe = false;

									m_Ghost.m_TextureID = TextureManager.IMG_GHOST_VICTORY;
									Pause(true);
									ExplodeBricks();
									m_bLevelBeat = true;
									m_iStateChangeTimer = curtime;
									m_Text.m_TextureID = TextureManager.IMG_GOOD_JOB;
									m_Text.m_bRenderMe = true;
									// Elapsed time is pinned to the limit only while paused; the
									// game over check runs only when unpaused, and InitLevel
									// resets the time before the intro unpauses.
									m_fTimeElapsed = m_fAllotedTime;
									m_TimeBar.m_fxScale = 0;
									m_SoundPlayer.PlaySound(SoundPlayer.SOUND_APPLAUSE);
								}
								
								m_NumberGrid[iUpAndOver] = -1;
								m_NumberGrid[iUp] = -1;
								m_NumberGrid[iRight] = -1;
								m_NumberGrid[i] = -1;
								
								m_BagDisplay.UpdateNumber(m_iTeaBagsNeeded-m_iTeaBagsCollected);
							}
						}
					}
					else
						return;
				}
			}
		}
	}

	private void SpawnABrick()
	{
		// Spawn a brick at spaces 20-23
		if (curtime-m_iDropTimer > SPAWN_TIMER && AmIPaused() == false)
		{
			// Roll for each brick type in turn: normal, bonus, multi, then bomb.
			int iPos = 20 + m_Random.nextInt(NUM_COLUMNS);

			// -1 means nothing spawns.
			int iSprite = -1;
						
			// The rolls are chained, so from level 6 on: normal 82.5%, bonus 3.5%, multi 4.2%,
			// bomb 2.45%, and nothing about 7.35%.
			if (Chance (m_fChanceForNormalBrick))
			{
				iSprite = m_Random.nextInt(m_iBrickTypesAllowed) + TextureManager.IMG_BRICK_1;
			}
			else if (Chance (m_fChanceForBonusBrick))
			{
				int iSubType = m_Random.nextInt(NUM_BONUS_TYPES);
				
				// IMG_TIME_BOX: bonus time on the next match.
				// IMG_BONUS_BOX: two extra tea bags on the next match.
				// IMG_POINT_BOX: +10 score on the next match.
				// IMG_BOMB_BLOCK: clear all bricks of the matched color.
			
				if (iSubType == 0)
					iSprite = TextureManager.IMG_TIME_BOX;
				if (iSubType == 1)
					iSprite = TextureManager.IMG_BONUS_BOX;
				if (iSubType == 2)
					iSprite = TextureManager.IMG_POINT_BOX;
				if (iSubType == 3)
					iSprite = TextureManager.IMG_BOMB_BLOCK;				
			}
			else if (Chance (m_fChanceForMultiBrick))
			{
				iSprite = TextureManager.IMG_BOX_1;
			}
			else if (Chance (m_fChanceForBombBrick))
			{
				iSprite = TextureManager.IMG_COUNTDOWN_5;
			}

			// Only spawn into an empty spot.
			if (m_NumberGrid[iPos] == -1)
			{
				if (iSprite != -1)
				{
					m_NumberGrid[iPos] = iSprite;
					// The drop timer restarts only on a successful spawn, so an occupied spot or
					// an empty roll is retried next frame rather than after another SPAWN_TIMER.
					m_iDropTimer = curtime;
				}
			}
		}
	}

	private void DropBricks()
	{
		// Loop thru the sprite array
		if (curtime-m_iFallTimer > FALL_TIMER && AmIPaused() == false)
		{
			m_iFallTimer = curtime;
			
			// A brick moves to a lower index, which this upward loop has already passed, so each
			// brick falls at most one row per FALL_TIMER tick.
			for (int i=0; i<NUM_SPOTS; i++)
			{
				int iX = i % NUM_COLUMNS;
				int iY = i / NUM_COLUMNS; 
						
				// If the block has a texture and the spot in the row below is empty,
				// move the texture there and wipe the old pos.
				if (m_NumberGrid[i] != -1)
				{
					if (iY >= 1)
					{
						int iTravelTo = iX+((iY-1)*NUM_COLUMNS);
						if (m_NumberGrid[iTravelTo] == -1)
						{
							m_NumberGrid[iTravelTo] = m_NumberGrid[i];
							m_NumberGrid[i] = -1;						
						}
					}
				}
			}
		}
	}
	
	private void CheckForStateChanges()
	{
		if(m_bLevelBeat)
		{
			m_Pause.m_bRenderMe = false;
			if (curtime-m_iStateChangeTimer > NEXT_LEVEL_TIMER)
			{
				m_Ghost.m_TextureID = TextureManager.IMG_GHOST_1;
				m_bLevelBeat = false;
				m_iLevel++;
				// InitLevel pauses again and restarts the intro for the next level.
				InitLevel();
			}
		}
		
		if (m_bGameOver)
		{
			m_Pause.m_bRenderMe = false;
			if (curtime-m_iFadeTimer > FADE_TIMER)
			{
				m_iFadeTimer = curtime;
				m_Messages.sendEmptyMessage(MessageHandler.FADE_OUT);
			}
			
			if (curtime-m_iStateChangeTimer > GAME_OVER_TIMER)
			{
				m_bGameOver = false;
				m_Messages.sendEmptyMessage(MessageHandler.RETURN_TO_MENU);
			}			
		}
	}
	
	private void CheckTimers ()
	{
		if (curtime-m_iAnimTimer > ANIM_TIMER && AmIPaused() == false)
		{
			m_iAnimTimer = curtime;
			if (m_Ghost.m_TextureID == TextureManager.IMG_GHOST_1)
				m_Ghost.m_TextureID = TextureManager.IMG_GHOST_2;
			else
				m_Ghost.m_TextureID = TextureManager.IMG_GHOST_1;
		}

		if (m_iIntroTimer != 0)
		{
			if (curtime-m_iIntroTimer > INTRO_TIMER)
			{
				m_iIntroTimer = 0;
				m_Text.m_bRenderMe = false;
				m_Pause.m_bRenderMe = true;
				this.Pause(false);
			}
		}

		// The intro text steps IMG_BIG_3, IMG_BIG_2, IMG_BIG_1, IMG_BIG_GO on this tick even while
		// paused; game time only advances when unpaused.
		if (curtime-m_iTimeTimer > 1000)
		{
			// Handle the level intro states.
			// That is, ready set.. "go!"
			m_iTimeTimer = curtime;
			
			if (m_Text.m_TextureID == TextureManager.IMG_BIG_3)
			{
				m_Text.m_TextureID = TextureManager.IMG_BIG_2;
				m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_QUICK);
			}
			else if (m_Text.m_TextureID == TextureManager.IMG_BIG_2)
			{
				m_Text.m_TextureID = TextureManager.IMG_BIG_1;
				m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_QUICK);
			}
			else if (m_Text.m_TextureID == TextureManager.IMG_BIG_1)
			{
				m_Text.m_TextureID = TextureManager.IMG_BIG_GO;
				m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_QUICK);
			}
			
			// Warns once per second during the last five seconds of live play.
			if (m_fAllotedTime-m_fTimeElapsed <= 5.0f && m_bGameOver == false && m_bLevelBeat == false && m_bPaused == false)
			{
				m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_QUICK);
			}
			
			// Add to the time.
			if(AmIPaused() == false)
			{
				AddToTime(1.0f);
				
				// Check the time bombs at the rate of the timer.
				CheckTimeBombs();
				
				// If the game is over.
				if (m_fTimeElapsed >= m_fAllotedTime)
				{
					m_Ghost.m_TextureID = TextureManager.IMG_GHOST_DEFEAT;
					m_bGameOver = true;
					m_iStateChangeTimer = curtime;
					
					m_Text.m_TextureID = TextureManager.IMG_GAME_OVER;
					m_Text.m_bRenderMe = true;
					
					// FADE_TIMER is stored here as if it were a timestamp, far in the past, so the
					// first fade message goes out on the next frame and then one every FADE_TIMER
					// ms until GAME_OVER_TIMER.
					m_iFadeTimer = FADE_TIMER;					
					Pause(true);
					SpinBlocks();
					m_SoundPlayer.PlaySound(SoundPlayer.SOUND_BOO);
					m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_LONG);
				}
			}
		}
			
		if(curtime-m_iModifierTimer > MODIFIER_TIMER)
		{
			// With the timer at 0 this branch fires every frame, so the modifier stays hidden
			// until a tap on a bonus brick sets the timer again.
			m_iModifierTimer = 0;
			m_Modifier.m_bRenderMe = false;
			m_Modifier.m_TextureID = -1;
		}
	}

	public void SpinBlocks ()
	{
		for (int i=0; i<NUM_SPOTS; i++)
		{
			m_SpriteArray[i].m_fRotVel = m_Random.nextInt(300)-150;
		}			
	}

	public void CheckTimeBombs()
	{
		// Steps from IMG_COUNTDOWN_5 to IMG_COUNTDOWN_1, then triggers detonation.
		for (int i=0; i<NUM_SPOTS; i++)
		{
			if (m_NumberGrid[i] != -1)
			{
				// A bomb spawns as IMG_COUNTDOWN_5 and advances once per one second tick while
				// unpaused, so it ignites on the fifth tick, about five seconds after spawning.
				if (m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_5)
					m_NumberGrid[i] = TextureManager.IMG_COUNTDOWN_4;
				else if (m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_4)
					m_NumberGrid[i] = TextureManager.IMG_COUNTDOWN_3;
				else if (m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_3)
					m_NumberGrid[i] = TextureManager.IMG_COUNTDOWN_2;
				else if (m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_2)
					m_NumberGrid[i] = TextureManager.IMG_COUNTDOWN_1;
				else if (m_NumberGrid[i] == TextureManager.IMG_COUNTDOWN_1)
					IgniteTimeBomb(i);
			}
		}
	}
	
	/**
	 * Overwrites the bomb's whole row and column with alternating IMG_BAD_BLOCK_1 and
	 * IMG_BAD_BLOCK_2 and its cell with IMG_BAD_BLOCK_3; these never match, so they stay until
	 * tapped. The offsets assume 4 columns and 6 rows. Index 9 (row 2, column 1) fills cells 8 to
	 * 11 and 1, 5, 9, 13, 17, 21. Other bombs on those lines are overwritten and never ignite.
	 */
	void IgniteTimeBomb (int i_iIndex)
	{
		int iRow = i_iIndex / NUM_COLUMNS;
		int iCol = i_iIndex % NUM_COLUMNS;
		
		// Row:
		m_NumberGrid[(iRow*NUM_COLUMNS)+0] = TextureManager.IMG_BAD_BLOCK_1;
		m_NumberGrid[(iRow*NUM_COLUMNS)+1] = TextureManager.IMG_BAD_BLOCK_2;
		m_NumberGrid[(iRow*NUM_COLUMNS)+2] = TextureManager.IMG_BAD_BLOCK_1;
		m_NumberGrid[(iRow*NUM_COLUMNS)+3] = TextureManager.IMG_BAD_BLOCK_2;
		
		// Col:
		m_NumberGrid[iCol+(0*NUM_COLUMNS)] = TextureManager.IMG_BAD_BLOCK_1;
		m_NumberGrid[iCol+(1*NUM_COLUMNS)] = TextureManager.IMG_BAD_BLOCK_2;
		m_NumberGrid[iCol+(2*NUM_COLUMNS)] = TextureManager.IMG_BAD_BLOCK_1;
		m_NumberGrid[iCol+(3*NUM_COLUMNS)] = TextureManager.IMG_BAD_BLOCK_2;
		m_NumberGrid[iCol+(4*NUM_COLUMNS)] = TextureManager.IMG_BAD_BLOCK_1;
		m_NumberGrid[iCol+(5*NUM_COLUMNS)] = TextureManager.IMG_BAD_BLOCK_2;
		
		// Center
		m_NumberGrid[i_iIndex] = TextureManager.IMG_BAD_BLOCK_3;
		
		m_Messages.sendEmptyMessage(MessageHandler.VIBRATE_LONG);
		m_SoundPlayer.PlaySound(SoundPlayer.SOUND_LIGHTENING);
	}
	
	void WhackBlock (int i_iBrickType)
	{
		int iNumWhacked = 0;

		// Delete all of this block type.
		for (int i=0; i<NUM_SPOTS; i++)
		{				
			if (m_NumberGrid[i] == i_iBrickType)
			{
				m_ParticleBoss.SpawnStar(1, m_SpriteArray[i].m_fxPos, m_SpriteArray[i].m_fyPos);
				AddToScore(1);
				iNumWhacked++;
				m_NumberGrid[i] = -1;
			}
		}		
		// Integer division: seven whacked bricks give one tea bag.
		m_iTeaBagsCollected += (iNumWhacked / 4);
	}
}
