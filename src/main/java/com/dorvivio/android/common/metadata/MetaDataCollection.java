/*
 * Parses a semicolon-separated list of key=value entries into typed metadata objects and lets
 * callers find one by its concrete class. Init splits the raw text, createDatum picks the subclass
 * for each key, and that subclass parses its own value. Repeated Init calls append to the same
 * list.
 */
package com.dorvivio.android.common.metadata;

import com.dorvivio.android.common.CommonUtils;

import java.util.ArrayList;

public class MetaDataCollection
{
	private static String s_MetaDatum_Delimiter = ";";
	private static String s_MetaDatum_ProfileValue_Delimiter = "=";

	private ArrayList<MetaDatumBase> m_Datums = new ArrayList<>();

	public void Init(String rawData)
	{
		if (CommonUtils.isNullOrEmpty(rawData)) return;

		String[] datums = rawData.split(s_MetaDatum_Delimiter);

		for (String datumStr : datums)
		{
			String[] key_val = datumStr.split(s_MetaDatum_ProfileValue_Delimiter);

			// Entries without exactly one '=' are skipped, including empty ones from ";;". A key
			// that createDatum doesn't know gives null and is also dropped. A bad value throws out
			// of Init, and entries parsed before it stay added.
			if (key_val.length == 2)
			{
				MetaDatumBase datum = createDatum(key_val[0]);

				if (datum != null)
				{
					datum.fromSerializedString(key_val[1]);
					m_Datums.add(datum);
				}
			}
		}

		return;
	}

	private static MetaDatumBase createDatum(String key)
	{
		if (key.equals("Timestamp") == true)
			return new MetaDatum_Timestamp();
		else
			return null;
	}

	public MetaDatumBase get(Class<? extends MetaDatumBase> datumType)
	{
		for (MetaDatumBase datum : m_Datums)
		{
			// The classes must match exactly, so subclasses of datumType don't count. With
			// duplicates, the earliest added entry wins.
			if (datum.getClass() == datumType)
				return datum;
		}

		return null;
	}
}
