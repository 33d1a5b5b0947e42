/*
 * Produces fake video frames without a network source: each readFrame call waits about 80 ms,
 * fills the given metadata collection with a fixed timestamp entry, and draws a fresh 300 by 300
 * bitmap. The logo position is kept between calls and changes only after more than three seconds,
 * so the logo stays still for many frames and then jumps.
 */
package com.dorvivio.android.mjpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.dorvivio.android.R;
import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.metadata.MetaDataCollection;
import com.dorvivio.android.videoview.IInputStream;

import java.io.IOException;
import java.util.Random;

public class DemoMJPEGInputStream implements IInputStream{
	
	/*
	 * Demo stream: draws a gray tile pattern with the logo moved to a
	 * random position every few seconds.
	 */
	
	private final Bitmap m_LogoBitmap;
	private final int IMAGE_WIDTH = 300;
	private final int IMAGE_HEIGHT = 300;
	private final int X_OFFSET = 100;
	private final int Y_OFFSET = 100;
	private final long LOGO_PRESENTATION_DURATION_MS = 3000;
	private final Random m_Random = new Random(System.currentTimeMillis());
	private final Point m_LogoPosition = new Point();
	
	private long m_LastPresentationTime = 0;
	private double m_BackgroundColor = 0;
	
	public DemoMJPEGInputStream(Context context) {
		m_LogoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dorvivio_logo_xsmall);
	}
	
	@Override
	public void close() throws IOException {
	}
	
	@Override
	public Bitmap readFrame(MetaDataCollection metadataCollection, int targetWidth, int targetHeight) {
    	try{
    		// The 80 ms pause caps the stream at about 12 frames per second; an interrupt only
    		// logs, and the frame is still drawn.
    		Thread.sleep(80);
    	} catch(InterruptedException ie)  {
    		CommonUtils.dumpException(ie, "Failed to sleep.");
    	}
    	metadataCollection.Init("Timestamp=634987007110162890");
    	
    	Bitmap tile = Bitmap.createBitmap(IMAGE_WIDTH,IMAGE_HEIGHT,Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(tile);
    	
    	m_BackgroundColor = (m_BackgroundColor < 255)? m_BackgroundColor + 2 : 0;
    	
    	int color = 0;
    	// Draws a 3 by 3 grid of 100 px squares whose gray level rises by 28 per square, column by
    	// column from the top left, from 28 up to 252.
    	for(int x = 0; x < 3; ++x) {
    		for(int y = 0; y < 3; ++y) {
    			color = color + 28;
    			Paint fillPaint = new Paint();
    			fillPaint.setColor(Color.rgb(color, color, color));
    			canvas.drawRect(x * X_OFFSET, y * Y_OFFSET, (x * X_OFFSET) + X_OFFSET, (y * Y_OFFSET) + Y_OFFSET, fillPaint);
    		}
    	}
    	
    	long currentTime = System.currentTimeMillis();
    	// m_LastPresentationTime starts at 0, so the first frame always picks a position.
    	if(currentTime - m_LastPresentationTime > LOGO_PRESENTATION_DURATION_MS) {
    		calculateLogoPosition();
    		m_LastPresentationTime = currentTime;
    	}
    	
    	canvas.drawBitmap(m_LogoBitmap, m_LogoPosition.x, m_LogoPosition.y, null);
    	return tile;
	}	
	
	private void calculateLogoPosition() {
		// nextInt(300) gives 0 to 299; subtracting 50 and clamping at 0 gives 0 to 249, so draws
		// of 0 to 50 all put the logo at the left edge.
		m_LogoPosition.x = Math.max(0, m_Random.nextInt(IMAGE_WIDTH) - 50);
		m_LogoPosition.y = Math.max(0, m_Random.nextInt(IMAGE_HEIGHT) - 50);
	}

}
