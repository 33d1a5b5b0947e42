/*
 * Builds one clip of a camera from XML attributes, parsing its start and end times into calendars
 * set to UTC and logging the result.
 */
package com.dorvivio.android.common.api.entities;

import android.util.Log;

import com.dorvivio.android.common.CommonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.xml.sax.Attributes;

public class ClipEntity implements Serializable {
	private CameraEntity m_Camera;
	private Calendar m_StartTime;
	private Calendar m_EndTime;
	private Boolean m_IsCurrentlyRecording;
	private UUID m_SceneId;

	public ClipEntity(CameraEntity camera, Attributes clipAttributes) throws ParseException {
		m_Camera = camera;
		
		String startTimeStr = clipAttributes.getValue("StartTime");
		// The declared ParseException lets a failed time parse reach the caller.
		Date startTime = CommonUtils.stringToDate(startTimeStr);
		m_StartTime = Calendar.getInstance();
		// setTime fixes the instant first; switching the zone afterwards changes only how fields
		// such as the hour are read, not the moment itself.
		m_StartTime.setTime(startTime);
		// set timezone to UTC after converting the original time from string to date
		m_StartTime.setTimeZone(TimeZone.getTimeZone("UTC"));

		String endTimeStr = clipAttributes.getValue("EndTime");
    	Date endTime = CommonUtils.stringToDate(endTimeStr);
    	m_EndTime = Calendar.getInstance();
    	m_EndTime.setTime(endTime);
    	// set timezone to UTC after converting the original time from string to date
    	m_EndTime.setTimeZone(TimeZone.getTimeZone("UTC"));
    	
    	// A missing flag parses as false; the scene ID is read from the CameraId attribute and
    	// must be a valid UUID or the constructor throws.
    	m_IsCurrentlyRecording = Boolean.parseBoolean(clipAttributes.getValue("IsCurrentlyRecording"));
    	m_SceneId = UUID.fromString(clipAttributes.getValue("CameraId"));

    	Log.d(CommonUtils.TAG, "[ClipEntity.ClipEntity] built clip with m_StartTime = " + m_StartTime +
    			" m_EndTime = " + m_EndTime + "m_IsCurrentlyRecording = " + m_IsCurrentlyRecording +
    			"m_SceneId = " + m_SceneId);
	}

	public Calendar getStartTime() {
		return m_StartTime;
	}
}
