/*
 * Reports whether more than a fixed length of time has passed since ResetEvent last recorded a
 * start time, and the start time is 0 until the first reset.
 */
package com.syverio.teaparty1.demo;

public class TimerEvent
{

	private long m_iEventTime	= 0;
	private long m_iEventLength	= 0;
	
	TimerEvent(long i_iEventLength)
	{
		m_iEventLength = i_iEventLength;
	}
	public boolean CheckEvent(long i_iCurrentTime)
	{
		if ( i_iCurrentTime - m_iEventTime > m_iEventLength )
			return true;
		return false;
	}
	
	public void ResetEvent( long i_iCurrentTime )
	{
		m_iEventTime = i_iCurrentTime;
	}

}
