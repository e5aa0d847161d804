package com.syverio.teaparty1.demo;

import android.os.Handler;
import android.os.Message;

/**
 * Created in GameActivity.onCreate, so messages run on the UI thread. This lets another thread
 * trigger dialogs, fades and vibration. Unknown codes are ignored.
 */
public class MessageHandler extends Handler
{
	//constants
	public static final int RETURN_TO_MENU = 0x1;
	public static final int PAUSE_DIALOG = 0x2;
	public static final int FADE_OUT = 0x3;
	public static final int VIBRATE_QUICK = 0x4;
	public static final int VIBRATE_LONG = 0x5;
	
	public GameActivity m_Activity = null;
	
	MessageHandler(GameActivity i_Activity)
	{
		m_Activity = i_Activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		if ( msg.what == RETURN_TO_MENU )
			m_Activity.BackToMainMenu();
		else if ( msg.what == PAUSE_DIALOG )
			m_Activity.showDialog(GameActivity.PAUSE_DIALOG_ID);
		else if ( msg.what == FADE_OUT) // fade out the screen on game over
			m_Activity.m_Renderer.FadeOut();
		else if ( msg.what == VIBRATE_QUICK ) //vibrate the phone (used during collision)
			m_Activity.Vibrate(50);
		else if ( msg.what == VIBRATE_LONG ) //vibrate the phone (used during game over)
			m_Activity.Vibrate(250);
		
		
	}
}
