/*
 * Implements ISystem for the Latitude backend by building one request object per call and running
 * it with a shared response parser and this system instance. Every operation follows the same
 * order: build the request from the arguments, call performRequest, and return its result
 * directly. Login is the only call given a host explicitly. RecordingRequest,
 * ReportLocationRequest and GoToPresetRequest are general request classes rather than
 * Latitude-specific ones, yet they receive the same parser.
 */
package com.dorvivio.android.common.api.System;

import android.content.Context;

import com.dorvivio.android.common.api.Requests.GoToPresetRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeArchiveRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeGetArchiversRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeGetCameraRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeGetCamerasRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeGetUsersRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeLoginRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeLogoutRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudePtzRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeQueryClipsRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeStartArchiveRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeStartLiveRequest;
import com.dorvivio.android.common.api.Requests.Latitude.LatitudeStartStopPtzRequest;
import com.dorvivio.android.common.api.Requests.RecordingRequest;
import com.dorvivio.android.common.api.Requests.ReportLocationRequest;
import com.dorvivio.android.common.api.Responses.ArchiveResponse;
import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.GetArchiversResponse;
import com.dorvivio.android.common.api.Responses.GetCameraResponse;
import com.dorvivio.android.common.api.Responses.GetCamerasResponse;
import com.dorvivio.android.common.api.Responses.GetUsersResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeResponseParser;
import com.dorvivio.android.common.api.Responses.LoginResponse;
import com.dorvivio.android.common.api.Responses.QueryClipsResponse;
import com.dorvivio.android.common.api.Responses.StartArchiveResponse;
import com.dorvivio.android.common.api.Responses.StartLiveResponse;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.enums.CapabilityType;
import com.dorvivio.android.common.api.enums.PanAction;
import com.dorvivio.android.common.api.enums.PtzActionType;
import com.dorvivio.android.common.api.enums.RecordingActionType;
import com.dorvivio.android.common.api.enums.TiltAction;
import com.dorvivio.android.common.api.enums.ZoomAction;

import java.util.EnumSet;
import java.util.UUID;

public class LatitudeSystem implements ISystem {

    /**
     * One parser serves every request from this instance; LatitudeResponseParser holds only
     * constant tag names and writes its results into holders passed on each call, so no parse
     * state is carried between requests.
     */
    IResponseParser m_responseParser = new LatitudeResponseParser();

    public EnumSet<CapabilityType> GetCapabilities(){
        // EnumSet.of builds a new set on each call, so a caller that changes the returned set does
        // not affect later results. The set lists six capabilities.
        return EnumSet.of(CapabilityType.LiveVideo,
                CapabilityType.Playback,
                CapabilityType.ManualStartRecording,
                CapabilityType.PtzMovements,
                CapabilityType.PtzPresets,
                CapabilityType.LocationReport);
    }
    /**
     * The playback session id is passed here as a UUID, the same type the parser reads from the
     * response header.
     */
    public ArchiveResponse PerformArchiveRequest(CameraEntity cameraEntity, UUID playbackSessionId, int speed) {
        // The speed is passed through unchanged; no range is checked here.
        LatitudeArchiveRequest request = new LatitudeArchiveRequest(cameraEntity, playbackSessionId, speed);
        // The request is given this system along with the shared parser.
        return request.performRequest(m_responseParser, this);
    }

    public GetArchiversResponse GetArchivers(SessionInfoEntity sessionInfoEntity) {
        LatitudeGetArchiversRequest request =  new LatitudeGetArchiversRequest(sessionInfoEntity);
        // GetArchivers, GetCamera, GetCameras, GetUsers and Logout depend only on the session or
        // camera entities they receive; this class adds no state of its own.
        return request.performRequest(m_responseParser, this);
    }

    public GetCameraResponse GetCamera(CameraEntity cameraEntity, SessionInfoEntity sessionInfoEntity) {
            LatitudeGetCameraRequest request = new LatitudeGetCameraRequest(cameraEntity, sessionInfoEntity);
            return request.performRequest(m_responseParser, this);
    }

    public GetCamerasResponse GetCameras(SessionInfoEntity sessionInfoEntity){
        LatitudeGetCamerasRequest request =  new LatitudeGetCamerasRequest(sessionInfoEntity);
        return request.performRequest(m_responseParser, this);
    }

    public GetUsersResponse GetUsers(SessionInfoEntity sessionInfoEntity) {
        LatitudeGetUsersRequest request =  new LatitudeGetUsersRequest(sessionInfoEntity);
        return request.performRequest(m_responseParser, this);
    }

    public LoginResponse Login(String userName, String password, Context context, String host){
        // The Context goes into the request, and the host is passed only when the request runs.
        LatitudeLoginRequest request = new LatitudeLoginRequest(userName, password, context);
        // This is the only performRequest call here with a host argument; every other call passes
        // just the parser and this system.
        return request.performRequest(host, m_responseParser, this);
    }

    public EmptyBodyResponse Logout(SessionInfoEntity sessionInfoEntity){
        LatitudeLogoutRequest request = new LatitudeLogoutRequest(sessionInfoEntity);
        return request.performRequest(m_responseParser, this);
    }

    public String PtzRequest(CameraEntity cameraEntity, PanAction panAction, int panSpeed, TiltAction tiltAction, int tiltSpeed, ZoomAction zoomAction, int zoomSpeed){
        LatitudePtzRequest request = new LatitudePtzRequest(cameraEntity, panAction, panSpeed, tiltAction, tiltSpeed, zoomAction, zoomSpeed);
        // The String result is returned as produced, with no response wrapper.
        return request.performRequest(m_responseParser, this);
    }

    public QueryClipsResponse QueryClips(CameraEntity cameraEntity, String startDate, String endDate)
    {
        // The start and end dates are forwarded as given, with no parsing or ordering check here.
        LatitudeQueryClipsRequest request = new LatitudeQueryClipsRequest(cameraEntity, startDate, endDate);
        return request.performRequest(m_responseParser, this);
    }
    public EmptyBodyResponse RecordingRequest(CameraEntity cameraEntity, RecordingActionType action){
        // A general request class is used here, so the Latitude-specific parser handles its reply
        // too.
        RecordingRequest request = new RecordingRequest(cameraEntity, action);
        return request.performRequest(m_responseParser, this);
    }

    public EmptyBodyResponse ReportLocation(SessionInfoEntity sessionInfoEntity, double latitude, double longitude){
        // Latitude and longitude are passed through as raw doubles, with no range check.
        ReportLocationRequest request = new ReportLocationRequest(sessionInfoEntity, latitude, longitude);
        return request.performRequest(m_responseParser, this);
    }

    public StartArchiveResponse StartArchive(CameraEntity cameraEntity, String startTime, String endTime) {
        // The archive window strings are forwarded without validation; the returned
        // StartArchiveResponse carries the stream URL and the playback session id.
        LatitudeStartArchiveRequest request = new LatitudeStartArchiveRequest(cameraEntity, startTime, endTime);
        return request.performRequest(m_responseParser, this);
    }

    public StartLiveResponse StartLive(CameraEntity cameraEntity){
        // Only the camera is needed to start a live stream; the stream URL is read from the
        // returned response.
        LatitudeStartLiveRequest request = new LatitudeStartLiveRequest(cameraEntity);
        return request.performRequest(m_responseParser, this);
    }

    public EmptyBodyResponse StartStopPtzRequest(CameraEntity cameraEntity, PtzActionType action){
        // A single start or stop action is sent here, separate from the speed-based PtzRequest.
        LatitudeStartStopPtzRequest request = new LatitudeStartStopPtzRequest(cameraEntity, action);
        return request.performRequest(m_responseParser, this);
    }

    @Override
    public EmptyBodyResponse GoToPreset(CameraEntity cameraEntity, int presetNumber) {
        // The preset number is not range-checked before the request is built.
        GoToPresetRequest request = new GoToPresetRequest(cameraEntity, presetNumber);
        return request.performRequest(m_responseParser, this);
    }
}
