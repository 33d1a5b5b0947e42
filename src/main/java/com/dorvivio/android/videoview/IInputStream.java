/*
 * Frame source for a tile: readFrame returns a Bitmap for a requested width and height, and close
 * ends the stream.
 */
package com.dorvivio.android.videoview;

import android.graphics.Bitmap;

import com.dorvivio.android.common.metadata.MetaDataCollection;

import java.io.IOException;

public interface IInputStream {
	public Bitmap readFrame(MetaDataCollection metaData, int width, int height);
	public void close() throws IOException;
}
