/*
 * Base for metadata values that fill themselves from the text after '='.
 */
package com.dorvivio.android.common.metadata;

public abstract class MetaDatumBase
{
	public abstract void fromSerializedString(String serializedData);
}
