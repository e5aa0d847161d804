/*
 * Starts the main menu the way the launcher does, through the package's launch intent, and checks
 * that the first start stores default settings and zero scores. It also checks that a second start
 * keeps changed values and that each button starts its screen. GameActivityTest reuses launch and
 * SCORE_KEYS.
 */
package com.syverio.teaparty1.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts as Android starts it, from the launcher activity of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest
{
	/**
	 * The five score keys from best to worst, in the same order other tests index them.
	 */
	static final String[] SCORE_KEYS = { SettingData.PREF_SCORE_1, SettingData.PREF_SCORE_2, SettingData.PREF_SCORE_3, SettingData.PREF_SCORE_4, SettingData.PREF_SCORE_5 };

	static MainMenuActivity launch()
	{
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so this fails unless MainMenuActivity is the
		// launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainMenuActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
	}

	@Test
	public void firstStartWritesDefaultsAndLaterStartsKeepThem()
	{
		// Reading with false and -1 as defaults shows each key was really written, not just read
		// back as a default.
		SharedPreferences settings = launch().getSharedPreferences(SettingData.PREF_FILE_NAME, Context.MODE_PRIVATE);
		assertTrue(settings.getBoolean(SettingData.PREF_SOUND, false));
		assertTrue(settings.getBoolean(SettingData.PREF_MUSIC, false));
		assertTrue(settings.getBoolean(SettingData.PREF_VIBRATE, false));
		assertTrue(settings.getBoolean(SettingData.PREF_NOTIFY, false));
		for (String key : SCORE_KEYS)
			assertEquals(0, settings.getInt(key, -1));

		// Changed values survive a second launch, so a later start does not reset them.
		settings.edit().putBoolean(SettingData.PREF_MUSIC, false).putInt(SettingData.PREF_SCORE_1, 42).commit();
		launch();
		assertFalse(settings.getBoolean(SettingData.PREF_MUSIC, true));
		assertEquals(42, settings.getInt(SettingData.PREF_SCORE_1, -1));
	}

	@Test
	public void buttonsOpenTheirScreensAndExitCloses()
	{
		MainMenuActivity menu = launch();
		int[] buttons = { R.id.button_to_game, R.id.button_to_help, R.id.button_to_scores, R.id.button_to_options };
		Class<?>[] screens = { GameActivity.class, HelpActivity.class, ScoresActivity.class, OptionsActivity.class };
		for (int i = 0; i < buttons.length; i++)
		{
			menu.findViewById(buttons[i]).performClick();
			// Each click's started intent names the matching screen.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.button_exit).performClick();
		assertTrue(menu.isFinishing());
	}
}
