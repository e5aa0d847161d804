/*
 * Shows two help pages as backgrounds of one layout: the next button swaps the first image for the
 * second, and a second press closes the screen. The other button opens a web page in an outside
 * viewer.
 */
package com.syverio.teaparty1.demo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class HelpActivity extends Activity implements View.OnClickListener
{
	/**
	 * 1 while the first page shows, 2 after the switch; no other value is set.
	 */
	int m_iState = 1;
	View m_HelpLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN     ,                    
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.helpscreen_layout);
		
		Button ButtonToScreen2 = (Button) findViewById(R.id.button_helpscreen2);
		ButtonToScreen2.setOnClickListener(this);
		
		Button ButtonLink = (Button) findViewById(R.id.button_helpscreen1);
		ButtonLink.setOnClickListener(this);
		
		m_HelpLayout = findViewById( R.id.id_helpscreen_layout );
		m_HelpLayout.setBackgroundResource( R.drawable.img_help_1 );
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
	
	public void onClick(View v)
	{
		if (v.getId()== R.id.button_helpscreen1)		//go to link
		{ 
			// ACTION_VIEW on a web address lets the system choose an app, such as a browser, to
			// open it.
			Intent nextscreen = new Intent(Intent.ACTION_VIEW, Uri.parse("https://games.example/"));
			this.startActivity(nextscreen);
		}
		else if (v.getId()== R.id.button_helpscreen2)		//to the next page
		{
			if ( m_iState == 1 )
			{
				m_iState = 2;
				m_HelpLayout.setBackgroundResource( R.drawable.img_help_2 );
			}
			else
			{
				finish();
			}
		}
	}
}
