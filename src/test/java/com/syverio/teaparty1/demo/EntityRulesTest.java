/*
 * Checks plain game objects with no Android runtime: how a NumberDisplay turns a value into
 * zero-padded digits clipped to a range, how BaseEntity boxes collide and hit-test points,
 * including the extra margins on single sides, and when a TimerEvent fires. Each test builds its
 * objects directly and reads or sets their fields.
 */
package com.syverio.teaparty1.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules of the game's plain parts: digit displays, entity boxes and timers.
 */
public class EntityRulesTest
{
	/**
	 * Turns each digit entity's texture ID back into a digit by subtracting IMG_FONT_0, so the
	 * font textures are taken as consecutive IDs starting there.
	 */
	static int[] digits(NumberDisplay i_Display)
	{
		return Arrays.stream(i_Display.m_Numbers).mapToInt(digit -> digit.m_TextureID - TextureManager.IMG_FONT_0).toArray();
	}

	@Test
	public void numberDisplayShowsLeadingZerosAndClipsToItsRange()
	{
		// Three digits with 0 and 99 as the last two arguments, which act as the clip bounds in
		// the asserts below: 123 shows as 099 and -5 as 000.
		NumberDisplay display = new NumberDisplay(3, 0, 0, 1, 1, TextureManager.IMG_FONT_0, 0, 99);
		display.UpdateNumber(42);
		assertArrayEquals(new int[] { 0, 4, 2 }, digits(display));
		display.UpdateNumber(123);
		assertArrayEquals(new int[] { 0, 9, 9 }, digits(display));
		display.UpdateNumber(-5);
		assertArrayEquals(new int[] { 0, 0, 0 }, digits(display));
	}

	@Test
	public void entitiesCollideWhenTheirBoxesMeetOnTheirOwnSides()
	{
		BaseEntity entity = new BaseEntity(0, 0, 1, 1, 0, true);
		// Boxes whose edges just touch count as colliding, while a gap of 0.01 on the right or
		// below does not.
		assertTrue(entity.DoCollision(new BaseEntity(1, 0, 1, 1, 0, true)));
		assertFalse(entity.DoCollision(new BaseEntity(1.01f, 0, 1, 1, 0, true)));
		assertFalse(entity.DoCollision(new BaseEntity(0, -1.01f, 1, 1, 0, true)));
		// Widening the first box's right side and top by 1 reaches a box 1.4 away to the right or
		// above, but not one 1.4 away to the left or below, so each of these fields grows one side
		// only.
		entity.m_fColx2 = 1.0f;
		entity.m_fColy1 = 1.0f;
		assertTrue(entity.DoCollision(new BaseEntity(1.4f, 0, 1, 1, 0, true)));
		assertFalse(entity.DoCollision(new BaseEntity(-1.4f, 0, 1, 1, 0, true)));
		assertTrue(entity.DoCollision(new BaseEntity(0, 1.4f, 1, 1, 0, true)));
		assertFalse(entity.DoCollision(new BaseEntity(0, -1.4f, 1, 1, 0, true)));
	}

	@Test
	public void pointsOnTheEdgeAreInsideAnEntity()
	{
		BaseEntity pause = new BaseEntity(7.75f, 1.5f, 1.4f, 1.4f, TextureManager.IMG_PAUSE, true);
		// Points 0.5 to the right of or below the position are still inside, while points 0.01
		// further right or 0.51 above are not.
		assertTrue(pause.PointInEntity(8.25f, 1.5f));
		assertTrue(pause.PointInEntity(7.75f, 1.0f));
		assertFalse(pause.PointInEntity(8.26f, 1.5f));
		assertFalse(pause.PointInEntity(7.75f, 2.01f));
		// Growing the left and bottom sides by 1 takes in a point 0.95 left and 0.9 below, while a
		// point 0.95 right and 0.9 above stays out.
		pause.m_fColx1 = 1.0f;
		pause.m_fColy2 = 1.0f;
		assertTrue(pause.PointInEntity(6.8f, 0.6f));
		assertFalse(pause.PointInEntity(8.7f, 2.4f));
	}

	@Test
	public void timerEventFiresOnlyOnceItsLengthHasPassedSinceTheLastReset()
	{
		// With no reset it counts from 0: at exactly 500 it has not fired and at 501 it has, and
		// after ResetEvent(1000) the same holds at 1500 and 1501.
		TimerEvent event = new TimerEvent(500);
		assertFalse(event.CheckEvent(500));
		assertTrue(event.CheckEvent(501));
		event.ResetEvent(1000);
		assertFalse(event.CheckEvent(1500));
		assertTrue(event.CheckEvent(1501));
	}
}
