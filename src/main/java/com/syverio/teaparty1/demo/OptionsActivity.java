/*
 * Shows a full-screen options screen whose four checkboxes mirror boolean flags in a private
 * SharedPreferences file, and whose buttons close the screen, zero the five stored scores, or open
 * a credits dialog. onCreate opens the preference file and creates one Editor, which every later
 * click reuses. It then sets each checkbox from its stored flag, showing it checked when the flag
 * is absent. Each click writes its change and commits it at once, so nothing needs saving when the
 * screen pauses or closes.
 */
package com.syverio.teaparty1.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

public class OptionsActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Passed to showDialog and matched in onCreateDialog; the two must use the same value for the
	 * credits dialog to be built.
	 */
	static final int THANKS_DIALOG_ID = 0;
	
	SharedPreferences m_Settings = null;
	/**
	 * Created once in onCreate and reused by every click, so onClick depends on onCreate having
	 * run first.
	 */
	Editor m_SettingsEditor = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Turn off the window's title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen - hides the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Set after the window feature request, because Android only accepts feature requests
        // before content is set.
        setContentView(R.layout.options_layout);

		m_Settings = this.getSharedPreferences(SettingData.PREF_FILE_NAME, Context.MODE_PRIVATE);
	    m_SettingsEditor = m_Settings.edit();
	    
	    // The same local is reused for all three buttons; each one only registers this activity as
	    // its click listener.
	    Button	exitbutton = (Button) findViewById(R.id.button_option_return);
	    exitbutton.setOnClickListener(this);
	    exitbutton = (Button) findViewById(R.id.button_clearscores);
	    exitbutton.setOnClickListener(this);
	    exitbutton = (Button) findViewById(R.id.button_thanks);
	    exitbutton.setOnClickListener(this);
	    CheckBox soundbox = (CheckBox) findViewById(R.id.checkBox_soundfx);
	    soundbox.setOnClickListener(this);
	    // The default of true means that on a fresh install, with nothing stored yet, every box
	    // shows as checked.
	    soundbox.setChecked(m_Settings.getBoolean(SettingData.PREF_SOUND, true));
	    CheckBox musicbox = (CheckBox) findViewById(R.id.checkBox_music);
	    musicbox.setOnClickListener(this);
	    musicbox.setChecked(m_Settings.getBoolean(SettingData.PREF_MUSIC, true));
	    CheckBox vibratebox = (CheckBox) findViewById(R.id.checkBox_vibrate);
	    vibratebox.setOnClickListener(this);
	    vibratebox.setChecked(m_Settings.getBoolean(SettingData.PREF_VIBRATE, true));
	    CheckBox notifybox = (CheckBox) findViewById(R.id.checkBox_notifications);
	    notifybox.setOnClickListener(this);
	    notifybox.setChecked(m_Settings.getBoolean(SettingData.PREF_NOTIFY, true));
	    
        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * Nothing is saved here because every change was already committed when it was clicked.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    }

	/**
	 * Dispatches on the clicked view's id. A checkbox has already toggled when its listener runs,
	 * so isChecked gives the new state.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.checkBox_soundfx) {
			CheckBox soundbox = (CheckBox) v;
			m_SettingsEditor.putBoolean(SettingData.PREF_SOUND, soundbox.isChecked());
		    // commit writes synchronously and returns a success flag, which is ignored here.
		    m_SettingsEditor.commit();
		} else if (v.getId() == R.id.checkBox_music) {
			CheckBox musicbox = (CheckBox) v;
			m_SettingsEditor.putBoolean(SettingData.PREF_MUSIC, musicbox.isChecked());
		    m_SettingsEditor.commit();
		} else if (v.getId() == R.id.checkBox_vibrate) {
			CheckBox vibratebox = (CheckBox) v;
			m_SettingsEditor.putBoolean(SettingData.PREF_VIBRATE, vibratebox.isChecked());
		    m_SettingsEditor.commit();
		} else if (v.getId() == R.id.checkBox_notifications) {
			CheckBox notifybox = (CheckBox) v;
			m_SettingsEditor.putBoolean(SettingData.PREF_NOTIFY, notifybox.isChecked());
		    m_SettingsEditor.commit();
		} else if (v.getId() == R.id.button_option_return) {
			finish();
		} else if (v.getId() == R.id.button_clearscores) {
			// The scores are reset by storing 0 rather than by removing the keys. ScoresActivity
			// reads these keys with a default of 0, so both approaches display the same.
			m_SettingsEditor.putInt(SettingData.PREF_SCORE_1, 0);
			m_SettingsEditor.putInt(SettingData.PREF_SCORE_2, 0);
			m_SettingsEditor.putInt(SettingData.PREF_SCORE_3, 0);
			m_SettingsEditor.putInt(SettingData.PREF_SCORE_4, 0);
			m_SettingsEditor.putInt(SettingData.PREF_SCORE_5, 0);
		    m_SettingsEditor.commit();
		} else if (v.getId() == R.id.button_thanks) {
			// showDialog calls onCreateDialog the first time this id is shown, then reuses that
			// dialog.
			showDialog(THANKS_DIALOG_ID);
		}
		
		
	}

	/**
	 * Listener for the dialog's Resume button. It does nothing, so pressing the button only
	 * dismisses the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		
		Dialog alReturn = null;
		
		if (id == THANKS_DIALOG_ID) {
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		    dlgAlert.setTitle("Thanks and Credits");
		    dlgAlert.setMessage("Another game by Studio Alpha and Studio Beta!  Thanks to Jane Doe, StackOverflow, Dropbox, NeHe, Spring, Alex, Sam and the 100K Point Game Master");
		    dlgAlert.setPositiveButton("Resume", this);
		    // Back does not close the dialog; only the Resume button does.
		    dlgAlert.setCancelable(false);
		    alReturn = dlgAlert.create();
		    alReturn.show();
		}
			
		
		// Stays null for any id other than THANKS_DIALOG_ID.
		return alReturn;
	}



    
    
}
