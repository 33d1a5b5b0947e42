/*
 * The two video compression kinds: MJPEG and H.264.
 */
package com.dorvivio.android.common.video;

public enum CompressionType
{
	MJPEG,
	H264
}
