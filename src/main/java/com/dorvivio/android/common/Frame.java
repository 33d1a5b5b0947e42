/*
 * Pairs a captured Bitmap with its metadata. getTimestamp looks up the timestamp entry in the
 * metadata by its class and returns 0 when either the metadata or that entry is absent.
 */
package com.dorvivio.android.common;

import android.graphics.Bitmap;

import com.dorvivio.android.common.metadata.MetaDataCollection;
import com.dorvivio.android.common.metadata.MetaDatum_Timestamp;

public class Frame
{
	private final Bitmap m_bitmap;
	private final MetaDataCollection m_metadata;
	
	public Frame(Bitmap bitmap, MetaDataCollection metadata)
	{
		m_bitmap = bitmap;
		m_metadata = metadata;
	}
	
	public Bitmap getBitmap() {
		return m_bitmap;
	}

	public long getTimestamp()
	{
		long timestamp = 0;
		if (null != m_metadata)
		{
			MetaDatum_Timestamp timestampMD = (MetaDatum_Timestamp)m_metadata.get(MetaDatum_Timestamp.class);
			if (null != timestampMD)
				timestamp = timestampMD.getTimestamp();
		}
		
		return timestamp;
	}
}
