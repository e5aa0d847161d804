/*
 * Tests GameLogic's grid rules by calling them directly, on a logic built with a real
 * EntityRenderer and a MessageHandler given null, without starting its thread. Each test starts
 * from a grid with -1 in every cell, sets a few cells, and checks the grid, score and displays.
 */
package com.syverio.teaparty1.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the play rests on, through a GameLogic whose thread is not started.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest
{
	GameLogic m_Logic;
	int[] m_Grid;

	@Before
	public void createLogic()
	{
		Context context = RuntimeEnvironment.getApplication();
		m_Logic = new GameLogic(new EntityRenderer(context), context, new MessageHandler(null), true, true);
		m_Grid = m_Logic.m_NumberGrid;
		Arrays.fill(m_Grid, -1);
	}

	@Test
	public void bombsCountDownOnEachTickAndOverwriteTheBombsOnTheirLines()
	{
		m_Grid[9] = TextureManager.IMG_COUNTDOWN_5;
		m_Grid[11] = TextureManager.IMG_COUNTDOWN_3;
		m_Grid[0] = 2;
		// Each call moves every bomb down one count, as 5 to 4 and 3 to 2 show; cell 11 goes off
		// on the third call, while cell 9 has only reached 2.
		m_Logic.CheckTimeBombs();
		assertEquals(TextureManager.IMG_COUNTDOWN_4, m_Grid[9]);
		assertEquals(TextureManager.IMG_COUNTDOWN_2, m_Grid[11]);
		m_Logic.CheckTimeBombs();
		m_Logic.CheckTimeBombs();
		// The bomb in cell 11 went off and turned the bomb in cell 9 into a bad block.
		int[] filled = { 2, -1, -1, 11, -1, -1, -1, 30, 11, 30, 11, 12, -1, -1, -1, 30, -1, -1, -1, 11, -1, -1, -1, 30 };
		assertArrayEquals(filled, m_Grid);
		// Two more calls leave the grid as it is, so no cell in it still counts down.
		m_Logic.CheckTimeBombs();
		m_Logic.CheckTimeBombs();
		assertArrayEquals(filled, m_Grid);
	}

	@Test
	public void whackBlockClearsEveryBrickOfOneColourForPointsAndBags()
	{
		// Seven bricks of colour 1 spread over the grid, no four of them in a square, and two
		// bricks of colour 2.
		for (int cell : new int[] { 0, 3, 6, 9, 12, 15, 18 })
			m_Grid[cell] = 1;
		m_Grid[1] = m_Grid[2] = 2;
		// Whacking colour 1 clears all seven, which gives 7 points and 1 bag, and the score
		// display's last digit shows 7.
		m_Logic.WhackBlock(1);
		int[] left = new int[GameLogic.NUM_SPOTS];
		Arrays.fill(left, -1);
		left[1] = left[2] = 2;
		assertArrayEquals(left, m_Grid);
		assertEquals(7, m_Logic.m_iScore);
		assertEquals(1, m_Logic.m_iTeaBagsCollected);
		assertEquals(TextureManager.IMG_FONT_7, m_Logic.m_ScoreDisplay.m_Numbers[3].m_TextureID);
	}

	void press(float i_fx, float i_fy)
	{
		// false makes a press; the tests pass true for the release.
		m_Logic.HandleTouchEvent(i_fx, i_fy, false);
	}

	@Test
	public void aPressClearsOnlyTheCellUnderItOncePerPressWhileThePlayGoesOn()
	{
		m_Grid[0] = m_Grid[3] = m_Grid[4] = m_Grid[9] = 1;
		// The logic is unpaused first, since a press while paused clears nothing.
		m_Logic.Pause(false);
		// A press below the grid and one at x 8.6, right of its edge, clear nothing.
		press(1.5f, 3.5f);
		m_Logic.HandleTouchEvent(1.5f, 3.5f, true);
		press(8.6f, 5.0f);
		m_Logic.HandleTouchEvent(8.6f, 5.0f, true);
		assertEquals(1, m_Grid[0]);
		assertEquals(1, m_Grid[4]);

		// A press at x 8.4 still hits cell 3, but with no release since then the next press, on
		// cell 4, is ignored.
		press(8.4f, 5.0f);
		press(1.5f, 7.0f);
		assertEquals(-1, m_Grid[3]);
		assertEquals(1, m_Grid[4]);
		m_Logic.HandleTouchEvent(1.5f, 7.0f, true);
		// After the release a new press clears cell 4.
		press(1.5f, 7.0f);
		assertEquals(-1, m_Grid[4]);

		m_Logic.Pause(true);
		m_Logic.HandleTouchEvent(3.5f, 9.0f, true);
		press(3.5f, 9.0f);
		assertEquals(1, m_Grid[9]);
	}
}
