/*
 * Hosts one game session: it builds the GL surface and EntityRenderer, reads the shared
 * preferences, and starts a GameLogic given the renderer and a MessageHandler bound to this
 * activity. Touches are converted from pixels into the renderer's units before reaching the logic.
 * The back key and later resumes pause play behind a dialog whose Exit button saves the score into
 * the top-five table, stops the logic and closes the screen.
 */
package com.syverio.teaparty1.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity implements DialogInterface.OnClickListener
{
	public static final int PAUSE_DIALOG_ID = 0;
	
	public GameLogic m_Logic = null;
	public GLSurfaceView glSurface = null;
	
	public EntityRenderer m_Renderer = null;
	public Vibrator m_Vibrator = null;
	
	public MessageHandler m_Messages = null;
	
	SharedPreferences m_Settings = null;
	SharedPreferences.Editor m_SettingsEditor = null;
	
	
	/**
	 * True only until the first onResume, so the pause dialog is skipped when the game first
	 * appears.
	 */
	private boolean m_bFirstRun = true;
		
    private boolean m_bDoVibrate =  false;

	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN     ,                    
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.gamescreen);
        
        m_Renderer = new EntityRenderer(getApplicationContext());
        
        glSurface = (GLSurfaceView)findViewById(R.id.gamescreen);   
        glSurface.setRenderer(m_Renderer);
        
		m_Settings = getSharedPreferences(SettingData.PREF_FILE_NAME, MODE_PRIVATE);
		m_SettingsEditor = m_Settings.edit();
        
        m_Messages = new MessageHandler(this);
        
        m_Vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        
        // Read once here, so a change to the vibrate setting applies only when the activity is
        // created again.
        m_bDoVibrate = m_Settings.getBoolean(SettingData.PREF_VIBRATE, false);
     
        m_Logic = new GameLogic( 	m_Renderer,
        							getApplicationContext(),
        							m_Messages,
        							m_Settings.getBoolean(SettingData.PREF_SOUND, false),
        							m_Settings.getBoolean(SettingData.PREF_MUSIC, false));
        // Started once per activity instance; KillThread is called from BackToMainMenu and
        // onDestroy to stop it.
        m_Logic.start();
        
    	
    	setVolumeControlStream(	AudioManager.STREAM_MUSIC);
    }
    
    @Override
	protected void onResume()
	{
		super.onResume();
		glSurface.onResume();
		m_Logic.Focus(true);
		
		// Every resume after the first raises the pause dialog, which cannot be cancelled.
		if (!m_bFirstRun)
		{
			showDialog(PAUSE_DIALOG_ID);
		}
		m_bFirstRun = false;
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		glSurface.onPause();
		m_Logic.Pause(true);
		m_Logic.Focus(false);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A screen that the system destroys or recreates stops its game thread too.
		m_Logic.KillThread();
	}
	
	/**
	 * Maps raw pixels into the 9 by 16 space set in onSurfaceChanged, flipping y because screen y
	 * grows downward while the projection's origin is bottom-left; on a 480x800 display a touch at
	 * (240, 200) gives x = 240/480*9 = 4.5 and y = 16 - 200/800*16 = 12. The flag is true only for
	 * ACTION_UP.
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{ 
		//handle the screen-touching events.
		//pass event info to our game logic thread
		
		m_Logic.HandleTouchEvent(	(event.getRawX() / m_Renderer.m_iDisplayWidth) * m_Renderer.m_fOrthoWidth ,
									m_Renderer.m_fOrthoHeight - (event.getRawY() / m_Renderer.m_iDisplayHeight) * m_Renderer.m_fOrthoHeight,
									event.getAction() == MotionEvent.ACTION_UP ? true : false);
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean results=true;
	 
	    switch(keyCode) 
	    {
	        case KeyEvent.KEYCODE_BACK:
	        	// Only when not already paused; results stays true, so Back never closes the
	        	// activity.
	        	if ( ! m_Logic.m_bPaused )
	        	{
	        		m_Logic.Pause(true);
	        		showDialog(PAUSE_DIALOG_ID);
	        	}
	            break;
	 
	        default:
	            results=super.onKeyDown(keyCode, event);
	            break;
	    }
	 
	    return results;
	}
	
	public void BackToMainMenu()
	{
		SaveScore();	
		
		m_Logic.KillThread();
		
		finish();
	}
	
	protected Dialog onCreateDialog(int id)
	{
		super.onCreateDialog(id);
		AlertDialog dialog = null;
		
		if ( id == PAUSE_DIALOG_ID )
		{
			//pause dialog box
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
			
			dlgAlert.setTitle("Game Paused");
			dlgAlert.setMessage("You can't stop now!  The tea is almost ready!!");
			dlgAlert.setPositiveButton("Resume", this);
			dlgAlert.setNegativeButton("Exit", this);
			
			// The player must choose Resume or Exit; both buttons go to onClick below.
			dlgAlert.setCancelable(false);
			
			dialog = dlgAlert.create();
			dialog.show();			
		}
		
		// Null for any other id.
		return dialog;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if ( which == DialogInterface.BUTTON_POSITIVE )		//resume game
		{
			m_Logic.Pause(false);
		}
		else if ( which == DialogInterface.BUTTON_NEGATIVE ) //return to main menu
		{
			BackToMainMenu();
		}		
	}
	
	/**
	 * save the score to the shared preferences
	 */
	public void SaveScore()
	{
		int[] scores = new int[5];	
		//save high score
		//start by getting the top 5 scores saved in the shared preferences
		scores[0] = m_Settings.getInt(SettingData.PREF_SCORE_1, 0);
		scores[1] = m_Settings.getInt(SettingData.PREF_SCORE_2, 0);
		scores[2] = m_Settings.getInt(SettingData.PREF_SCORE_3, 0);
		scores[3] = m_Settings.getInt(SettingData.PREF_SCORE_4, 0);
		scores[4] = m_Settings.getInt(SettingData.PREF_SCORE_5, 0);
					
		
		//Compare the current game score with the current high scores
		for ( int i = 0; i < 5; i++ )
		{
			// The table is taken as highest first; the first slot the score meets or beats
			// receives it and lower ones shift down, dropping the fifth. With [50,40,30,20,10] and
			// 35, slot 2 matches, giving [50,40,35,30,20]. A tie goes above the equal score; a
			// score below all five changes nothing.
			if ( m_Logic.m_iScore >= scores[i] )
			{
				//shift all of the lower scores down
				for ( int j = 4; j > i; j-- )
				{
					scores[j] = scores[j-1];
				}
				//insert the new score
				scores[i] = m_Logic.m_iScore;
				break;
			}
		}
		
		//save the scores
		m_SettingsEditor.putInt(SettingData.PREF_SCORE_1, scores[0]);
		m_SettingsEditor.putInt(SettingData.PREF_SCORE_2, scores[1]);
		m_SettingsEditor.putInt(SettingData.PREF_SCORE_3, scores[2]);
		m_SettingsEditor.putInt(SettingData.PREF_SCORE_4, scores[3]);
		m_SettingsEditor.putInt(SettingData.PREF_SCORE_5, scores[4]);
		
		m_SettingsEditor.commit();
	}
	
	public void Vibrate(int i_iMilliSeconds)
	{
		// Needs both the vibrator service and the setting read in onCreate.
		if ( m_Vibrator != null && m_bDoVibrate )
			m_Vibrator.vibrate(i_iMilliSeconds);
	}
}
