/*
 * Walks the help screen: the first page's background, the link button that starts an ACTION_VIEW
 * intent, and a second button that turns to page two and, on the next click, closes the screen.
 */
package com.syverio.teaparty1.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Two help pages and the link to the website.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest
{
	@Test
	public void nextPagesThroughAndLinkOpensTheSite()
	{
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// getCreatedFromResId tells which drawable the layout's background was loaded from.
		assertEquals(R.drawable.img_help_1, shadowOf(help.findViewById(R.id.id_helpscreen_layout).getBackground()).getCreatedFromResId());

		help.findViewById(R.id.button_helpscreen1).performClick();
		Intent link = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://games.example/", link.getDataString());

		// The first click on this button only turns the page; the second one finishes the
		// activity.
		help.findViewById(R.id.button_helpscreen2).performClick();
		assertEquals(R.drawable.img_help_2, shadowOf(help.findViewById(R.id.id_helpscreen_layout).getBackground()).getCreatedFromResId());
		assertFalse(help.isFinishing());
		help.findViewById(R.id.button_helpscreen2).performClick();
		assertTrue(help.isFinishing());
	}
}
