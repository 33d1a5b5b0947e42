/*
 * Turns a signed pan/tilt value and a zoom action into PTZ directions and speed percentages, then
 * sends them to a camera on a background thread. The constructor maps each value's sign to a
 * direction and scales its magnitude from 0..10 to 0..100 through NormalizeValue. doInBackground
 * makes a single panTiltZoom call. If the stop flag was set while the command was in flight,
 * onPostExecute launches a fresh task with zero pan and tilt and ZoomAction.Stop, so the stop is
 * sent after the command. Because onPreExecute resets the flag, only setStopRequested calls made
 * after execute() take effect.
 */
package com.dorvivio.android;

import android.os.AsyncTask;
import android.util.Log;

import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.enums.PanAction;
import com.dorvivio.android.common.api.enums.TiltAction;
import com.dorvivio.android.common.api.enums.ZoomAction;

/**
 * The Class PtzPerformerAsyncTask which executes the PTZ command in a
 * background thread/asynchronously so as to not affect UI responsiveness
 */
public class PtzPerformerAsyncTask extends AsyncTask<Void,Void,Void> {

	/** The maximum PTZ speed percentage value. */
	private static final int MaxPtzSpeedPercentage = 100;
	
	/** The maximum Pan/Tilt value. */
	private static final int MaxPanTiltValue = 10;

	/** The camera on which this PTZ command will be performed. */
	private CameraEntity m_camera;

	/** The pan action. */
	private PanAction m_panAction;

	/** The tilt action. */
	private TiltAction m_tiltAction;

	/** The zoom action. */
	private ZoomAction m_zoomAction;

	/** The pan speed percentage. */
	private int m_panSpeedPercentage;

	/** The tilt speed percentage. */
	private int m_tiltSpeedPercentage;

	/** The zoom speed percentage. */
	private int m_zoomSpeedPercentage;

	/** The stop requested flag. When set, a stop command is sent after this PTZ command completes. */
	private Boolean m_stopRequested;

	/**
	 * Instantiates a new PTZ Performer AsyncTask.
	 *
	 * @param camera the camera
	 * @param panValue the pan value
	 * @param tiltValue the tilt value
	 * @param zoomAction the zoom action
	 */
	public PtzPerformerAsyncTask(CameraEntity camera, 
			int panValue, 
			int tiltValue, 
			ZoomAction zoomAction) {
		m_camera = camera;
		initPtzPerformer(panValue, tiltValue, zoomAction);
	}

	/**
	 * Inits the PTZ performer.
	 *
	 * @param panValue the pan value
	 * @param tiltValue the tilt value
	 * @param zoomAction the zoom action
	 */
	private void initPtzPerformer(int panValue, int tiltValue, ZoomAction zoomAction) {
		try {
			// The sign picks the direction: pan positive is Right and negative is Left, tilt
			// positive is Down and negative is Up, and zero is Stop for either.
			if (panValue > 0) {
				m_panAction = PanAction.Right;
			} else if (panValue < 0) {
				m_panAction = PanAction.Left;
			} else {
				m_panAction = PanAction.Stop;
			}

			if (tiltValue > 0) {
				m_tiltAction = TiltAction.Down;
			} else if (tiltValue < 0) {
				m_tiltAction = TiltAction.Up;
			} else {
				m_tiltAction = TiltAction.Stop;
			}

			m_zoomAction = zoomAction;

			// Pan/Tilt values range from [-10..10].
			// Calculate it into a percentage action speed
			m_panSpeedPercentage = (int)NormalizeValue(Math.abs(panValue), 0, MaxPanTiltValue, 0, MaxPtzSpeedPercentage);
			m_tiltSpeedPercentage = (int)NormalizeValue(Math.abs(tiltValue), 0, MaxPanTiltValue, 0, MaxPtzSpeedPercentage);
			// Zoom carries no magnitude, so any zoom action other than Stop runs at the full 100
			// percent.
			m_zoomSpeedPercentage = (m_zoomAction != ZoomAction.Stop) ? MaxPtzSpeedPercentage : 0;
		} catch (Exception ex) {
			// If a magnitude exceeds 10, NormalizeValue throws and the exception is logged here.
			// Directions already assigned are kept, and any speed not yet computed stays at its
			// default of 0.
			Log.e(Utils.TAG, "[PtzPerformerAsyncTask.initPtzPerformer] Error: " + ex);
		}
	}

	/**
	 * Sets the stop requested flag.
	 *
	 * @param t true if stop was requested, otherwise false
	 */
	public void setStopRequested(Boolean t) {
		// Overwritten with false by onPreExecute, so a value set before execute() is lost.
		m_stopRequested = t;
	}
	
	/**
	 * Gets the stop requested flag.
	 *
	 * @return the stop requested flag value
	 */
	public Boolean getStopRequested() {
		return m_stopRequested;
	}

	// runs on the UI thread inside execute(), before any stop can be requested
	@Override
	protected void onPreExecute() {
		// we always set the m_stopRequested flag to false in each new task.
		m_stopRequested = false;
	}

	// sends the PTZ command to the camera
	@Override
	protected Void doInBackground(Void... params) {
		
		// send over the PTZ command
		Log.i(Utils.TAG, String.format("[PtzPerformerAsyncTask.doInBackground] Sending >> Pan: %s [%s] Tilt: %s [%s]", 
				m_panAction.toString(), 
				m_panSpeedPercentage, 
				m_tiltAction.toString(),
				m_tiltSpeedPercentage));
		m_camera.panTiltZoom(m_panAction, 
				m_panSpeedPercentage, 
				m_tiltAction,
				m_tiltSpeedPercentage, 
				m_zoomAction,
				m_zoomSpeedPercentage				
				);
		return null;
	}

	// when the background PTZ task has finished, we check if a stop was requested.
	// If it was, we need to send over a PTZ Stop command
	@Override
	protected void onPostExecute(Void result) {
		// Unboxing is safe here because onPreExecute always assigns a non-null value first.
		if (m_stopRequested) {
			// After the PTZ command has been sent over to the camera, check whether a stop command was requested.
			// If it was requested, send over the stop command as well.
			new PtzPerformerAsyncTask(m_camera, 0, 0, ZoomAction.Stop).execute();
		}
	}
	
	/**
	 * Normalizes the pan/tilt value into a PTZ speed percentage.
	 *
	 * @param valueToNormalize The value to normalize.
	 * @param fromSource the lowest value of the source range.
	 * @param toSource the highest value of the source range (+10 for the highest Pan/Tilt value).
	 * @param fromTarget the lowest value of the target range (0 for speed values).
	 * @param toTarget the highest value of the target range (+100 for the highest PTZ speed value).
	 * @return the normalized value for PTZ speed
	 * @throws Exception if a range is empty or the value is outside the source range
	 */
	public static double NormalizeValue(double valueToNormalize, 
			double fromSource, 
			double toSource, 
			double fromTarget, 
			double toTarget) throws Exception {
		
		// Both range checks prevent division by zero in the scale factor and reject degenerate
		// target ranges.
		if (toSource == fromSource) {
			throw new Exception("maxFrom - minFrom shouldn't be zero");
		}

		if (toTarget == fromTarget) {
			throw new Exception("maxTo - minTo shouldn't be zero");
		}

		// The bounds are inclusive, so 0 and 10 are accepted while 10.5 or -1 throw.
		if (valueToNormalize < fromSource || valueToNormalize > toSource) {
			throw new Exception(String.format("Value should be in the range %s..%s",
					fromSource,
					toSource));
		}

		// Linear mapping: for 7 over 0..10 into 0..100, the result is (7 - 0) * ((100 - 0) / (10 -
		// 0)) + 0 = 70.
		return ((valueToNormalize - fromSource) * ((toTarget - fromTarget) / (toSource - fromSource))) + fromTarget;
	}

}
