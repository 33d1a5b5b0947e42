/*
 * A SurfaceView tile that shows one camera's MJPEG video; frames are read and drawn by a
 * background MJPEGViewThread that startPlay creates and stopPlay detaches and interrupts. The
 * thread field is volatile, and several getters and the pinch callback read it once into a local,
 * since stopPlay can set it to null between two reads. Touch input goes to drag-and-drop or to
 * zoom and pan handling, depending on what the external gesture listener allows, while taps and
 * double taps pass through a GestureDetector to that listener. setOnGestureListener must be called
 * before touch events arrive.
 */
package com.dorvivio.android.mjpeg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorvivio.android.R;
import com.dorvivio.android.common.Frame;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.videoview.IInputStream;
import com.dorvivio.android.videoview.IVideoTile;
import com.dorvivio.android.videoview.IVideoViewGestureListener;

import java.io.IOException;
import java.util.UUID;

public class MJPEGVideoTileView extends SurfaceView implements IVideoTile
{	
	/**
	 * Milliseconds after a pinch ends during which one-finger moves do not pan.
	 */
	private static final int MINIMUM_TIME_BETWEEN_PINCH_TO_ACTION = 200;
	private IInputStream m_InputStream = null;
	private String m_currentUrl = null;
	private CameraEntity m_cameraEntity = null; 
	private UUID m_PlaybackSessionId = null;
	private int m_PlaybackSpeed = 100;
	/**
	 * When true, onDraw outlines the tile in green.
	 */
	private boolean m_DraggedOver = false;	
	private PointF m_lastMovePoint = new PointF();
	private IVideoViewGestureListener m_externalGestureListener;
	private GestureDetector m_gestureDetector; 
	private ScaleGestureDetector m_scaleDetector;
	private long m_TimeOfLastPinch;
	private MotionEvent m_LastDownEvent;
	private volatile MJPEGViewThread m_MJPEGViewThread;
	/**
	 * Raw screen pixels a drag must move from its down point before onMove is forwarded.
	 */
	private final static double MINIMUM_DISTANCE_TO_START_MOVE = 50; 
	
	public MJPEGVideoTileView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setBackgroundResource(R.drawable.logo_tile);
		m_gestureDetector = new GestureDetector(context, new InternalGestureListener());
		setVisibility(View.VISIBLE);
		m_scaleDetector = new ScaleGestureDetector(context, new MJPEGViewScaleGestureDetector());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(m_DraggedOver) {
			drawStroke(canvas, Color.GREEN);
		}
	}
	
	private void drawStroke(Canvas canvas, int iColor){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(iColor);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		canvas.drawRect(getHolder().getSurfaceFrame(), paint);
	}
	
	@Override
	public void setOnGestureListener(IVideoViewGestureListener listener) {
		m_externalGestureListener = listener;
	}
	
	
	@Override
	public synchronized void startPlay() {
		Log.v(Utils.TAG, "[MJPEGVideoTileView.startPlay] Start Play called. Camera: " + getCameraName());
		
		// Clears the logo background set by the constructor or by stopPlay.
		setBackgroundDrawable(null);
        if (m_MJPEGViewThread == null) {
            SurfaceHolder holder = getHolder();
            m_MJPEGViewThread = new MJPEGViewThread(holder, m_InputStream, m_currentUrl);
            m_MJPEGViewThread.setName("MjpegViewThread" + "-" + m_currentUrl);
            // Gives the thread the view's current size before it starts drawing.
            m_MJPEGViewThread.surfaceChanged(null, 0, getWidth(), getHeight());
            setFocusable(true);
            m_MJPEGViewThread.setShouldRun(true);
            m_MJPEGViewThread.start();
            Log.v(Utils.TAG, "[MJPEGVideoTileView.startPlay] Started with new mjpeg thread...");
        } else {
        	// A second call while playing only logs; stopPlay must run first to restart with a new
        	// source.
        	Log.w(Utils.TAG, "[MJPEGVideoTileView.startPlay] called but thread is not null.");
        }
	}

	@Override
	public synchronized void stopPlay(Boolean displayBackground) {
		Log.v(Utils.TAG, "[MJPEGVideoTileView.stopPlay] Stop play called.  >>>> SHOW LOGO [" + displayBackground + "] Camera: " + getCameraName());

		// Restoring the logo also clears the URL, stream and camera, and setSource closes the old
		// stream.
		if (displayBackground) {
			setBackgroundResource(R.drawable.logo_tile);
			setSource(null, null, null);
		}

		if(m_MJPEGViewThread != null) {
			m_MJPEGViewThread.setShouldRun(false);
			Thread moribund = m_MJPEGViewThread;
			// The field is cleared before the interrupt so getters and gesture handlers see no
			// thread at once, while the local keeps the reference for the interrupt. The thread is
			// not joined, so it may still be finishing a frame when this returns.
			m_MJPEGViewThread = null;
			moribund.interrupt();
			Log.v(Utils.TAG, "[MJPEGVideoTileView.stopPlay] Interrupting existing mjpeg view thread");	
		}
	}

	@Override
	public long getTimestamp() {
		// 0 when nothing is playing. One read of the field, so stopPlay cannot clear it in between.
		MJPEGViewThread thread = m_MJPEGViewThread;
		return thread != null? thread.getTimestamp() : 0;
	}
	
	@Override
	public boolean getHasRecoveryStarted() {
		MJPEGViewThread thread = m_MJPEGViewThread;
		return thread != null? thread.getIsDuringRecovery() : false;
	}	
	
	@Override
	public Frame getLastFrame() {
		MJPEGViewThread thread = m_MJPEGViewThread;
		return thread == null? null : thread.getLastFrame();
	}
	
	
	@Override
	public void setSource(String url, IInputStream source, CameraEntity cameraEntity) {
		m_currentUrl = url;
		if(m_MJPEGViewThread != null) {
			m_MJPEGViewThread.setCurrentURL(m_currentUrl);
		}		
		
		// A stream is closed only when a different object replaces it; passing the same stream
		// again keeps it open, and a failed close is printed while the swap still happens.
		if(m_InputStream != null && m_InputStream != source) {
			try {
				m_InputStream.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		m_InputStream = source;
		m_cameraEntity = cameraEntity;
	}
	
	@Override
	public String getCurrentUrl() { 
		return m_currentUrl; 
	}
	
	@Override
	public IInputStream getInputStream() {
		return m_InputStream;
	}
	
	@Override
	public CameraEntity getCameraEntity() { 
		return m_cameraEntity; 
	}
	
	@Override
	public void setCameraEntity(CameraEntity cameraEntity) { 
		m_cameraEntity = cameraEntity; 
	}
	
	@Override
	public boolean isDisplayingVideo() {
		// True as soon as a source is set, even before startPlay.
		return m_MJPEGViewThread != null || m_InputStream != null;
	}
	
	public String getCameraName() {
		return m_cameraEntity != null? m_cameraEntity.getName() : "";
	}
	
	@Override
	public void setPlaybackSessionId(UUID playbackSessionId) 
	{
		Log.d(Utils.TAG, "[MJPEGVideoTileView.setPlaybackSessionId] setPlaybackSessionId [" + playbackSessionId + "] for camera: "+ getCameraName());
		m_PlaybackSessionId = playbackSessionId;
	}

	@Override
	public UUID getPlaybackSessionId()
	{
		return m_PlaybackSessionId;
	}

	@Override
	public void setPlaybackSpeed(int speed) 
	{
		Log.d(Utils.TAG, "[MJPEGVideoTileView.setPlaybackSpeed] setting speed to " + speed);
		m_PlaybackSpeed = speed;
	}

	@Override
	public int getPlaybackSpeed()
	{
		return m_PlaybackSpeed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean result = false;
		// Drag-and-drop wins over zoom when both are allowed; the GestureDetector sees every event
		// either way, so taps still reach the listener.
		if(m_externalGestureListener.isDragDropAllowed()) {
			result |= onDragDropTouchEvent(me);
		} else if(m_externalGestureListener.isZoomAllowed()) {
			m_scaleDetector.onTouchEvent(me);
			result |= onZoomTouchEvent(me);
		}
		result |= m_gestureDetector.onTouchEvent(me);
		return result;	
	}
	
	private boolean onZoomTouchEvent(MotionEvent event) {
		if(m_MJPEGViewThread == null) {
			return false;
		}
		
		int action = event.getAction();
		// ACTION_MASK strips the pointer index, so a second finger's down or up matches no case
		// and only moves pan.
		switch(action & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				m_lastMovePoint.set(event.getX(), event.getY());
				break;
            case MotionEvent.ACTION_MOVE :
        		final long timeSinceLastPinch = System.currentTimeMillis() - m_TimeOfLastPinch;
        		// Panning is ignored while pinching and shortly after a pinch ends
        		if(!m_scaleDetector.isInProgress() && timeSinceLastPinch > MINIMUM_TIME_BETWEEN_PINCH_TO_ACTION) {
	        		// Example: a move from (100, 100) to (130, 90) translates the video by (30,
	        		// -10).
	        		final float deltaX = event.getX() - m_lastMovePoint.x;
	        		final float deltaY = event.getY() - m_lastMovePoint.y;
	        		m_MJPEGViewThread.translate(deltaX, deltaY);
        		}
        		// The anchor follows ignored moves too, so panning after a pinch starts where the finger is.
        		m_lastMovePoint.set(event.getX(), event.getY());
            	
            	break;
		}
		// Returns true even for ignored actions, so the view keeps receiving the gesture while
		// playing.
		return true;
	}
	
	
	private boolean onDragDropTouchEvent(MotionEvent e) {
		boolean handled = true;
		// Compares the unmasked action, so second-finger pointer events are reported as unhandled.
		if(e.getAction() == MotionEvent.ACTION_DOWN) {
			// A copy is kept because the system reuses the event object after this call; the copy
			// is replaced on each new down.
			m_LastDownEvent =  MotionEvent.obtain(e);
		} else if(e.getAction() == MotionEvent.ACTION_UP) {
			m_externalGestureListener.onUp(e);
		} else if(e.getAction() == MotionEvent.ACTION_MOVE && m_LastDownEvent != null) {
			float startX =  m_LastDownEvent.getRawX();
			float startY =  m_LastDownEvent.getRawY();
			
			float x =  e.getRawX();
			float y = e.getRawY();
			double distance = Math.sqrt((x - startX) * (x - startX) + (y - startY) * (y - startY));
	
			// Example: a drag of 30 px right and 40 px down gives a distance of 50, which is not
			// enough; 31 and 40 gives about 50.6 and is forwarded.
			if(distance > MINIMUM_DISTANCE_TO_START_MOVE) {
				m_externalGestureListener.onMove(e);
			}
		} else {
			handled = false;
		}
		return handled;
	}

	private class InternalGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		/**
		 * Returning true makes the detector report the down as handled, so onTouchEvent returns
		 * true and the rest of the gesture reaches this view.
		 */
		@Override
		public boolean onDown(MotionEvent event) {
			Log.d(Utils.TAG,"[MJPEGVideoTileView.InternalGestureListener.onDown] onDown...");
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.d(Utils.TAG,"[MJPEGVideoTileView.InternalGestureListener.onSingleTapUp] onSingleTapUp...");
			if(m_externalGestureListener != null) {
				m_externalGestureListener.onSingleTapUp();
			}
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.d(Utils.TAG,"[MJPEGVideoTileView.InternalGestureListener.onDoubleTap] onDoubleTap...");
			if(m_externalGestureListener != null) {
				m_externalGestureListener.onDoubleTap();
			}
			return true;
		}
	
	}
	
	
	private class MJPEGViewScaleGestureDetector implements ScaleGestureDetector.OnScaleGestureListener {
		
		@Override
        public boolean onScale(ScaleGestureDetector detector) {
			// Playback may have stopped since the pinch began.
			MJPEGViewThread thread = m_MJPEGViewThread;
			if (thread != null) {
				thread.setScaleFactor(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			}
            return true;
        }
	
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning false rejects the pinch, so onScale is not called until a new pinch
			// begins.
			return m_MJPEGViewThread != null && m_externalGestureListener.isZoomAllowed();
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Starts the pause during which onZoomTouchEvent ignores panning.
			m_TimeOfLastPinch = System.currentTimeMillis();
		}
	}
}
