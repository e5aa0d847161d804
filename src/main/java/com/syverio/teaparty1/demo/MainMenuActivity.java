/*
 * Main menu that routes each button to the game, options, high scores or help screen, or closes
 * itself on exit. On creation it seeds the shared preferences with default settings and a zeroed
 * score table the first time the app runs, so the other screens find values to read.
 */
package com.syverio.teaparty1.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class MainMenuActivity extends Activity implements View.OnClickListener
{	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN     ,                    
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.mainmenu_layout);
        
        Button button = (Button) findViewById(R.id.button_to_game);
        button.setOnClickListener(this);
        
        Button ButtonExit = (Button) findViewById(R.id.button_exit);
        ButtonExit.setOnClickListener(this);
        
        Button ButtonOptions = (Button) findViewById(R.id.button_to_options);
        ButtonOptions.setOnClickListener(this);
        
        Button ButtonScores = (Button) findViewById(R.id.button_to_scores);
        ButtonScores.setOnClickListener(this);
        
        Button ButtonHelp = (Button) findViewById(R.id.button_to_help);
        ButtonHelp.setOnClickListener(this);
        
        SharedPreferences settings = getSharedPreferences(SettingData.PREF_FILE_NAME, MODE_PRIVATE);
    	SharedPreferences.Editor editor;
        
        // The -1 default means no score is stored yet, taken as a first run; all defaults are then
        // written in one commit.
        int iScore =  settings.getInt(SettingData.PREF_SCORE_1, -1);
        if ( iScore  == -1 ) //on first run, initialize score values 
        {
        	editor = settings.edit();
        	
        	// All four switches start on; GameActivity reads sound, music and vibrate with false
        	// as fallback, so without this they would start off.
        	editor.putBoolean(SettingData.PREF_SOUND, true);
        	editor.putBoolean(SettingData.PREF_MUSIC, true);
        	editor.putBoolean(SettingData.PREF_VIBRATE, true);
        	editor.putBoolean(SettingData.PREF_NOTIFY, true);
        	// Five zero scores give SaveScore in GameActivity a full table to insert into.
        	editor.putInt(SettingData.PREF_SCORE_1, 0);
        	editor.putInt(SettingData.PREF_SCORE_2, 0);
        	editor.putInt(SettingData.PREF_SCORE_3, 0);
        	editor.putInt(SettingData.PREF_SCORE_4, 0);
        	editor.putInt(SettingData.PREF_SCORE_5, 0);
        	
        	editor.commit();
        }
    }
    
    

	public void onClick(View v)	
	{
		if (v.getId()== R.id.button_to_game)		//to the game
		{ 
			Intent nextscreen = new Intent(this, GameActivity.class);
			// Each screen starts on top of the menu, so finishing it returns here.
			this.startActivity(nextscreen);
		}
		else if (v.getId()== R.id.button_to_options)		//to options
		{
			Intent nextscreen = new Intent(this, OptionsActivity.class);
			this.startActivity(nextscreen);
		}
		else if (v.getId()== R.id.button_to_scores)		//to the high scores
		{
			Intent nextscreen = new Intent(this, ScoresActivity.class);
			this.startActivity(nextscreen);
		}
		else if (v.getId()== R.id.button_exit)		
		{
			// Exit finishes only this menu activity.
			finish();
		}
		else if (v.getId()== R.id.button_to_help)		//to the help screen
		{
			Intent nextscreen = new Intent(this, HelpActivity.class);
			this.startActivity(nextscreen);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
}
