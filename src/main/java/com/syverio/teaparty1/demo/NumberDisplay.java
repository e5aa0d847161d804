package com.syverio.teaparty1.demo;

/**
 * Shows a fixed number of digit sprites, leading zeros included.
 */
public class NumberDisplay
{
	public int m_iNumDigits = -1; 					//number of digits to expect
	public BaseEntity[] m_Numbers = null;			//basic information on each digit
	public int m_iTextureStart = 0;						//the texture ID of the digit 0; digit n uses m_iTextureStart + n
	public int m_iMinValue = -1;
	public int m_iMaxValue = -1;
	
	NumberDisplay( int i_iNumDigits, float i_fxPos, float i_fyPos, float i_fScale, float i_fxOffset, int i_iTextureStart, int i_iMinValue, int i_iMaxValue )
	{
		m_iTextureStart = i_iTextureStart;
		m_iNumDigits = i_iNumDigits;
		m_iMinValue = i_iMinValue;
		m_iMaxValue = i_iMaxValue;
		
		m_Numbers = new BaseEntity[m_iNumDigits];
		
		for ( int i = 0; i < m_iNumDigits; i++ )
		{
			m_Numbers[i] = new BaseEntity();			
			m_Numbers[i].m_bActive = true;
			
			m_Numbers[i].m_bRenderMe = true;
			
			// Digits run left to right from i_fxPos, spaced by i_fxOffset.
			m_Numbers[i].m_fxPos = i_fxPos + ( i * i_fxOffset );
			m_Numbers[i].m_fyPos = i_fyPos;
			
			m_Numbers[i].m_fxScale = i_fScale;
			m_Numbers[i].m_fyScale = i_fScale;
			
			// Every digit starts out showing 0.
			m_Numbers[i].m_TextureID = m_iTextureStart;		
		}
	}
	
	public void UpdateNumber( int i_iNumToDisplay )
	{
		// For 3 digits the base becomes 100. Then 42 shows as 0, 4, 2.
		int iBase = 1;
		
		//get the "base" for the number given the number of digits
		for (int i = 0; i < m_iNumDigits-1; i++)
			iBase *= 10;

		//clip the number to display
		if (i_iNumToDisplay > m_iMaxValue)
			i_iNumToDisplay = m_iMaxValue;
		else if (i_iNumToDisplay < m_iMinValue)
			i_iNumToDisplay = m_iMinValue;

		for (int i = 0; i < m_iNumDigits; i++)
		{
			m_Numbers[i].m_TextureID = m_iTextureStart + i_iNumToDisplay / iBase;
			i_iNumToDisplay %= iBase;
			iBase /= 10;
		}
	}
}
