/*
 * Draws a square joystick with a draggable handle over a base image, zoom-out and zoom-in buttons
 * in the bottom corners and, when the attached ISystem reports the PtzPresets capability, a
 * presets button in the top-left corner. onMeasure fixes the square size and handle margin, onDraw
 * places every ButtonElement, and onTouchEvent hit-tests against those drawn positions, so touch
 * handling depends on an earlier draw. Drags that start on the handle become pan/tilt values from
 * -10 to 10, sent to the listener only when they change. Releasing animates the handle back to the
 * centre and reports OnReleased. Every touch is consumed, and touches are ignored while the
 * control is disabled.
 */
package com.dorvivio.android.widgets.joystick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorvivio.android.R;
import com.dorvivio.android.common.ButtonElement;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.enums.CapabilityType;
import com.dorvivio.android.common.api.enums.ZoomAction;

/**
 * Widget that lets users create click and drag interfaces.
 */
public class JoystickView extends View {

	private JoystickMovedListener m_listener;

	/**
	 * Starts false; while false, touches are swallowed and the disabled handle and presets images
	 * are drawn.
	 */
	private Boolean m_enabled;

	private ISystem m_System;

	/**
	 * Handle offset from the view centre in pixels, clamped during a drag to plus or minus
	 * maxDistance and animated back to zero on release.
	 */
	private double m_touchX;
	private double m_touchY;
	private Bitmap m_joystickBase;
	private ButtonElement m_joystickEnabled;
	private ButtonElement m_joystickDisabled;
	private ButtonElement m_buttonZoomWide;
	private ButtonElement m_buttonZoomWidePressed;
	private ButtonElement m_buttonZoomTele;
	private ButtonElement m_buttonZoomTelePressed;
	private ButtonElement m_PresetsButtonEnabled;
	private ButtonElement m_PresetsButtonDisabled;
	
	private Boolean m_isZoomWidePressed;
	private Boolean m_isZoomTelePressed;
	/**
	 * Set on each touch-down or off-handle move; while true, moves drag the handle instead of
	 * re-testing the buttons.
	 */
	private Boolean m_startedTouchInHandle;
	/**
	 * Margin kept between the handle's travel limit and the view edge; onMeasure sets it equal to
	 * m_handleRadius.
	 */
	private int m_handleInnerBoundaries;
	private int m_handleRadius;
	/**
	 * Last pan/tilt pair reported, kept so OnMoved fires only when the truncated value changes.
	 */
	private int m_currentNormalizedTouchX;
	private int m_currentNormalizedTouchY;
	/**
	 * Full-scale output: a handle at its travel limit reports plus or minus this value.
	 */
	private int m_sensitivity;
	/**
	 * Selects the large drawable set and, in onDraw, an 8-pixel upward shift of the base and
	 * handle.
	 */
	private boolean m_IsLarge = false;

	public JoystickView(Context context) {
		super(context);
		initJoystickView(null);
	}

	public JoystickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initJoystickView(attrs);
	}

	public JoystickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initJoystickView(attrs);
	}

	private void initJoystickView(AttributeSet attrs) {
		setFocusable(true);
		
		final String namespace="http://com.dorvivio.android.widgets";

		if (attrs != null) {
	    // read the size flag from the layout attributes
			m_IsLarge = attrs.getAttributeBooleanValue(namespace, "is_large", false);
    }
		
		// The size flag must be read before this point because it chooses every image below;
		// button positions start at 0,0 and are set in onDraw.
		m_joystickBase = BitmapFactory.decodeResource(getResources(), m_IsLarge ? R.drawable.joystick_base_large : R.drawable.joystick_base);
		m_joystickEnabled = new ButtonElement(getResources(), m_IsLarge ? R.drawable.joystick_enabled_large : R.drawable.joystick_enabled, 0, 0);
		m_joystickDisabled = new ButtonElement(getResources(), m_IsLarge ? R.drawable.joystick_disabled_large : R.drawable.joystick_disabled, 0, 0);
		m_buttonZoomWide  = new ButtonElement(getResources(), m_IsLarge ? R.drawable.joystick_zoom_out_large : R.drawable.joystick_zoom_out, 0, 0);
		m_buttonZoomWidePressed = new ButtonElement(getResources(), m_IsLarge ? R.drawable.joystick_zoom_out_pressed_large : R.drawable.joystick_zoom_out_pressed, 0, 0);
		m_buttonZoomTele  = new ButtonElement(getResources(), m_IsLarge ? R.drawable.joystick_zoom_in_large : R.drawable.joystick_zoom_in, 0, 0);
		m_buttonZoomTelePressed  = new ButtonElement(getResources(), m_IsLarge ? R.drawable.joystick_zoom_in_pressed_large : R.drawable.joystick_zoom_in_pressed, 0, 0);
		m_PresetsButtonEnabled = new ButtonElement(getResources(), m_IsLarge ? R.drawable.preset_butt_on_large :  R.drawable.preset_butt_on, 0, 0);
		m_PresetsButtonDisabled = new ButtonElement(getResources(), m_IsLarge ? R.drawable.preset_butt_off_large :  R.drawable.preset_butt_off, 0, 0);
		
		m_isZoomWidePressed = false;
		m_isZoomTelePressed = false;
		m_enabled = false;
		m_sensitivity = 10;
	}

	public void setJoystickEnabled(Boolean enabled)
	{
		m_enabled = enabled;
		// Redraw so the handle and presets images switch between their enabled and disabled
		// versions.
		invalidate();
	}

	/**
	 * Set the JoystickMovedListener that will recieve the events from the
	 * JoystickView.
	 *
	 * @param listener
	 *            the JoystickMovedListener that will recieve the events
	 */
	public void setOnJoystickMovedListener(JoystickMovedListener listener) {
		this.m_listener = listener;
	}

	/**
	 * Set system to decide if presets button should be enabled;
	 */
	public void setSystem(ISystem system) {
		this.m_System = system;
		// Redraw because the presets button appears or disappears with the system's capabilities.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMeasure = measure(widthMeasureSpec);
		int heightMeasure = measure(heightMeasureSpec);

		// The view is square: for a 500 by 300 space, d is 300, the handle radius is 60 and the
		// view measures 300 by 300.
		int d = Math.min(widthMeasure, heightMeasure);

		m_handleRadius = (int) (d*0.2);
		m_handleInnerBoundaries = m_handleRadius;

		setMeasuredDimension(d, d);
	}

	private int measure(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.UNSPECIFIED) {
			// Return a default size of 200 if no bounds are specified.
			result = 200;
		} else {
			// As you want to fill the available space
			// always return the full available bounds.
			result = specSize;
		}
		return result;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		int px = getMeasuredWidth() / 2;
		int py =  getMeasuredHeight() / 2 - (m_IsLarge ? 8 : 0);
		
		//Draw the background
		canvas.drawBitmap(m_joystickBase, px - (m_joystickBase.getWidth() / 2), py - (m_joystickBase.getHeight() / 2), null);
		
		//Draw the handle
		ButtonElement joystick = m_enabled ? m_joystickEnabled : m_joystickDisabled;
		// The touch offsets are relative to the centre, so the handle image is centred on the drag
		// point; this position is also what onTouchEvent hit-tests when a touch starts.
		joystick.setXY((int) m_touchX  + (px - (joystick.getWidth()/2)), (int) m_touchY + (py - (joystick.getHeight()/2))); 
		joystick.doDraw(canvas);
		
		//Draw the preset button, if capability exists in the server
		if(isPresetsButtonShown()) {
			ButtonElement presetButton = m_enabled ? m_PresetsButtonEnabled : m_PresetsButtonDisabled;
			presetButton.setXY(0, 0);
			presetButton.doDraw(canvas);
		}
		
		ButtonElement zw = m_isZoomWidePressed ? m_buttonZoomWidePressed : m_buttonZoomWide;
		// Zoom-out sits in the bottom-left corner and zoom-in in the bottom-right; each shows its
		// pressed image while its flag is set.
		zw.setXY(0, getMeasuredHeight() - zw.getHeight());
		zw.doDraw(canvas);
		
		ButtonElement zt = m_isZoomTelePressed ? m_buttonZoomTelePressed : m_buttonZoomTele;
		zt.setXY(getMeasuredWidth() - zt.getWidth(), getMeasuredHeight() - zt.getHeight());
		zt.doDraw(canvas);
		
		canvas.save();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
    if(!m_enabled)
    	return true;
    
    int actionType = event.getAction();
    // Button hit-testing runs on touch-down and on every move of a touch that did not begin on the
    // handle, so sliding onto a zoom button presses it and sliding off clears its flag.
    if(actionType == MotionEvent.ACTION_DOWN ||
    	(actionType == MotionEvent.ACTION_MOVE && !m_startedTouchInHandle))
    {
    	Boolean oldZWPressed = m_isZoomWidePressed;
    	Boolean oldZTPressed = m_isZoomTelePressed;
    	
    	m_isZoomWidePressed = isCoordInButton(event.getX(), event.getY(), m_buttonZoomWide);
    	m_isZoomTelePressed = isCoordInButton(event.getX(), event.getY(), m_buttonZoomTele);
    	// The enabled handle image is used for the hit test because touches reach here only while
    	// enabled, when onDraw positions that image.
    	m_startedTouchInHandle = isCoordInButton(event.getX(), event.getY(), m_joystickEnabled);
    	
    	// A zoom event fires only when a button changes to pressed, so moving inside it does not
    	// repeat the event. Wide wins over Tele, and either one wins over Presets, which fires on the
    	// touch-down on its drawn button.
    	if(oldZWPressed != m_isZoomWidePressed && m_isZoomWidePressed && m_listener != null) {
    		Log.d(Utils.TAG, "[JoystickView.onTouchEvent] Dispatching ZoomAction.Wide event...");
    		m_listener.OnZoomAction(ZoomAction.Wide);
    	}
    	else if(oldZTPressed != m_isZoomTelePressed && m_isZoomTelePressed && m_listener != null) {
    		Log.d(Utils.TAG, "[JoystickView.onTouchEvent] Dispatching ZoomAction.Tele event...");
    		m_listener.OnZoomAction(ZoomAction.Tele);
    	} else if (actionType == MotionEvent.ACTION_DOWN && isPresetsButtonShown()
    			&& isCoordInButton(event.getX(), event.getY(), m_PresetsButtonEnabled) && m_listener != null) {
        m_listener.OnPresetsClicked();
      }
    	
    	if(m_isZoomTelePressed || m_isZoomWidePressed)
    		invalidate();
    }
    else if (actionType == MotionEvent.ACTION_MOVE && 
    		!m_isZoomWidePressed && !m_isZoomTelePressed &&
    		m_startedTouchInHandle)
    {
		int px = getMeasuredWidth() / 2;
		int py = getMeasuredHeight() / 2;

		// Example: a 500-pixel view has px and py of 250 and a handle radius of 100, so
		// maxDistance is 150 and a touch at x 400 is clamped to an offset of 150.
		int maxDistance = Math.min(px, py) - m_handleInnerBoundaries;
		m_touchX = event.getX() - px;
		m_touchX = Math.max(Math.min(m_touchX, maxDistance), -maxDistance);

		m_touchY = event.getY() - py;
		m_touchY = Math.max(Math.min(m_touchY, maxDistance), -maxDistance);

		Log.d(Utils.TAG, "[JoystickView.onTouchEvent] X:" + m_touchX + "|Y:" + m_touchY);

		if (m_listener != null)
		{
      // Dividing gives the offset as a fraction of the travel limit, and the cast truncates toward
      // zero: an offset of 60 out of 150 gives 0.4 times 10, so 4, and the limit gives 10.
      int normalizedX = (int) ((m_touchX / maxDistance) * m_sensitivity);
      int normalizedY = (int) ((m_touchY / maxDistance) * m_sensitivity);
      
      // Moves that truncate to the same pair send nothing, so small finger jitter does not flood
      // the listener.
      if(normalizedX != m_currentNormalizedTouchX || normalizedY != m_currentNormalizedTouchY) {
      	m_listener.OnMoved(normalizedX, normalizedY);
      } 
      
      m_currentNormalizedTouchX = normalizedX;
			m_currentNormalizedTouchY = normalizedY; 
		}

		invalidate();
    }
		else if (actionType == MotionEvent.ACTION_UP) 
    {
			// Runs on every release while enabled, including releases that began on a zoom button,
			// so OnReleased is sent after zoom gestures too.
			returnHandleToCenter();
			
			// Stop is sent only when a zoom flag is still set at release; a finger that slid off
			// the button has already cleared it.
			if(m_listener != null && (m_isZoomTelePressed || m_isZoomWidePressed))
				m_listener.OnZoomAction(ZoomAction.Stop);
			
			m_isZoomTelePressed = false;
			m_isZoomWidePressed = false;
			m_startedTouchInHandle = false;
			// The next drag's first move is compared with a centred handle.
			m_currentNormalizedTouchX = 0;
			m_currentNormalizedTouchY = 0;
			
			Log.d(Utils.TAG, "[JoystickView.onTouchEvent] X:" + m_touchX + "|Y:" + m_touchY);
    }
    return true;
	}

	private void returnHandleToCenter()
  {
  	// Does nothing when disabled: no animation and no OnReleased.
  	if(m_enabled) {
	    Handler handler = new Handler();
	    final int numberOfFrames = 5;
	    // Each of the five steps moves one fifth of the offset held at release: an offset of 150
	    // moves by -30 per step and reaches 0 after the last.
	    final double intervalsX = (0 - m_touchX) / numberOfFrames;
	    final double intervalsY = (0 - m_touchY) / numberOfFrames;
	
	    for (int i = 0; i < numberOfFrames; i++)
	    {
	      // Steps are posted at 0, 40, 80, 120 and 160 ms on the current thread's Looper, and each
	      // step redraws the handle.
	      handler.postDelayed(new Runnable()
	      {
	        public void run()
	        {
	          m_touchX += intervalsX;
	          m_touchY += intervalsY;
	          invalidate();
	        }
	      }, i * 40);
	    }
	
	    // Sent at once, before the animation steps run.
	    if (m_listener != null) 
	      m_listener.OnReleased();
	  }
  }

	private boolean isPresetsButtonShown()
	{
		// The button is shown only when a system is set and its capability list contains
		// PtzPresets.
		return m_System != null && m_System.GetCapabilities().contains(CapabilityType.PtzPresets);
	}

	private boolean isCoordInButton(float x, float y, ButtonElement button)
	{
		boolean ret = false;
		
		// Bounds are half-open: the left and top edges count as inside, and the right and bottom
		// edges do not.
		if (
				x >= button.getX() && x < button.getX() + button.getWidth() &&
				y >= button.getY() && y < button.getY() + button.getHeight())
		{
			ret = true;
		}
		
		return ret;
	}

}
