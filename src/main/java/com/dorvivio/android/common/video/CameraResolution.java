/*
 * Mutable width and height pair whose toString gives text such as 640x480.
 */
package com.dorvivio.android.common.video;

public class CameraResolution
{
	public int Width;
	public int Height;

	public CameraResolution(int width, int height)
	{
		Width = width;
		Height = height;
	}

	@Override
	public String toString()
	{
		return Width + "x" + Height;
	}
}
