package com.syverio.teaparty1.demo;

/**
 * A positioned, scaled sprite with an axis-aligned collision box centred on its position. The box
 * extents are not multiplied by the scale.
 */
public class BaseEntity
{
	//directions for GetCollisionSide function
	static final int LEFT_SIDE = 0;
	static final int RIGHT_SIDE = 1;
	static final int TOP_SIDE = 2;
	static final int BOTTOM_SIDE = 3;
	
	public boolean m_bActive = false;				//is the entity active
	public boolean m_bRenderMe = false;				//should we draw the entity
	
	public int m_iType = 0;							//the type associated with this baseentity
	
	public float m_fxPos = 0.0f;		//position of the base entity
	public float m_fyPos = 0.0f;			
	
	public float m_fxVel = 0.0f;		//x and y velocities
	public float m_fyVel = 0.0f;
	
	public float m_fxScale = 1.0f;		//x and	y scales
	public float m_fyScale = 1.0f;
	
	public float m_fRot = 0.0f;			//rotation and rotational velocity
	public float m_fRotVel = 0.0f;
	
	public int m_TextureID = 0;		//the texture ID
	
	/**
	 * m_fColx1 is the extent left of centre and m_fColx2 the extent right of it. m_fColy1 is the
	 * extent above and m_fColy2 the extent below. The 0.5 defaults match the unit quad drawn at
	 * scale 1.
	 */
	public float m_fColx1 = 0.5f;		//1/2 width/height, this for x-axis
	public float m_fColx2 = 0.5f;
	public float m_fColy1 = 0.5f;		//this for y-axis
	public float m_fColy2 = 0.5f;
	
	BaseEntity()
	{		
	}
	
	BaseEntity(float i_fxPos, float i_fyPos, float i_fxScale, float i_fyScale,
			   int i_iTexture, boolean i_bRender)
	{
		m_fxPos = i_fxPos;
		m_fyPos = i_fyPos;
		
		m_fxScale = i_fxScale;
		m_fyScale = i_fyScale;
		
		m_TextureID = i_iTexture;
		
		m_bRenderMe = i_bRender;		
	}
	
	/**
	 * Simple Euler step: position and rotation move by velocity times the slice.
	 */
	public void ApplVel(float i_fTimeSlice)
	{
	
		m_fxPos += m_fxVel * i_fTimeSlice;
		m_fyPos += m_fyVel * i_fTimeSlice;
		
		m_fRot += m_fRotVel * i_fTimeSlice;		
	}
	
	public void Disable()
	{
		m_fxVel = 0;
		m_fyVel = 0;
		
		//position sprite off screen
		m_fxPos = -1.0f;
		m_fyPos = -1.0f;
		
		m_bRenderMe = false;
		m_bActive = false;
	}
	
	public void Enable()
	{	
		m_fxPos = 1.0f;
		m_fyPos = 1.0f;
		
		m_bRenderMe = true;
		m_bActive = true;
	}
	
	public void SetXY(float i_fxPos, float i_fyPos)
	{
		m_fxPos = i_fxPos;
		m_fyPos = i_fyPos;		
	}
	
	/**
	 * Box overlap test. The comparisons are strict, so boxes whose edges only touch count as
	 * colliding.
	 */
	public boolean DoCollision(BaseEntity i_entityA)
	{
		boolean bColl = true;
		
		if ((i_entityA.m_fxPos - i_entityA.m_fColx1 > m_fxPos + m_fColx2))
		{
			bColl = false;
		}
		else if ((i_entityA.m_fxPos + i_entityA.m_fColx2 < m_fxPos - m_fColx1))
		{
			bColl = false;
		}
		else if ((i_entityA.m_fyPos - i_entityA.m_fColy2 > m_fyPos + m_fColy1))
		{
			bColl = false;
		}
		else if ((i_entityA.m_fyPos + i_entityA.m_fColy1 < m_fyPos - m_fColy2))
		{
			bColl = false;
		}
		
		return bColl;
	}
	
	/**
	 * Points exactly on an edge count as inside.
	 */
	public boolean PointInEntity(float i_fxPos, float i_fyPos)
	{
		boolean bColl = true;	
	
		if ((i_fxPos > m_fxPos + m_fColx2))
		{
			bColl = false;
		}
		else if ((i_fxPos < m_fxPos - m_fColx1))
		{
			bColl = false;
		}
		else if ((i_fyPos > m_fyPos + m_fColy1))
		{
			bColl = false;
		}
		else if ((i_fyPos < m_fyPos - m_fColy2))
		{
			bColl = false;
		}
		
		return bColl;		
	}
	
	/**
	 * Returns the side of i_entityA that this entity is on, judged from centre offsets alone.
	 * Ties, including equal centres, go to LEFT_SIDE or RIGHT_SIDE.
	 */
	public int GetCollisionSide(BaseEntity i_entityA)
	{	
		float xdelta = this.m_fxPos - i_entityA.m_fxPos;
		float ydelta = this.m_fyPos - i_entityA.m_fyPos;
		
		int colType;
		
		if (Math.abs(ydelta) > Math.abs(xdelta))
		{
			//collision is top or bottom side of wall
			if (ydelta > 0)
			{
				colType = TOP_SIDE;
			}
			else
			{
				colType = BOTTOM_SIDE;
			}
		}
		else
		{
			//collision is left or right side of wall
			if (xdelta > 0)
			{
				colType = RIGHT_SIDE;
			}
			else
			{
				colType = LEFT_SIDE;
			}			
		}
		return colType;
	}
	
	/**
	 * Unlike Disable, velocity is kept and the parking spot is (-2, -2).
	 */
	public void HideMe()
	{
		m_fxPos = -2;
		m_fyPos = -2;
		
		m_bRenderMe = false;
		
		m_bActive = false;
	}
}
