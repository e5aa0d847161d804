/*
 * Shows a full-screen table of five stored scores, with each score drawn as four digit images, and
 * closes when its exit button is pressed. onCreate reads each score key from the same preference
 * file that OptionsActivity writes, using 0 when a key is missing. It passes each score to
 * CalcScore along with the four ImageView ids of its row. CalcScore chooses each drawable by
 * adding the digit to R.drawable.font_0.
 */
package com.syverio.teaparty1.demo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class ScoresActivity extends Activity implements View.OnClickListener {


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Turn off the window's title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen - hides the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.highscore_layout);

        // Same file name and mode as OptionsActivity, so scores cleared there show as 0000 here.
        SharedPreferences settings = this.getSharedPreferences(SettingData.PREF_FILE_NAME, Context.MODE_PRIVATE);
        
        Button exitbutton = (Button) findViewById(R.id.button_score_exit);
        exitbutton.setOnClickListener(this);
        
        int iScore = 0;
        // score 1
        iScore = settings.getInt(SettingData.PREF_SCORE_1, 0);
        CalcScore( iScore, R.id.score1_dig1, R.id.score1_dig2, R.id.score1_dig3, R.id.score1_dig4 );
        
        // score 2
        iScore = settings.getInt(SettingData.PREF_SCORE_2, 0);
        CalcScore( iScore, R.id.score2_dig1, R.id.score2_dig2, R.id.score2_dig3, R.id.score2_dig4 );
        
        // score3
        iScore = settings.getInt(SettingData.PREF_SCORE_3, 0);
        CalcScore( iScore, R.id.score3_dig1, R.id.score3_dig2, R.id.score3_dig3, R.id.score3_dig4 );
        
        // score4
        iScore = settings.getInt(SettingData.PREF_SCORE_4, 0);
        CalcScore( iScore, R.id.score4_dig1, R.id.score4_dig2, R.id.score4_dig3, R.id.score4_dig4 );
        
        // score 5
        iScore = settings.getInt(SettingData.PREF_SCORE_5, 0);
        CalcScore( iScore, R.id.score5_dig1, R.id.score5_dig2, R.id.score5_dig3, R.id.score5_dig4 );
        
        
        
    }
    
    /**
     * Splits the score from left to right into thousands, hundreds, tens and ones. For example,
     * 1234 gives 1, then 234 gives 2, then 34 gives 3, then 4. Every digit stays within 0..9 only
     * for scores from 0 to 9999.
     */
    private void CalcScore( int i_iScore, int i_iDig1,int i_iDig2,int i_iDig3,int i_iDig4 )
    {
    	int iTempScore = i_iScore;
        //  num 1
        ImageView scoretext = (ImageView) findViewById(i_iDig1);
        // Relies on font_0 through font_9 having consecutive resource ids, so that font_0 + 3 is
        // the image for 3.
        scoretext.setImageResource(R.drawable.font_0 + (iTempScore/1000));
        iTempScore = iTempScore%1000;
        
        //  num 2
        scoretext = (ImageView) findViewById(i_iDig2);
        scoretext.setImageResource(R.drawable.font_0 + (iTempScore/100));
        iTempScore = iTempScore%100;
        
        //  num 3
        scoretext = (ImageView) findViewById(i_iDig3);
        scoretext.setImageResource(R.drawable.font_0 + (iTempScore/10));
        iTempScore = iTempScore%10;
        
        //  num 4
        scoretext = (ImageView) findViewById(i_iDig4);
        scoretext.setImageResource(R.drawable.font_0 + (iTempScore));
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

	/**
	 * Only the exit button is registered with this listener, so that is the only id checked.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.button_score_exit) {
			finish();
		}
		
		
	}

    
    
}
