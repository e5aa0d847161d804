package com.syverio.teaparty1.demo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the fixed RenderData pool each frame. It only draws after another thread has set
 * m_bNewStuff under m_DrawLock.
 */
public class EntityRenderer implements GLSurfaceView.Renderer
{
	//constants
	public static final float ALPHA_FADE_LEVEL = 0.025f;
	/**
	 * Every slot is allocated in the constructor, so the draw loop never meets a null entry.
	 */
	public static final int NUM_RENDERABLE_OBJECTS = 150;
	
	//attributes
	public int m_iDisplayWidth = 0;
	public int m_iDisplayHeight = 0;
	
	public float m_fOrthoWidth = 0.0f;
	public float m_fOrthoHeight = 0.0f;
	
	public GL10 m_gl;
	public Context m_Context = null;
	
	private TextureManager m_Textures = null;
	public RenderData[] m_RenderList = null;
	
	private float m_fAlphaLevel = 1.0f;
	
	Object m_DrawLock = null;
	/**
	 * Read and cleared only while holding m_DrawLock.
	 */
	Boolean m_bNewStuff = false;
	
	/**
	 * A unit quad centred on the origin, so glScalef gives width m_fxScale and the position is the
	 * centre. The strip order V1, V2, V3, V4 makes two triangles.
	 */
	private float vertices[] = {
        -0.5f,  -0.5f, 0.0f, // V1 - bottom left
         0.5f,  -0.5f, 0.0f, // V2 - bottom right
        -0.5f,   0.5f, 0.0f, // V3 - top left
         0.5f,   0.5f, 0.0f  // V4 - top right
    };
    
    /**
     * t is 1 at the bottom vertices, so the image's first row lands at the top of the quad.
     */
    private float texture[] = {    		
    		 //Mapping coordinates for the vertices
    		 0.0f, 1.0f,
             1.0f, 1.0f,
             0.0f, 0.0f,
             1.0f, 0.0f
    };
    
    private FloatBuffer vertexBuffer;  // buffer holding the vertices
    private FloatBuffer textureBuffer;  // buffer holding the texture coordinates
    
    public EntityRenderer(Context i_Context)
    {
    	m_Context = i_Context;
		m_Textures = new TextureManager();
		
		m_RenderList = new RenderData[NUM_RENDERABLE_OBJECTS];
		
		for (int i=0; i < NUM_RENDERABLE_OBJECTS; i++)
			m_RenderList[i] = new RenderData();		
		
		//a float has 4 bytes so we allocate 4 times as much memory
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		// GL reads this memory directly, so it must be in native byte order.
		byteBuffer.order(ByteOrder.nativeOrder());
		
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		
		// Rewind so GL starts reading at the first float.
		vertexBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        
        textureBuffer = byteBuffer.asFloatBuffer();
        textureBuffer.put(texture);
       
        textureBuffer.position(0);
        
        m_DrawLock = new Object();
	}
		
	/**
	 * Called again whenever the GL context is recreated, which is why textures are loaded here and
	 * not in the constructor.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		m_gl = gl;
	
		m_Textures.InitManager(m_gl, m_Context);
		m_Textures.LoadGameTextures();
		
        gl.glEnable(GL10.GL_TEXTURE_2D);			//Enable Texture Mapping
        gl.glShadeModel(GL10.GL_SMOOTH); 			//Enable Smooth Shading
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); 	//Black Background
        gl.glClearDepthf(1.0f); 					//Depth Buffer Setup
        // Every quad has z = 0 and LEQUAL lets equal depths pass, so later entries in the list
        // draw over earlier ones.
        gl.glEnable(GL10.GL_DEPTH_TEST); 			//Enables Depth Testing
        gl.glDepthFunc(GL10.GL_LEQUAL); 			//The Type Of Depth Testing To Do
		
        //Really Nice Perspective Calculations
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        
        gl.glEnable(GL10.GL_BLEND);     	//enable all transparency
        
        // With the default modulate texture mode, this alpha scales every textured quad, which is
        // what FadeOut relies on.
        gl.glColor4f( 1.0f, 1.0f, 1.0f, m_fAlphaLevel );
        
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	public void FadeOut()
	{
		// Going from 1.0 to 0 takes 40 calls. The clamp stops float rounding from leaving a
		// negative alpha.
		m_fAlphaLevel -= ALPHA_FADE_LEVEL;
		
		if ( m_fAlphaLevel < 0.0f )
			m_fAlphaLevel = 0.0f;
	}
	
	public void onDrawFrame(GL10 gl)
	{
		// ensure that new data was recieved by event thread so we
		// have data to draw
		synchronized( this.m_DrawLock )
		{
			if (!m_bNewStuff)
			{
				try
				{ 
					// An interrupt falls through and draws whatever is currently in the list.
					m_DrawLock.wait(500); //wait 1/2 second for new data
					if (!m_bNewStuff)  //if no new data received within 1/2 second,
					{
						//exit the onDrawFrame function, and give up CPU time until our
						//next attempt at drawing
						Log.d("DEBUG","Entity Renderer - no new draw data");
						
						return; 
					}
				}
				catch(InterruptedException e) { }
			}	
			
			// Cleared while still under the lock, so the next frame waits for the next update.
			m_bNewStuff = false;  //indicate no new data to be drawn unless our thread
			//tells it otherwise
		}
		
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();  	//Reset The Current Matrix       
        
        // Applied every frame so FadeOut changes show up.
        m_gl.glColor4f( 1.0f, 1.0f, 1.0f, m_fAlphaLevel );
        
        // The whole list is read under the lock, so a writer holding m_DrawLock cannot change it
        // mid-frame.
        synchronized(m_DrawLock)
        {     
        	//enable the vertex buffer
	        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	        //enable the texture buffer
	        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        
	        //set the face rotation
	        gl.glFrontFace(GL10.GL_CW);        
	     
	        //TODO: Update per sublists, with respect to texture.  may cut down on the time it takes to cange textures
	        //iterate through the renderlist and draw each object using the info in the RenderData object
	        //TODO: prevent rendering of off-screen characters
	        for(int i = 0; i < NUM_RENDERABLE_OBJECTS; i++)
	        {
	        	if (m_RenderList[i].m_bRenderMe)
	        	{
		        	gl.glPushMatrix();
		        	
					// Scale is applied first, then rotation in degrees about the quad centre, then
					// translation.
					gl.glTranslatef(m_RenderList[i].m_fxPos, m_RenderList[i].m_fyPos, 0.0f);
					gl.glRotatef(m_RenderList[i].rot, 0.0f, 0.0f, 1.0f);
		        	gl.glScalef(m_RenderList[i].m_fxScale, m_RenderList[i].m_fyScale, 1);
		        		  
		        	gl.glBindTexture(GL10.GL_TEXTURE_2D, m_Textures.getTexture(m_RenderList[i].m_TextureID));
		        	
			        //size indicates the number of floating pt numbers
			        //for each vertex.  In this case: (x, y, z)
			        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			        //Point to our textures buffer
			        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);     
			        
			        //draw the vertices as triangle strip
			        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			        
			        gl.glPopMatrix();
	        	}
	        }
	        
	        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	
        }
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Keeps m_iDisplayHeight nonzero for the touch mapping in GameActivity, which divides by
		// it.
		if(height == 0) 						
		{ 								
			height = 1; 						
		}
		
		m_iDisplayWidth = width;
		m_iDisplayHeight = height;
		
		// The world is always 9 by 16 units with the origin bottom-left, whatever the screen size.
		// Touch input is mapped into the same units.
		m_fOrthoWidth = 9.0f;
		m_fOrthoHeight = 16.0f;		
		
		gl.glViewport(0, 0, m_iDisplayWidth, m_iDisplayHeight); 	//Reset the current viewport
	    gl.glMatrixMode(GL10.GL_PROJECTION); 						//Select the projection matrix
	    gl.glLoadIdentity(); 										//Reset the projection matrix
	    GLU.gluOrtho2D(gl, 0.0f, m_fOrthoWidth, 0.0f, m_fOrthoHeight); 	
	    
	    gl.glMatrixMode(GL10.GL_MODELVIEW); 						//Select the modelview matrix
	    gl.glLoadIdentity(); 										//Reset the modelview matrix
	}
}
