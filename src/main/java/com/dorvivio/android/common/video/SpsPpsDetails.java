/*
 * Holds H.264 SPS and PPS byte arrays by reference without copying; either may be null. toString
 * reports only their lengths, such as "SPS = 20 bytes, PPS = 4 bytes", or Null for a missing
 * array.
 */
package com.dorvivio.android.common.video;

public class SpsPpsDetails
{
	private byte[] m_Sps;
	private byte[] m_Pps;

	public SpsPpsDetails(byte[] sps, byte[] pps)
	{
		m_Sps = sps;
		m_Pps = pps;
	}

	public byte[] getSps()
	{
		return m_Sps;
	}

	public byte[] getPps()
	{
		return m_Pps;
	}

	@Override
	public String toString()
	{
		StringBuilder info = new StringBuilder();
		info.append("SPS = " + (m_Sps == null ? "Null" : m_Sps.length) + " bytes");
		info.append(", " + "PPS = " + (m_Pps == null ? "Null" : m_Pps.length) + " bytes");

		return info.toString();
	}
}
