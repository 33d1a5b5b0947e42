/*
 * Holds a long parsed from its serialized text; a non-numeric value makes parseLong throw
 * NumberFormatException.
 */
package com.dorvivio.android.common.metadata;

public class MetaDatum_Timestamp extends MetaDatumBase
{
	private long m_Timestamp;

	@Override
	public void fromSerializedString(String serializedData)
	{
		m_Timestamp = Long.parseLong(serializedData);
	}

	public long getTimestamp()
	{
		return m_Timestamp;
	}
}
