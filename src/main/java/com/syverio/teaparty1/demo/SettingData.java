/*
 * Names the private preference file and the keys that OptionsActivity and ScoresActivity share.
 * Changing any value here leaves data saved under the old name unread.
 */
package com.syverio.teaparty1.demo;

public class SettingData {
	
	public static final String PREF_FILE_NAME = "TEA_PARTY_1_DEMO_PREFERENCES";
	
	public static final String PREF_SOUND = "TP1_HANDSOME_DO_SOUND";
	public static final String PREF_MUSIC = "TP1_HANDSOME_DO_MUSIC";
	public static final String PREF_VIBRATE = "TP1_HANDSOME_DO_VIBRATE";
	public static final String PREF_NOTIFY = "TP1_HANDSOME_DO_NOTIFY";
	/**
	 * Five score slots; ScoresActivity displays them and OptionsActivity resets them to 0.
	 */
	public static final String PREF_SCORE_1 = "TP1_HANDSOME_SCORE_1";
	public static final String PREF_SCORE_2 = "TP1_HANDSOME_SCORE_2";
	public static final String PREF_SCORE_3 = "TP1_HANDSOME_SCORE_3";
	public static final String PREF_SCORE_4 = "TP1_HANDSOME_SCORE_4";
	public static final String PREF_SCORE_5 = "TP1_HANDSOME_SCORE_5";
	
}
