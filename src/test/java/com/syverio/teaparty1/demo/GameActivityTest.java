/*
 * Drives the real game screen under Robolectric: it launches the main menu, clicks Play, and
 * builds GameActivity from the intent that click started. It then calls the renderer's surface
 * callbacks itself, with a GL10 proxy that logs each call and hands out texture names. The game
 * thread keeps running, and the helpers keep in step with it through the renderer's m_DrawLock and
 * m_bNewStuff flag. They freeze the spawn and fall timers and overwrite m_NumberGrid directly,
 * then the tests check cells, score, sounds, vibration, dialogs and stored scores, and stopGame
 * ends the thread after each test.
 */
package com.syverio.teaparty1.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLUtils;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game screen as the main menu's Play button opens it. Robolectric has no GL, so
 * the test does the GL thread's part itself, with a GL10 stand-in that records the calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GameActivityTest.ShadowGLUtils.class)
public class GameActivityTest
{
	/** Keeps the centre pixel of each bitmap that is uploaded as a texture. */
	@Implements(GLUtils.class)
	public static class ShadowGLUtils
	{
		/**
		 * Filled in upload order, so index n holds the pixel of the nth texture loaded; start
		 * clears it before the surface is created, and being static it is shared by every test.
		 */
		static final List<Integer> s_Uploaded = new ArrayList<>();

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border)
		{
			// Only pixel (8, 8) is kept; the texture test compares it with the same pixel of the
			// decoded drawable.
			s_Uploaded.add(bitmap.getPixel(8, 8));
		}
	}

	/**
	 * Each GL10 call is logged as its method name followed by Arrays.toString of its arguments,
	 * for example glViewport[0, 0, 900, 1600].
	 */
	final List<String> m_GlCalls = Collections.synchronizedList(new ArrayList<>());
	final GL10 m_Gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				// glGenTextures gets 100, 101, 102 and so on in its output array, so the draw test
				// expects a bound texture to appear as 100 plus its TextureManager ID.
				if (method.getName().equals("glGenTextures"))
					for (int i = 0; i < (Integer) args[0]; i++)
						((int[]) args[1])[i] = 100 + i;
				m_GlCalls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
				return null;
			});

	ActivityController<GameActivity> m_Controller;
	GameActivity m_Game;
	GameLogic m_Logic;
	int[] m_Grid;

	/** Opens the game from the main menu's Play button and does the GL thread's set-up. */
	void start(boolean i_bSettingsOn)
	{
		// Settings are written after the menu's first start has stored its defaults, so the game
		// screen reads the values given here.
		MainMenuActivity menu = MainMenuActivityTest.launch();
		menu.getSharedPreferences(SettingData.PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(SettingData.PREF_SOUND, i_bSettingsOn).putBoolean(SettingData.PREF_MUSIC, i_bSettingsOn)
				.putBoolean(SettingData.PREF_VIBRATE, i_bSettingsOn).commit();
		menu.findViewById(R.id.button_to_game).performClick();
		// The game screen is built from the very intent the Play click started, so whatever the
		// menu puts in it reaches GameActivity.
		m_Controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		m_Game = m_Controller.get();
		m_Logic = m_Game.m_Logic;
		// A fixed seed makes the logic's random draws repeat from run to run.
		m_Logic.m_Random.setSeed(7);
		m_Grid = m_Logic.m_NumberGrid;
		// Cleared just before onSurfaceCreated, which uploads the textures, so the list holds only
		// this game's uploads.
		ShadowGLUtils.s_Uploaded.clear();
		m_Game.m_Renderer.onSurfaceCreated(m_Gl, null);
		// 900 x 1600 pixels is the screen size that tap converts world points into.
		m_Game.m_Renderer.onSurfaceChanged(m_Gl, 900, 1600);
	}

	@After
	public void stopGame() throws InterruptedException
	{
		// Null when start was never reached, in which case there is no thread to stop.
		if (m_Logic != null)
		{
			m_Logic.KillThread();
			// Waits up to 5 seconds so the thread does not keep running into the next test.
			m_Logic.join(5000);
		}
	}

	void poll(BooleanSupplier i_Condition)
	{
		// Checks the condition every 5 ms and fails the test after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!i_Condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			LockSupport.parkNanos(5000000);
		}
	}

	/** Waits until the game thread ends a frame, which makes all it wrote before visible here. */
	void frame()
	{
		EntityRenderer renderer = m_Game.m_Renderer;
		synchronized (renderer.m_DrawLock)
		{
			// The flag is cleared first, so a frame that ended before this call does not count.
			renderer.m_bNewStuff = false;
		}
		poll(() -> {
			synchronized (renderer.m_DrawLock)
			{
				return renderer.m_bNewStuff;
			}
		});
	}

	/** Polls while running what the game thread sends to the main looper. */
	void waitFor(BooleanSupplier i_Condition)
	{
		poll(() -> {
			// Idles the main looper on every poll, so messages the game thread posts run on this
			// thread before the condition is read again.
			shadowOf(Looper.getMainLooper()).idle();
			return i_Condition.getAsBoolean();
		});
		// Once the game thread has stopped no frame will end, so the extra frame is awaited only
		// while it runs; the looper then runs again for whatever that frame posted.
		if (m_Logic.m_bRun)
			frame();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the spawn and fall timers ahead, then sets the grid to the given cell, value pairs. */
	void holdGrid(int... i_Cells)
	{
		// Setting both timers far in the future keeps new bricks from arriving and existing ones
		// from falling, so the grid stays as the test sets it.
		m_Logic.m_iDropTimer = m_Logic.m_iFallTimer = Long.MAX_VALUE / 2;
		// One frame lets the game thread pick up the new timers before the grid is changed, so no
		// step based on the old timers overwrites it.
		frame();
		// -1 marks an empty cell, and the pairs then set cell and value: holdGrid(9, 0, 12,
		// IMG_POINT_BOX) puts 0 in cell 9 and the point box in cell 12.
		Arrays.fill(m_Grid, -1);
		for (int i = 0; i < i_Cells.length; i += 2)
			m_Grid[i_Cells[i]] = i_Cells[i + 1];
	}

	/** Moves the intro's timer back, so the next frame ends it. */
	void skipIntro()
	{
		m_Logic.m_iIntroTimer = 1;
		waitFor(() -> !m_Logic.AmIPaused());
	}

	/**
	 * A press and release at a point of the 9 x 16 world, in the pixels of a 900 x 1600 screen. It
	 * comes while the game thread waits at the end of a frame, as a touch on a device comes between
	 * two frames.
	 */
	void tap(float i_fx, float i_fy)
	{
		// World y grows upward while screen y grows downward, so y is flipped: world (7.75, 1.5)
		// becomes pixel (775, 1450).
		float x = i_fx / 9 * 900, y = (16 - i_fy) / 16 * 1600;
		synchronized (m_Game.m_Renderer.m_DrawLock)
		{
			// Holding m_DrawLock, the test waits until the game thread is BLOCKED, as it is when
			// it waits for this lock, before sending the press and the release.
			poll(() -> m_Logic.getState() == Thread.State.BLOCKED);
			m_Game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			m_Game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	void tapCell(int i_iCell)
	{
		// Cells run four to a row from the bottom, each 2 units apart: cell 9 is column 1, row 2,
		// so the tap lands at (3.5, 9.0).
		tap(1.5f + (i_iCell % 4) * 2, 5.0f + (i_iCell / 4) * 2);
	}

	void square(int i_iColour)
	{
		// Cells 0, 1, 4 and 5 form a 2 x 2 block at the bottom left, which the tests use as a
		// matching square.
		m_Grid[0] = m_Grid[1] = m_Grid[4] = m_Grid[5] = i_iColour;
	}

	@Test
	public void introThenBricksSpawnFallAndClearOnTap()
	{
		start(true);
		assertTrue(m_Logic.AmIPaused());
		// The intro text shows 3, 2, 1 and GO in this order, and each wait returns once the text
		// has that texture.
		for (int text : new int[] { TextureManager.IMG_BIG_3, TextureManager.IMG_BIG_2, TextureManager.IMG_BIG_1, TextureManager.IMG_BIG_GO })
			waitFor(() -> m_Logic.m_Text.m_TextureID == text);
		waitFor(() -> !m_Logic.AmIPaused());
		assertFalse(m_Logic.m_Text.m_bRenderMe);
		assertTrue(m_Logic.m_Pause.m_bRenderMe);
		// Bricks have begun to arrive once any of cells 0 to 19 is filled.
		waitFor(() -> Arrays.stream(m_Grid, 0, 20).anyMatch(brick -> brick != -1));

		// Cell 0 holds colour 1, cell 9 colour 0 and cell 10 a box that takes several hits.
		holdGrid(0, 1, 9, 0, 10, TextureManager.IMG_BOX_1);
		tapCell(9);
		assertEquals(-1, m_Grid[9]);
		// Each tap on the box steps it from BOX_1 to BOX_2 to BOX_3, and the last tap empties the
		// cell.
		int[] multi = { TextureManager.IMG_BOX_2, TextureManager.IMG_BOX_3, -1 };
		for (int after : multi)
		{
			tapCell(10);
			assertEquals(after, m_Grid[10]);
		}
		// The point (1.5, 3.5) lies below cell 0, whose tap point is (1.5, 5.0), so this tap
		// misses the grid and cell 0 keeps its brick.
		tap(1.5f, 3.5f);
		assertEquals(1, m_Grid[0]);
	}

	@Test
	public void bricksFallToTheBottomOrOntoAnotherBrick()
	{
		start(true);
		// Cell 2 is on the bottom row, and cell 22 is above an empty column down to cell 2, so it
		// should stop at cell 6; cell 23's column is empty, so it should end at cell 3.
		holdGrid(2, 0, 22, 1, 23, 4);
		skipIntro();
		// 0 lets the fall timer fire on the coming frames.
		m_Logic.m_iFallTimer = 0;
		waitFor(() -> m_Grid[6] == 1 && m_Grid[3] == 4);
		assertEquals(0, m_Grid[2]);
		assertEquals(-1, m_Grid[22]);
	}

	@Test
	public void aSquareGivesATeaBagAndEnoughBagsBeatTheLevel()
	{
		start(true);
		holdGrid();
		square(2);
		skipIntro();
		// The square gives 1 bag and 1 point and empties its cells; the score shows as 1 in the
		// last of its four digits.
		waitFor(() -> m_Logic.m_iTeaBagsCollected == 1);
		assertEquals(1, m_Logic.m_iScore);
		assertEquals(-1, m_Grid[5]);
		assertEquals(TextureManager.IMG_FONT_1, m_Logic.m_ScoreDisplay.m_Numbers[3].m_TextureID);
		assertEquals(TextureManager.IMG_FONT_9, m_Logic.m_BagDisplay.m_Numbers[1].m_TextureID);

		// On level 2 with one bag to go the next square wins the level; cell 22 holds a brick
		// outside the square, which the win clears and sets moving.
		m_Logic.m_iLevel = 2;
		m_Logic.m_iTeaBagsCollected = m_Logic.m_iTeaBagsNeeded - 1;
		m_Grid[22] = 3;
		square(1);
		waitFor(() -> m_Logic.m_bLevelBeat);
		assertEquals(TextureManager.IMG_GOOD_JOB, m_Logic.m_Text.m_TextureID);
		assertTrue(Arrays.stream(m_Grid).allMatch(brick -> brick == -1));
		assertNotEquals(0.0f, m_Logic.m_SpriteArray[22].m_fxVel);
		waitFor(() -> m_Logic.m_iLevel == 3);
		// Level 3 needs 11 bags, and it starts paused with its countdown.
		assertEquals(11, m_Logic.m_iTeaBagsNeeded);
		assertTrue(m_Logic.AmIPaused());
		assertEquals(TextureManager.IMG_BIG_3, m_Logic.m_Text.m_TextureID);
	}

	/** Taps a bonus brick, then makes a square, and waits for the square's bag. */
	void matchAfterBonus(int i_iBonus, int i_iColour)
	{
		int iBags = m_Logic.m_iTeaBagsCollected;
		m_Grid[12] = i_iBonus;
		// Tapping the bonus brick makes it the pending modifier, whose texture shows which one it
		// is.
		tapCell(12);
		assertEquals(i_iBonus, m_Logic.m_Modifier.m_TextureID);
		square(i_iColour);
		// The wait also requires cell 0 to be empty, so the square has been cleared and not just
		// counted.
		waitFor(() -> m_Logic.m_iTeaBagsCollected > iBags && m_Grid[0] == -1);
		// The match used up the modifier, and -1 marks that none is pending.
		assertEquals(-1, m_Logic.m_Modifier.m_TextureID);
	}

	@Test
	public void aBonusBrickActsOnTheNextMatch()
	{
		start(true);
		holdGrid();
		skipIntro();
		// Starting from 20, the time box match lowers the elapsed time by more than 1.
		m_Logic.m_fTimeElapsed = 20;
		matchAfterBonus(TextureManager.IMG_TIME_BOX, 0);
		assertTrue(m_Logic.m_fTimeElapsed < 19);
		assertEquals(1, m_Logic.m_iTeaBagsCollected);

		// With the bonus box the square raises bags from 1 to 4 and the score from 1 to 3.
		matchAfterBonus(TextureManager.IMG_BONUS_BOX, 1);
		assertEquals(4, m_Logic.m_iTeaBagsCollected);
		assertEquals(1 + 2, m_Logic.m_iScore);

		// With the point box the square raises the score from 3 to 14.
		matchAfterBonus(TextureManager.IMG_POINT_BOX, 2);
		assertEquals(3 + 11, m_Logic.m_iScore);

		// Three more colour-0 bricks and one colour-1 brick sit outside the square: the bomb match
		// takes the score from 14 to 23 and bags from 5 to 7, clears cell 23 and leaves cell 19.
		m_Grid[16] = m_Grid[18] = m_Grid[23] = 0;
		m_Grid[19] = 1;
		matchAfterBonus(TextureManager.IMG_BOMB_BLOCK, 0);
		assertEquals(14 + 9, m_Logic.m_iScore);
		assertEquals(5 + 2, m_Logic.m_iTeaBagsCollected);
		assertEquals(-1, m_Grid[23]);
		assertEquals(1, m_Grid[19]);
	}

	@Test
	public void aBombAtItsLastCountFillsItsRowAndColumn()
	{
		start(true);
		// Cell 9 holds a bomb at its last count, which goes off on a later tick.
		holdGrid(9, TextureManager.IMG_COUNTDOWN_1);
		skipIntro();
		waitFor(() -> m_Grid[9] == TextureManager.IMG_BAD_BLOCK_3);
		// Row 2 (cells 8 to 11) and column 1 (cells 1, 5, 9, 13, 17, 21) are filled around the
		// bomb's cell, and every other cell stays empty.
		int[] filled = { -1, 11, -1, -1, -1, 30, -1, -1, 11, 12, 11, 30, -1, 30, -1, -1, -1, 11, -1, -1, -1, 30, -1, -1 };
		assertArrayEquals(filled, m_Grid);
	}

	@Test
	public void whenTimeRunsOutTheScreenFadesAndTheGameEnds()
	{
		start(true);
		holdGrid();
		skipIntro();
		m_Logic.m_iScore = 3;
		// With 59 elapsed the time runs out during the wait below.
		m_Logic.m_fTimeElapsed = 59;
		waitFor(() -> m_Logic.m_bGameOver);
		assertEquals(TextureManager.IMG_GAME_OVER, m_Logic.m_Text.m_TextureID);
		assertTrue(m_Logic.AmIPaused());
		// The screen finishes by itself after game over, and score 3 is stored first of the five.
		waitFor(() -> m_Game.isFinishing());
		assertEquals(3, storedScores()[0]);

		// Forces one more draw after the game has ended, and the recorded colour has alpha 0.
		m_Game.m_Renderer.m_bNewStuff = true;
		m_Game.m_Renderer.onDrawFrame(m_Gl);
		assertTrue(m_GlCalls.contains("glColor4f[1.0, 1.0, 1.0, 0.0]"));
	}

	int[] storedScores()
	{
		SharedPreferences settings = m_Game.getSharedPreferences(SettingData.PREF_FILE_NAME, Context.MODE_PRIVATE);
		// -1 shows a score key that was never written.
		return Arrays.stream(MainMenuActivityTest.SCORE_KEYS).mapToInt(key -> settings.getInt(key, -1)).toArray();
	}

	@Test
	public void pauseShowsTheDialogAndExitSavesTheScore()
	{
		start(true);
		holdGrid();
		skipIntro();
		// The back key pauses the game and shows the dialog at once.
		m_Game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m_Logic.AmIPaused());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Game Paused", shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !m_Logic.AmIPaused());
		assertFalse(dialog.isShowing());

		// (7.75, 1.5) is the pause button's position.
		tap(7.75f, 1.5f);
		assertTrue(m_Logic.AmIPaused());
		// Unlike the back key, a tap brings up the dialog only after the main looper runs, so this
		// waits for it.
		waitFor(dialog::isShowing);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !m_Logic.AmIPaused());

		// Leaving and returning to the screen pauses the game and shows the dialog again.
		m_Controller.pause().resume();
		assertTrue(m_Logic.AmIPaused());
		assertTrue(dialog.isShowing());

		// The stored list runs from high to low, so 35 goes in third and 10 drops off the end.
		int[] scores = { 50, 40, 30, 20, 10 };
		SharedPreferences.Editor editor = m_Game.getSharedPreferences(SettingData.PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < 5; i++)
			editor.putInt(MainMenuActivityTest.SCORE_KEYS[i], scores[i]);
		editor.commit();
		m_Logic.m_iScore = 35;
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> m_Game.isFinishing());
		assertFalse(m_Logic.m_bRun);
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, storedScores());

		// A score of 5 is below all five stored, so the list stays the same.
		m_Logic.m_iScore = 5;
		m_Game.SaveScore();
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, storedScores());
	}

	@Test
	public void aScreenThatTheSystemRecreatesStopsItsGameThread() throws InterruptedException
	{
		start(true);
		GameLogic old = m_Logic;
		// Recreating builds a new activity with its own GameLogic, and the old thread has to end
		// within 5 seconds.
		m_Controller.recreate();
		// m_Logic points to the new logic so that stopGame ends that thread too.
		m_Logic = m_Controller.get().m_Logic;
		old.join(5000);
		assertFalse(old.isAlive());
	}

	@Test
	public void texturesLoadInOrderAndAFrameDrawsEachVisibleEntity() throws InterruptedException
	{
		start(true);
		// 48 textures are uploaded while the surface is created.
		assertEquals(48, ShadowGLUtils.s_Uploaded.size());
		// Pairs of TextureManager ID and drawable: since the ID equals the texture's place in
		// upload order, its pixel sits at that index of s_Uploaded.
		int[][] loaded = { { TextureManager.IMG_BRICK_1, R.drawable.img_block1 }, { TextureManager.IMG_COUNTDOWN_5, R.drawable.img_countdown_5 },
				{ TextureManager.IMG_FONT_0, R.drawable.font_0 }, { TextureManager.IMG_GAME_OVER, R.drawable.not_enough_tea },
				{ TextureManager.IMG_BAD_BLOCK_2, R.drawable.img_bad_block2 }, { TextureManager.IMG_BOMB_BLOCK, R.drawable.img_bomb_block } };
		for (int[] texture : loaded)
		{
			Bitmap expected = BitmapFactory.decodeStream(m_Game.getResources().openRawResource(texture[1]));
			assertEquals(expected.getPixel(8, 8), (int) ShadowGLUtils.s_Uploaded.get(texture[0]));
		}
		// The viewport covers the screen's pixels, while the projection shows the 9 x 16 world.
		assertTrue(m_GlCalls.contains("glViewport[0, 0, 900, 1600]"));
		assertTrue(m_GlCalls.contains("glOrthof[0.0, 9.0, 0.0, 16.0, -1.0, 1.0]"));

		holdGrid(0, 1, 5, TextureManager.IMG_BOX_1);
		// Two whole frames pass, so the render list shows the grid as set above.
		frame();
		frame();
		// The game thread is stopped so the render list no longer changes while the expected calls
		// are built and drawn.
		m_Logic.KillThread();
		m_Logic.join(5000);
		List<String> expected = new ArrayList<>();
		for (RenderData entity : m_Game.m_Renderer.m_RenderList)
			if (entity.m_bRenderMe)
			{
				expected.add("glTranslatef[" + entity.m_fxPos + ", " + entity.m_fyPos + ", 0.0]");
				// Each visible entity is translated to its position and bound to texture 100 plus
				// its ID, the name glGenTextures handed out.
				expected.add("glBindTexture[3553, " + (100 + entity.m_TextureID) + "]");
			}
		assertTrue(expected.contains("glBindTexture[3553, " + (100 + TextureManager.IMG_BOX_1) + "]"));
		m_GlCalls.clear();
		// The frame is marked as new before onDrawFrame is called directly.
		m_Game.m_Renderer.m_bNewStuff = true;
		m_Game.m_Renderer.onDrawFrame(m_Gl);
		List<String> drawn = new ArrayList<>(m_GlCalls);
		drawn.removeIf(call -> !call.startsWith("glTranslatef") && !call.startsWith("glBindTexture"));
		assertEquals(expected, drawn);
		// There is one glDrawArrays call for each visible entity.
		assertEquals(expected.size() / 2, m_GlCalls.stream().filter(call -> call.startsWith("glDrawArrays")).count());
	}

	ShadowSoundPool sounds()
	{
		// Reads the private m_SoundPool field of the sound player by reflection.
		return shadowOf((SoundPool) ReflectionHelpers.getField(m_Logic.m_SoundPlayer, "m_SoundPool"));
	}

	@Test
	public void effectsAndVibrationFollowTheGame()
	{
		start(true);
		ShadowSoundPool sounds = sounds();
		ShadowVibrator vibrator = shadowOf(m_Game.m_Vibrator);
		holdGrid(9, 0, 12, TextureManager.IMG_POINT_BOX);
		// By the time the intro has ended, a 50 ms vibration has been made.
		waitFor(() -> !m_Logic.AmIPaused());
		assertEquals(50, vibrator.getMilliseconds());

		tapCell(9);
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_blockhit));
		tapCell(12);
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_magicblock));
		ShadowVibrator.reset();
		square(2);
		// The point box match brings the score to 11, with a thump and a 50 ms vibration.
		waitFor(() -> m_Logic.m_iScore == 11);
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_thump));
		assertEquals(50, vibrator.getMilliseconds());

		ShadowVibrator.reset();
		// A bomb at its last count goes off with the lightening sound and a 250 ms vibration.
		m_Grid[9] = TextureManager.IMG_COUNTDOWN_1;
		waitFor(() -> m_Grid[9] == TextureManager.IMG_BAD_BLOCK_3);
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_lightening));
		assertEquals(250, vibrator.getMilliseconds());

		ShadowVibrator.reset();
		// Game over plays the boo sound and vibrates for 250 ms.
		m_Logic.m_fTimeElapsed = 59;
		waitFor(() -> m_Logic.m_bGameOver);
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_boo));
		assertEquals(250, vibrator.getMilliseconds());
	}

	@Test
	public void effectsAndVibrationStayOffWhenTheirSettingsAre()
	{
		start(false);
		ShadowSoundPool sounds = sounds();
		// All three settings are off; a plain brick, a square and a bomb set off every effect that
		// the test above hears.
		holdGrid(9, 0, 14, TextureManager.IMG_COUNTDOWN_1);
		square(2);
		skipIntro();
		tapCell(9);
		waitFor(() -> m_Logic.m_iScore == 1 && m_Grid[14] == TextureManager.IMG_BAD_BLOCK_3);
		assertTrue(sounds.getResourcePlaybacks(R.raw.sound_blockhit).isEmpty());
		assertTrue(sounds.getResourcePlaybacks(R.raw.sound_thump).isEmpty());
		assertTrue(sounds.getResourcePlaybacks(R.raw.sound_lightening).isEmpty());
		assertEquals(0, shadowOf(m_Game.m_Vibrator).getMilliseconds());
	}

	@Test
	public void musicLoopsWhileThePlayGoesOnAndStaysOffWhenItsSettingIs() throws InterruptedException
	{
		// Looping music keeps the main looper busy, so this test only polls until the music pauses,
		// and presses Resume through the activity's own listener.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Runs once with the settings on and once with them off; stopGame ends the first game's
		// thread before the second start.
		for (boolean on : new boolean[] { true, false })
		{
			start(on);
			MediaPlayer music = m_Logic.m_SoundPlayer.m_Music;
			assertFalse(music.isPlaying());
			// Ends the intro without idling the looper, then waits a frame so the music has had
			// its chance to start.
			m_Logic.m_iIntroTimer = 1;
			poll(() -> !m_Logic.AmIPaused());
			frame();
			assertEquals(on, music.isPlaying());
			assertTrue(music.isLooping());
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			m_Game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertFalse(music.isPlaying());
			m_Game.onClick(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals(on, music.isPlaying());
			// Music that is turned off while it plays stops at the next pause.
			m_Logic.m_SoundPlayer.SetPrefs(true, false);
			m_Game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertFalse(music.isPlaying());
			stopGame();
		}
	}
}
