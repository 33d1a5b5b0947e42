/*
 * Represents one camera, built either from XML element attributes or from explicit values, and
 * serves as the entry point for camera operations. Each request method hands this camera to the
 * ISystem given at construction, which performs the call and returns the response. Neither
 * constructor sets the session, so setSession must run before performStartLiveRequest, which reads
 * the session ID to decide whether to answer locally with a demo response. Equality and hash code
 * use the ID only.
 */
package com.dorvivio.android.common.api.entities;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.api.Responses.ArchiveResponse;
import com.dorvivio.android.common.api.Responses.DemoStartLiveResponse;
import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.QueryClipsResponse;
import com.dorvivio.android.common.api.Responses.StartArchiveResponse;
import com.dorvivio.android.common.api.Responses.StartLiveResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.enums.PanAction;
import com.dorvivio.android.common.api.enums.PtzActionType;
import com.dorvivio.android.common.api.enums.RecordingActionType;
import com.dorvivio.android.common.api.enums.TiltAction;
import com.dorvivio.android.common.api.enums.ZoomAction;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

import org.xml.sax.Attributes;

public class CameraEntity implements Serializable {

    /**
     * Sent in the start-time argument of StartArchive by performStartInstantReplayRequest.
     */
    private static final String InstantReplay = "instantreplay";

    private static final long serialVersionUID = -58453460065887478L;

    private UUID m_id;
    /**
     * Set to 0 by the XML constructor; only the explicit-value constructor supplies a different
     * value.
     */
    private int m_intId;
    private String m_name;
    private String m_description;
    private UUID m_siteId;
    /**
     * These are boxed Booleans, but every constructor assigns them from primitives, so none is
     * null after construction.
     */
    private Boolean m_isAccessible;
    private Boolean m_isRecording;
    private Boolean m_isManualRecording;
    private Boolean m_shouldRecord;
    private Boolean m_isPtzEnabled;
    private Boolean m_isGhost;
    private Boolean m_canRecord;
    private Boolean m_canPlayback;
    private TimeZone m_timezone;
    /**
     * Assigned only through setSession and null until then.
     */
    private SessionInfoEntity m_sessionInfo;

    /**
     * Receives every server request this class issues; no method reassigns it after construction.
     */
    private ISystem m_system;

    // C'tors
    public CameraEntity(Attributes cameraAttributes, ISystem system) {
        // UUID.fromString throws for a missing or malformed Id or SiteId, so both attributes are
        // required.
        m_id = UUID.fromString(cameraAttributes.getValue("Id"));

        m_intId = 0;

        m_name = cameraAttributes.getValue("Name");
        m_description = cameraAttributes.getValue("Description");
        m_siteId = UUID.fromString(cameraAttributes.getValue("SiteId"));
        // Boolean.parseBoolean returns false for an absent attribute, so any missing flag below
        // reads as false.
        m_isAccessible = Boolean.parseBoolean(cameraAttributes.getValue("IsAccessible"));
        m_isRecording = Boolean.parseBoolean(cameraAttributes.getValue("IsRecording"));

        String isManualRecordingStr = cameraAttributes.getValue("IsManualRecording");
        // A missing IsManualRecording falls back to IsRecording: with IsRecording="true" and no
        // IsManualRecording the camera counts as manually recording, while a present value, even
        // "false", is used as given.
        m_isManualRecording = (isManualRecordingStr != null) ?
                Boolean.parseBoolean(isManualRecordingStr) : m_isRecording;

        m_shouldRecord = Boolean.parseBoolean(cameraAttributes.getValue("ShouldRecord"));
        m_isPtzEnabled = Boolean.parseBoolean(cameraAttributes.getValue("IsPTZEnabled"));
        m_isGhost = Boolean.parseBoolean(cameraAttributes.getValue("IsGhost"));
        m_canRecord = Boolean.parseBoolean(cameraAttributes.getValue("CanRecord"));
        m_canPlayback = Boolean.parseBoolean(cameraAttributes.getValue("CanPlayback"));
        // An absent or empty TimeZone falls back to the device default; TimeZone.getTimeZone
        // returns GMT for an unrecognized ID.
        String timezoneStr = cameraAttributes.getValue("TimeZone");

        // If timezone was not received for the camera, use default timezone for current system
        m_timezone = CommonUtils.isNullOrEmpty(timezoneStr) ?
                        TimeZone.getDefault() : TimeZone.getTimeZone(timezoneStr);
        
        m_system = system;
    }

    /**
     * Takes every field directly, with no parsing and no fallbacks; the session still has to be
     * set separately.
     */
    public CameraEntity(UUID id,
                        int intId,
                        String name,
                        String description,
                        UUID siteId,
                        boolean isAccessible,
                        boolean isRecording,
                        boolean isManualRecording,
                        boolean shouldRecord,
                        boolean isPtzEnabled,
                        boolean isGhost,
                        boolean canRecord,
                        boolean canPlayback,
                        TimeZone timezone,
                        ISystem system) {
        m_id = id;
        m_intId = intId;
        m_name = name;
        m_description = description;
        m_siteId = siteId;
        m_isAccessible = isAccessible;
        m_isRecording = isRecording;
        m_isManualRecording = isManualRecording;
        m_shouldRecord = shouldRecord;
        m_isPtzEnabled = isPtzEnabled;
        m_isGhost = isGhost;
        m_canRecord = canRecord;
        m_canPlayback = canPlayback;
        m_timezone = timezone;
        m_system = system;
    }

    @Override
    public boolean equals(Object o) {

        boolean result;

        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            // Compare by ID
            CameraEntity that = (CameraEntity) o;
            result = m_id.equals(that.m_id);
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Derived from the ID alone, matching equals.
        return m_id.hashCode();
    }

    public UUID getId() {
        return m_id;
    }

    public int getIntId() {
        return m_intId;
    }

    public String getName() {
        return m_name;
    }

    public String getDescription() {
        return m_description;
    }

    public UUID getSiteId() {
        return m_siteId;
    }

    public Boolean getIsAccessible() {
        return m_isAccessible;
    }

    public Boolean getIsRecording() { return m_isRecording; }

    public Boolean getIsManualRecording() { return m_isManualRecording; }

    public Boolean getShouldRecord() { return m_shouldRecord; }

    public Boolean getIsPtzEnabled() {
        return m_isPtzEnabled;
    }

    public Boolean getIsGhost() { return m_isGhost; }

    public Boolean getCanRecord() { return m_canRecord; }

    public Boolean getCanPlayback() { return m_canPlayback; }

    public TimeZone getTimezone() {
        return m_timezone;
    }

    public SessionInfoEntity getSession() {
        return m_sessionInfo;
    }

    public void setSession(SessionInfoEntity sessionInfo) {
        m_sessionInfo = sessionInfo;
    }

    public StartLiveResponse performStartLiveRequest()  {
        // A session whose ID equals the demo constant gets a DemoStartLiveResponse built locally
        // with an empty argument, without contacting the system; with no session set this
        // dereference throws.
        return
            m_sessionInfo.getSessionId().equals(Consts.DEMO_USER_SESSION_ID) ? new DemoStartLiveResponse("") : m_system.StartLive(this);
    }

    public StartArchiveResponse performStartInstantReplayRequest() {
        // Requests instant replay by passing the InstantReplay marker where a start time would go;
        // the third argument is null, as in performStartArchiveRequest.
        return m_system.StartArchive(this, InstantReplay, null);
    }

    public StartArchiveResponse performStartArchiveRequest(String startTime) {
        // startTime is forwarded unchanged as a string, with no parsing or validation here.
        return m_system.StartArchive(this, startTime, null);
    }

    public ArchiveResponse performArchiveRequest(UUID playbackSessionId, int speed) {
        return m_system.PerformArchiveRequest(this, playbackSessionId, speed);
    }

    public QueryClipsResponse performQueryClipsRequest(Calendar startTime, Calendar endTime) {
        // Both bounds are converted to UTC strings by CommonUtils.dateToStringUTC before the
        // query, so the calendars may be in any time zone.
        String startTimeStr = CommonUtils.dateToStringUTC(startTime.getTime());
        String endTimeStr = CommonUtils.dateToStringUTC(endTime.getTime());

        return m_system.QueryClips(this, startTimeStr, endTimeStr);
    }

    public EmptyBodyResponse startStopRecording(RecordingActionType recordingActionType) {
        return m_system.RecordingRequest(this, recordingActionType);
    }

    public EmptyBodyResponse startStopPtz(PtzActionType ptzActionType) {
        return m_system.StartStopPtzRequest(this, ptzActionType);
    }

    public String panTiltZoom(PanAction panDirection,
                              int panSpeed,
                              TiltAction tiltDirection,
                              int tiltSpeed,
                              ZoomAction zoomDirection,
                              int zoomSpeed) {
        // Pan, tilt and zoom go out in one request, each with its own direction and speed; the
        // returned string comes straight from the system.
        return m_system.PtzRequest(this,
                panDirection,
                panSpeed,
                tiltDirection,
                tiltSpeed,
                zoomDirection,
                zoomSpeed);
    }

    @Override
    public String toString() {
        // The name alone is the string form, so a camera with a null name yields null.
        return m_name;
    }
}
