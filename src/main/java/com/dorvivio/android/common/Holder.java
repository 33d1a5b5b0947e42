/*
 * Wraps one public, reassignable value so callers can share and update it.
 */
package com.dorvivio.android.common;

public class Holder<T> 
{
	public T value;
	
	public Holder(T value)
	{
		this.value = value;
	}
}
