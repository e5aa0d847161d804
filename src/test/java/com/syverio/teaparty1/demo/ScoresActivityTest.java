/*
 * Stores two scores and checks that the scores screen draws each score as four digit images,
 * zero-padded, with the fifth score, which is never set here, showing zeros. The exit button
 * closes the screen.
 */
package com.syverio.teaparty1.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The five stored scores show as four digit images each.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoresActivityTest
{
	@Test
	public void scoresShowAsDigitImagesAndBackCloses()
	{
		// Only scores 1 and 2 are written; 7 must show as 0007.
		RuntimeEnvironment.getApplication().getSharedPreferences(SettingData.PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putInt(SettingData.PREF_SCORE_1, 1234).putInt(SettingData.PREF_SCORE_2, 7).commit();
		ScoresActivity scores = Robolectric.buildActivity(ScoresActivity.class).setup().get();

		int[][] shown = {
				{ R.id.score1_dig1, 1, R.id.score1_dig2, 2, R.id.score1_dig3, 3, R.id.score1_dig4, 4 },
				{ R.id.score2_dig1, 0, R.id.score2_dig2, 0, R.id.score2_dig3, 0, R.id.score2_dig4, 7 },
				{ R.id.score5_dig1, 0, R.id.score5_dig4, 0 } };
		for (int[] row : shown)
			for (int i = 0; i < row.length; i += 2)
			{
				ImageView digit = scores.findViewById(row[i]);
				// Digit n is expected as drawable font_0 + n, so the font drawables are taken as
				// consecutive resource IDs.
				assertEquals(R.drawable.font_0 + row[i + 1], shadowOf(digit.getDrawable()).getCreatedFromResId());
			}

		scores.findViewById(R.id.button_score_exit).performClick();
		assertTrue(scores.isFinishing());
	}
}
