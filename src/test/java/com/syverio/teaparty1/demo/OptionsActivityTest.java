/*
 * Checks the options screen against shared preferences: each checkbox starts from its stored value
 * and each click writes the flipped value back. Clear scores sets all five score keys to 0, the
 * thanks button shows a credits dialog that its positive button dismisses, and return closes the
 * screen.
 */
package com.syverio.teaparty1.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The options screen shows and saves the settings, clears scores, shows the credits.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest
{
	@Test
	public void boxesShowStoredSettingsAndSaveEachClick()
	{
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(SettingData.PREF_FILE_NAME, Context.MODE_PRIVATE);
		// Vibrate is stored as false before the screen opens, so the third box must show unchecked
		// while the other boxes show checked.
		settings.edit().putBoolean(SettingData.PREF_VIBRATE, false).commit();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();

		int[] boxes = { R.id.checkBox_soundfx, R.id.checkBox_music, R.id.checkBox_vibrate, R.id.checkBox_notifications };
		String[] keys = { SettingData.PREF_SOUND, SettingData.PREF_MUSIC, SettingData.PREF_VIBRATE, SettingData.PREF_NOTIFY };
		for (int i = 0; i < boxes.length; i++)
		{
			CheckBox box = options.findViewById(boxes[i]);
			boolean shown = box.isChecked();
			assertEquals(keys[i], i != 2, shown);
			box.performClick();
			// Reading with the shown value as default means the assert passes only if the click
			// wrote the flipped value.
			assertEquals(keys[i], !shown, settings.getBoolean(keys[i], shown));
		}
	}

	@Test
	public void clearScoresThanksAndReturn()
	{
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(SettingData.PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for (String key : MainMenuActivityTest.SCORE_KEYS)
			editor.putInt(key, 77);
		editor.commit();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();

		options.findViewById(R.id.button_clearscores).performClick();
		for (String key : MainMenuActivityTest.SCORE_KEYS)
			assertEquals(0, settings.getInt(key, -1));

		options.findViewById(R.id.button_thanks).performClick();
		AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Thanks and Credits", shadowOf(thanks).getTitle());
		assertTrue(thanks.isShowing());
		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the dismissal has run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(thanks.isShowing());

		options.findViewById(R.id.button_option_return).performClick();
		assertTrue(options.isFinishing());
	}
}
