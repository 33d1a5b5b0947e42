/*
 * Immutable width, height and SPS/PPS pair for one H.264 resolution. The pair is stored as given,
 * and CameraCapabilities refuses details whose pair or arrays are null.
 */
package com.dorvivio.android.common.video;

public class CameraH264ResolutionDetails
{
	private final int m_Width;
	private final int m_Height;
	private final SpsPpsDetails m_SpsPpsDetails;

	public CameraH264ResolutionDetails(int width, int height, SpsPpsDetails spsPpsDetails)
	{
		m_Width = width;
		m_Height = height;
		m_SpsPpsDetails = spsPpsDetails;
	}

	public int getWidth()
	{
		return m_Width;
	}

	public int getHeight()
	{
		return m_Height;
	}

	public SpsPpsDetails getSpsPpsDetails()
	{
		return m_SpsPpsDetails;
	}
}
