/*
 * Loads the game's drawable images into OpenGL ES textures and hands out their texture names by
 * slot index. InitManager must run first, since it stores the GL and Android contexts and
 * generates the texture names. LoadGameTextures then decodes each image in a fixed order, and
 * utilLoadTexture uploads each one into the next slot, so the load order has to match the IMG_
 * constants. getTexture turns an IMG_ constant into the GL texture name used for binding.
 */
package com.syverio.teaparty1.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager 
{
	/**
	 * Both stay null until InitManager sets them; the Context is used only to open raw resources,
	 * and the GL10 object is used for every texture call.
	 */
	Context			m_Context	=	null;	
	GL10            m_gl		=	null;
	
	/**
	 * Each value is the slot that LoadGameTextures fills for that image, counted in load order, so
	 * IMG_FONT_0 is 13 because font_0 is the fourteenth load.
	 */
	public static final int IMG_BRICK_1 = 0;
	public static final int IMG_BRICK_2 = 1;
	public static final int IMG_BRICK_3 = 2;
	public static final int IMG_BRICK_4 = 3;
	public static final int IMG_BRICK_5 = 4;
	public static final int IMG_BRICK_6 = 5;
	public static final int IMG_COUNTDOWN_5 = 6;
	public static final int IMG_COUNTDOWN_4 = 7;
	public static final int IMG_COUNTDOWN_3 = 8;
	public static final int IMG_COUNTDOWN_2 = 9;
	public static final int IMG_COUNTDOWN_1 = 10;
	public static final int IMG_BAD_BLOCK_1 = 11;
	public static final int IMG_BAD_BLOCK_3 = 12;
	public static final int IMG_FONT_0 = 13;
	public static final int IMG_FONT_1 = 14;
	public static final int IMG_FONT_2 = 15;
	public static final int IMG_FONT_3 = 16;
	public static final int IMG_FONT_4 = 17;
	public static final int IMG_FONT_5 = 18;
	public static final int IMG_FONT_6 = 19;
	public static final int IMG_FONT_7 = 20;
	public static final int IMG_FONT_8 = 21;
	public static final int IMG_FONT_9 = 22;
	public static final int IMG_GHOST_1 = 23;
	public static final int IMG_GHOST_2 = 24;
	public static final int IMG_GHOST_3 = 25;
	public static final int IMG_PAUSE = 26;
	public static final int IMG_TIME_BAR = 27;
	public static final int IMG_GAME_OVER = 28;
	public static final int IMG_BG_TEST = 29;
	public static final int IMG_BAD_BLOCK_2 = 30;
	public static final int IMG_STAR = 31;
	public static final int IMG_BOX_1 = 32;
	public static final int IMG_BOX_2 = 33;
	public static final int IMG_BOX_3 = 34;
	public static final int IMG_TIME_BOX = 35;
	public static final int IMG_GOOD_JOB= 36;
	public static final int IMG_BONUS_BOX= 37;
	public static final int IMG_POINT_BOX= 38;
	public static final int IMG_BIG_1= 39;
	public static final int IMG_BIG_2= 40;
	public static final int IMG_BIG_3= 41;
	public static final int IMG_BIG_GO= 42;
	public static final int IMG_GHOST_DEFEAT= 43;
	public static final int IMG_GHOST_VICTORY= 44;
	public static final int IMG_MATCH_TEXT= 45;
	public static final int IMG_TIME_SYMBOL= 46;
	public static final int IMG_BOMB_BLOCK= 47;
	
	
	
	

	/**
	 * The 48 loads in LoadGameTextures fill slots 0 to 47 of these 50 names.
	 */
	private static final int NUM_TEXTURES = 50;
	private int[] m_textures  = null;
	/**
	 * Counts the images uploaded so far and also marks the next free slot.
	 */
	private int m_index	 = 0 ;

	public void InitManager(GL10 i_gl, Context i_Context)
	{
		m_gl		=	i_gl;
		m_Context	=	i_Context;
		
		m_textures	=	new int[NUM_TEXTURES];
		// The names are generated once here, and each load binds an existing name instead of
		// generating its own.
		m_gl.glGenTextures(NUM_TEXTURES, m_textures, 0);
		
	}
	
	public void LoadGameTextures()
	{
			// Starting from 0 means a repeat call rebinds the same names in the same order, so the
			// IMG_ constants stay valid.
			m_index = 0;
				
		
			utilLoadTexture( R.drawable.img_block1 );
			utilLoadTexture( R.drawable.img_block2 );
			utilLoadTexture( R.drawable.img_block3 );
			utilLoadTexture( R.drawable.img_block4 );
			utilLoadTexture( R.drawable.img_block5 );
			utilLoadTexture( R.drawable.img_block6);
			utilLoadTexture( R.drawable.img_countdown_5);
			utilLoadTexture( R.drawable.img_countdown_4);
			utilLoadTexture( R.drawable.img_countdown_3);
			utilLoadTexture( R.drawable.img_countdown_2);
			utilLoadTexture( R.drawable.img_countdown_1);
			utilLoadTexture( R.drawable.img_bad_block1);
			utilLoadTexture( R.drawable.img_bad_block3);
			utilLoadTexture( R.drawable.font_0);
			utilLoadTexture( R.drawable.font_1);
			utilLoadTexture( R.drawable.font_2);
			utilLoadTexture( R.drawable.font_3);
			utilLoadTexture( R.drawable.font_4);
			utilLoadTexture( R.drawable.font_5);
			utilLoadTexture( R.drawable.font_6);
			utilLoadTexture( R.drawable.font_7);
			utilLoadTexture( R.drawable.font_8);
			utilLoadTexture( R.drawable.font_9);
			utilLoadTexture( R.drawable.ghost_anim_1);
			utilLoadTexture( R.drawable.ghost_anim_2);
			utilLoadTexture( R.drawable.ghost_anim_3);
			
			// Pause, timer bar and game-over images take slots 26 to 28, matching IMG_PAUSE to
			// IMG_GAME_OVER.
			utilLoadTexture( R.drawable.img_pause);
			utilLoadTexture( R.drawable.img_timer_bar);
			utilLoadTexture( R.drawable.not_enough_tea);
			
			
			// The background takes slot 29 and the second bad block takes slot 30, so
			// IMG_BAD_BLOCK_2 is numbered apart from IMG_BAD_BLOCK_1 and IMG_BAD_BLOCK_3.
			utilLoadTexture( R.drawable.img_bg_1);
			utilLoadTexture( R.drawable.img_bad_block2);
			utilLoadTexture( R.drawable.img_star);
			utilLoadTexture( R.drawable.img_box1);
			utilLoadTexture( R.drawable.img_box2);
			utilLoadTexture( R.drawable.img_box3);
			utilLoadTexture( R.drawable.img_time_block);
			utilLoadTexture( R.drawable.img_goodjob);
			utilLoadTexture(R.drawable.img_bonus_block );
			utilLoadTexture(R.drawable.img_point_block );
			utilLoadTexture(R.drawable.img_big_1 );
			utilLoadTexture(R.drawable.img_big_2 );
			utilLoadTexture(R.drawable.img_big_3 );
			utilLoadTexture(R.drawable.img_big_go );
			utilLoadTexture(R.drawable.img_ghost_defeat);
			utilLoadTexture(R.drawable.img_ghost_victory);
			utilLoadTexture(R.drawable.img_matchtext);
			utilLoadTexture(R.drawable.img_time_symbol);
			utilLoadTexture(R.drawable.img_bomb_block);
			
			
	
	}
	
	public int getTexture(int i_which)
	{
		int which	=	i_which;

		
		//
		// If out of range, return first.
		//
		if ((which < 0) || (which > m_index))
			which = 0;

		return m_textures[which] ;				
	}
	
	private void utilLoadTexture(int i_id) 
	{
		
		// The finally block closes the stream even if decoding throws, and a failure while closing
		// is ignored.
		InputStream inStream = m_Context.getResources().openRawResource( i_id);
		Bitmap bitmap;
		
		try 
		{
			bitmap = BitmapFactory.decodeStream(inStream);
		} 
		finally 
		{
			try 
			{
				inStream.close();
			}
			
			catch (IOException e)
			{
			}
		}
		
		// The current slot is bound first so that the filter and wrap settings and the image below
		// apply to it.
		m_gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textures[ m_index ]);
        // Nearest filtering is used when shrinking and linear filtering when enlarging, and REPEAT
        // on both axes tiles texture coordinates outside 0 to 1.
        m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
        m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
	
        // The bitmap is uploaded at mip level 0 in its own format, after which its pixels are no
        // longer needed, so recycle frees them.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);		
	    bitmap.recycle();
		// The index is advanced only after the upload, so the next image goes into the following
		// slot.
		m_index++;
	}

}
