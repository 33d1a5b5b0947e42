/*
 * Renders an MJPEG stream onto a surface using two threads: this thread draws the latest frame,
 * while a provider thread that it starts reads frames from the input stream and publishes them
 * under a frame lock. When a read yields no frame, a timer posts to a Handler, which runs an
 * AsyncTask that closes and reopens the stream from the current URL, retrying every 500 ms until a
 * stream is obtained. Pan and pinch calls change the destination rectangle and canvas scale that
 * the draw loop reads. setShouldRun(true) must come before start, because the run flag starts
 * false and both loops exit at once otherwise.
 */
package com.dorvivio.android.mjpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dorvivio.android.DorviVioMobileClientSettingsHelper;
import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Frame;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.metadata.MetaDataCollection;
import com.dorvivio.android.common.metadata.MetaDatum_Timestamp;
import com.dorvivio.android.videoview.IInputStream;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MJPEGViewThread extends Thread implements SurfaceHolder.Callback
{
	private DisplayMode m_DisplayMode = DisplayMode.SIZE_BEST_FIT;
	/**
	 * Bound to the looper of the thread that constructs this object, so each recovery AsyncTask is
	 * launched from that thread.
	 */
	private Handler m_Handler = new Handler();

	/**
	 * Shared by the draw loop, the provider loop and startRecoveryTimer; clearing it ends both
	 * loops.
	 */
	private AtomicBoolean m_ShouldRun = new AtomicBoolean(false);	

	
	private boolean m_SurfaceReady = false;
	
	private int m_DisplayWidth;
	private int m_DisplayHeight;
	
	/**
	 * Stays true from scheduling a recovery until stopRecoveryTimer; while it is set, the provider
	 * skips reads and no second timer can be scheduled.
	 */
	private AtomicBoolean m_RecoveryStarted = new AtomicBoolean(false);
	
	/**
	 * Serialises provider reads, the recovery close and reopen, and the final close, so a stream
	 * is never swapped during a read.
	 */
	private final Object m_InputStreamLock = new Object();
	
	private IInputStream m_InputStream;
	private Bitmap m_Frame = null;
	private MetaDataCollection m_MD = null;
	/**
	 * Guards the published frame, its metadata and the destination rectangle shared between the
	 * provider, draw loop and gesture calls.
	 */
	private final Object m_FrameLock = new Object();
	private long m_Timestamp;
	
	private String m_CurrentUrl;
	private final SurfaceHolder m_SurfaceHolder;
	private Rect m_originalDestRect;
	/**
	 * Computed lazily from the frame size and set back to null on resize or zoom-out to 1, which
	 * recomputes it and so drops any pan offset.
	 */
	private Rect m_lastDestRect = null;
	private Timer m_RecoveryTimer;
	private float m_scaleFactor = 1f;
	private static final float MAX_SCALE_FACTOR = 10f;
	private float m_scaleMidX, m_scaleMidY;

	public MJPEGViewThread(SurfaceHolder surfaceHolder, IInputStream inputStream, String currentUrl) 
	{ 		
		m_SurfaceHolder = surfaceHolder;
		m_CurrentUrl = currentUrl;
		m_InputStream = inputStream;
		m_SurfaceHolder.addCallback(this);
		m_DisplayMode = DorviVioMobileClientSettingsHelper.shouldKeepVideoAspectRatio() ? DisplayMode.SIZE_BEST_FIT : DisplayMode.SIZE_FULLSCREEN;		
	}	

	@Override
	public void run() 
	{
		Canvas canvas = null;
		final Paint paint = new Paint();
		
		startFramesProvider();
		
		try
		{
			while (m_ShouldRun.get())
			{
				// Until a surface callback marks the surface ready, the loop spins without drawing
				// or sleeping.
				if (!m_SurfaceReady)
				{
					continue;
				}
				try
				{
					// lockCanvas can return null when the surface is unavailable; that pass then
					// draws nothing.
					canvas = m_SurfaceHolder.lockCanvas();
					if (canvas != null) 
					{
					    synchronized (m_SurfaceHolder) 
					    {
					       try
					       {
					    	   MetaDataCollection mdCollection;
					    	   Bitmap frame;
					    	   Rect destRect;
					    	   
							   // References are copied under the lock and drawing happens outside
							   // it, so the provider can publish the next frame meanwhile.
							   synchronized (m_FrameLock)
							   {
							       mdCollection = m_MD;
							       frame = m_Frame;
							       
							       if (m_Frame != null && m_lastDestRect == null)
							       {
							    	    m_lastDestRect = calculateDestinationRectangle(m_Frame.getWidth(), m_Frame.getHeight());
							    		m_originalDestRect = new Rect(m_lastDestRect);
							       }
							       destRect = m_lastDestRect;
							       
							   }
							   
						       if (frame != null) 
						       {
						    	   // The scale is applied about the pinch midpoint before clearing
						    	   // and drawing, so the background and frame zoom together.
						    	   canvas.scale(m_scaleFactor, m_scaleFactor, m_scaleMidX, m_scaleMidY);
						    	   canvas.drawColor(android.graphics.Color.BLACK);
						    	   canvas.drawBitmap(frame, null, destRect, paint);
										
						    	   // Metadata is published together with the frame, so it is
						    	   // non-null here; the timestamp of the last drawn frame feeds
						    	   // getTimestamp.
						    	   final MetaDatum_Timestamp timestampMD = (MetaDatum_Timestamp)mdCollection.get(MetaDatum_Timestamp.class);
						    	   if (timestampMD != null)
						    	   {
						    		   m_Timestamp = timestampMD.getTimestamp();
						    	   }
						       }					    	  
					       }
					       catch (Exception e)
					       {
					    	   Log.e(Utils.TAG, "[MjpegViewThread.run] MjpegViewThread run Error:", e);
					       }
					    }
					}
				}
				finally
				{
					// Posting in finally keeps the surface from staying locked when drawing
					// throws.
					if (canvas != null) 
					{
						m_SurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
		catch (Exception e) 
		{       
			Log.e(Utils.TAG, "[MjpegViewThread.run] Got error that caused the thread to finish", e);
		}
		finally
		{
			m_SurfaceHolder.removeCallback(this);
		}
	}
	
	private void startFramesProvider()
	{
		final Thread frameProvider = new Thread(new Runnable() 
		{		
			public void run() 
			{
				try
				{
					while (m_ShouldRun.get())
					{
						// While a reconnect is pending, the provider polls every 40 ms instead of
						// reading.
						if (m_RecoveryStarted.get())
						{
							internalSleep(40);
							continue;
						}
						
						final MetaDataCollection md = new MetaDataCollection();
						Bitmap frame;
						
						// Holding m_InputStreamLock keeps the recovery task from closing or
						// swapping the stream during a read. A failed reconnect leaves no stream,
						// which reads as a missing frame.
						synchronized (m_InputStreamLock)
						{
							frame = m_InputStream == null ? null : m_InputStream.readFrame(md, m_DisplayWidth, m_DisplayHeight);
						} 

						// A missing frame schedules recovery in 500 ms; later calls are ignored
						// while the recovery flag is set.
						if (frame == null) 
						{
							startRecoveryTimer(500);
							continue;
						}
					

						synchronized (m_FrameLock)
						{
							m_MD = md;
						    m_Frame = frame;						    
						}
					 }
				}
				 catch (Exception e) 
				 {       
					 // Any exception ends the provider for good; the draw loop keeps showing the
					 // last frame.
					 CommonUtils.error("Failed to read frame: " + e.getMessage());
				 }
				 finally
				 {
					 synchronized (m_InputStreamLock)
					 {
						 if (m_InputStream != null)
						 {
							try
							{
								Log.d(Utils.TAG, "[MjpegViewThread.startFramesProvider.run] Closing mjpeg input stream");
								m_InputStream.close();
							} 
							catch (IOException e) 
							{
								Log.e(Utils.TAG, "[MjpegViewThread.startFramesProvider.run] Error while closing the mjpeg input stream", e);
							}
						 }						 
					 }
				 }				 	 
			}
		});
		
		frameProvider.setName("frameProvider-" + getName());
		frameProvider.start();
	}

	 
	 /**
	  * Synchronized so that two callers cannot both pass the check and create two timers.
	  */
	 public synchronized void startRecoveryTimer(long delay)
	 {	
		 final boolean shouldRun = m_ShouldRun.get();
		 
		 if(!m_RecoveryStarted.get() & shouldRun)
		 {		
			 Log.w(Utils.TAG, "[MJPEGViewThread.startRecoveryTimer] starting recovery process...");
			 m_RecoveryStarted.set(true);
			 m_RecoveryTimer = new Timer();
			 m_RecoveryTimer.schedule(new RecoverVideoTimerTask(), delay);
		 }
	 }
	 
	 /**
	  * Clearing the flag lets the provider resume reading; the cancelled timer reference is kept.
	  */
	 public void stopRecoveryTimer()
	 {
		 if (m_RecoveryTimer != null)
		 {
			 Log.w(Utils.TAG, "[MJPEGViewThread.stopRecoveryTimer] stopping recovery timer...");		 
			 m_RecoveryTimer.cancel();
		 }
		 m_RecoveryStarted.set(false);
	 }
	
	/**
	 * translate the dest rectangle.
	 */
	public void translate(float deltaX, float deltaY)
	{
		synchronized (m_FrameLock)
		{
			if (m_lastDestRect != null)
			{
				// Deltas are truncated to whole pixels, so a 0.7 px move shifts nothing.
				m_lastDestRect.offset((int)deltaX, (int)deltaY);
			}
		}		
	}

	/**
	 * Set scaling factor for frames
	 */
	public void setScaleFactor(float scaleFactor, float midX, float midY)
	{
		synchronized (m_FrameLock)
		{
			// Zoom multiplies and is clamped to [1, 10]: at 4, a factor of 3 gives 12, clamped to
			// 10; a factor of 0.2 gives 0.8, clamped to 1.
			m_scaleFactor = Math.max(1, m_scaleFactor * scaleFactor);
			m_scaleFactor = Math.min(m_scaleFactor, MAX_SCALE_FACTOR);
			m_scaleMidX = midX;
			m_scaleMidY = midY;
			
			// The exact compare holds because the clamp yields exactly 1, which resets the
			// rectangle and any pan.
			if (m_scaleFactor == 1)
			{
				m_lastDestRect = null;
			}
		}
	}
	
	/**
	 * Get the last frame
	 */	
	public Frame getLastFrame()
	{
		// Frame and metadata are read under one lock so the returned pair matches.
		synchronized (m_FrameLock)
		{
			Frame frame = null;
			
			if (m_Frame == null)
			{
				frame = null;
			}
			else
			{
				final Bitmap lastFrameCopy = Bitmap.createBitmap(m_Frame);				
				frame = new Frame(lastFrameCopy, m_MD);
			}
			
			return frame;
		}		
	}

	private Rect calculateDestinationRectangle(int bitmapWidth, int bitmapHeight)
	{
		Rect bmpRect = null;
		
		if (m_DisplayMode == DisplayMode.SIZE_STANDARD) 
	    {
	    	// Centres the bitmap at its native size; a 640x480 frame on a 1080x1920 display gives
	    	// Rect(220,720,860,1200).
	    	final int tempX = (this.m_DisplayWidth / 2) - (bitmapWidth / 2);
	    	final int tempY = (m_DisplayHeight / 2) - (bitmapHeight / 2);
	    	bmpRect = new Rect(tempX,tempY, bitmapWidth + tempX, bitmapHeight + tempY);
	    } 
	    else if (m_DisplayMode == DisplayMode.SIZE_BEST_FIT) 
	    {	    	
		    // Fit to width first; on 1080x1920, 640x480 gives height 810, so
		    // Rect(0,555,1080,1365). On 1920x1080 the height 1440 overflows, so the height becomes
		    // 1080, the width 1440 and the rect Rect(240,0,1680,1080).
		    final float bmpAspectRatio = (float)bitmapWidth / bitmapHeight;
		    
		    int destPWidth = m_DisplayWidth;
		    int destPHeight = (int)(m_DisplayWidth / bmpAspectRatio);

		    if (destPHeight > m_DisplayHeight) 
		    {
		    	destPHeight = m_DisplayHeight;
		    	destPWidth = (int)(m_DisplayHeight * bmpAspectRatio);
		    }

		    final int tempX = (m_DisplayWidth / 2) - (destPWidth / 2);
		    final int tempY = (m_DisplayHeight / 2) - (destPHeight / 2);		    
		    bmpRect = new Rect(tempX,tempY, destPWidth + tempX, destPHeight + tempY);
	    } 
	    else if (m_DisplayMode == DisplayMode.SIZE_FULLSCREEN) 
	    {
	    	// Stretches to the whole surface, ignoring aspect ratio.
	    	bmpRect = new Rect(0, 0, this.m_DisplayWidth, m_DisplayHeight);
	    }
	    else
	    {
	    	// An unknown mode returns null, leaving no destination rectangle.
	    	CommonUtils.error("Unknown display mode: " + m_DisplayMode);
	    }
		
		return bmpRect;
	}
	
	public void surfaceCreated(SurfaceHolder surfaceHolder) 
	{
		Log.d(Utils.TAG, "[MJPEGViewThread.surfaceCreated] entering");		
		m_SurfaceReady = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		Log.d(Utils.TAG, "[MJPEGViewThread.surfaceChanged] entering");		
		setSurfaceSize(width, height);
		m_SurfaceReady = true;
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) 
	{
		Log.d(Utils.TAG, "[MJPEGViewThread.surfaceDestroyed] entering");		
		m_SurfaceReady = false;		
	}
	
	private void setSurfaceSize(int width, int height) 
	{
	    // Locking the holder, which the draw loop holds while drawing, keeps size and rectangle
	    // from changing mid-frame.
	    synchronized(m_SurfaceHolder) 
	    {
	    	m_DisplayWidth = width;
	    	m_DisplayHeight = height;
	    	m_lastDestRect = null;
	    }
	}
	
	public boolean getIsDuringRecovery()
	{
		return m_RecoveryStarted.get();
	}
	
	public long getTimestamp()
	{
		return m_Timestamp;
	}
	
	public void setCurrentURL(String url)
	{
		m_CurrentUrl = url;
	}
	
	public void setShouldRun(boolean shouldRun)
	{
		m_ShouldRun.set(shouldRun);
		// Also clears the recovery flag, so a pending reconnect no longer blocks the provider.
		stopRecoveryTimer();
	}
			
	private class RecoverVideoAsyncTask extends AsyncTask<Void, Void, Void>
	{        
	    protected Void doInBackground(Void... paramArrayOfVoid)
	    {    	
	    	Log.w(Utils.TAG, "[RecoverVideoAsyncTask.doInBackground] attempting to read new MjpegInputStream...");
	    	
    		// The old stream is closed before reopening under the same lock the provider reads
    		// under.
    		synchronized (m_InputStreamLock)
    		{
    			if (m_InputStream != null)
    			{
	                try
	                {
	                    m_InputStream.close();
	                }
	                catch (IOException ioe)
	                {
	                    ioe.printStackTrace();
	                }
    			}
    			
                // A failed open leaves the stream null, which the provider reads as a missing
                // frame.
                m_InputStream = MjpegInputStream.read(m_CurrentUrl);
                
                return (null);
    		}
	    }

	    protected void onPostExecute(Void paramVoid)
	    {
    		synchronized (m_InputStreamLock)
    		{	
    			Log.w(Utils.TAG, "[RecoverVideoAsyncTask.onPostExecute] Stopping the recovery timer");
		 		// The flag is cleared first so that startRecoveryTimer will accept a retry when
		 		// the reopen failed.
		 		stopRecoveryTimer();

		 		if (m_InputStream == null)
		 		{
		 			startRecoveryTimer(500);
		 		}
		 		else if (!m_ShouldRun.get())
		 		{
		 			// Stopped during the reconnect: the provider that closes streams has ended.
		 			try
		 			{
		 				m_InputStream.close();
		 			}
		 			catch (IOException ioe)
		 			{
		 				ioe.printStackTrace();
		 			}
		 		}
    		}
	    }	    
	}
	
	private class RecoverVideoTimerTask extends TimerTask
	{
	    private Runnable runnable = new Runnable()
	    {
		    public void run()
		    {
		    	// Each attempt uses a fresh one-shot Timer; this one is cancelled before the async
		    	// reopen.
		    	m_RecoveryTimer.cancel(); // stop current timer. it starts again if the recovery is not successful
		    	new RecoverVideoAsyncTask().execute(new Void[0]);
		    }
	    };
	    
	    public void run()
	    {
	    	// Moves the work from the Timer thread onto the Handler's thread.
	    	m_Handler.post(runnable);
	    }
	}
	
	/**
	 * An interrupt is logged and swallowed, so the calling loop carries on.
	 */
	private void internalSleep(long ms)
	{
		try
		{        		
			Thread.sleep(ms);
		}
		catch (InterruptedException e) 
		{
			Log.e(Utils.TAG, "[MjpegViewThread.internalSleep] Interrupted while sleeping", e);
		}
	}
}
