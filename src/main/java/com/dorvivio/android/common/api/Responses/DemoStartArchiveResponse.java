/*
 * Fakes a start-archive reply: the camera id and start time given to the constructor are echoed
 * back, the end time is derived as five minutes after the start, and the URL, playback session,
 * stream status and error type are fixed values.
 */
package com.dorvivio.android.common.api.Responses;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeStartArchiveResponse;
import com.dorvivio.android.common.api.enums.ErrorType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class DemoStartArchiveResponse extends LatitudeStartArchiveResponse {

    public DemoStartArchiveResponse(String responseString, String cameraId, String startTime) {
        super(responseString);
        m_cameraId = cameraId;
        m_startTime = startTime;
    }

    @Override
    public UUID getSessionId() {
        return Consts.DEMO_USER_SESSION_ID;
    }

    @Override
    public String getUrl() {
        return "10.0.0.2";
    }

    @Override
    public String getPlaybackSessionId() {
        return Consts.DEMO_PLAYBACK_SESSION_ID.toString();
    }

    @Override
    public String getStreamStatus() {
        return "";
    }

    @Override
    public String getStartTime() {
        return m_startTime;
    }

    @Override
    public String getEndTime() {
        //
        // We will return startTime+5 minutes.
        //
        String endTime = "0001-01-01T00:00:00";
        try {
            Date date = CommonUtils.stringToDate(m_startTime);
            // Date.setMinutes normalises overflow, so a parsed start of 12:58:30 becomes
            // setMinutes(63) and formats as 13:03:30, the hour rolling over.
            date.setMinutes(date.getMinutes()+5);
            endTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
        } catch( ParseException exc ) {
            // When the start time cannot be parsed the exception is logged and the placeholder end
            // time assigned above is returned unchanged.
            CommonUtils.dumpException(exc, "Failed to parse start time.");
        }
        return endTime;
    }

    @Override
    public String getCameraId() {
        return m_cameraId;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.None;
    }
}
