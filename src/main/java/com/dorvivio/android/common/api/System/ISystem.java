/*
 * Declares the operations a backend system offers: a capability query, login and logout, lists of
 * cameras, archivers and users, live and archive streaming, clip queries, PTZ movement and
 * presets, manual recording and location reporting. Most calls take a SessionInfoEntity or a
 * CameraEntity and return a typed response object. The interface extends Serializable, so an
 * implementation can be stored or passed wherever a serializable value is needed.
 */
package com.dorvivio.android.common.api.System;

import android.content.Context;

import com.dorvivio.android.common.api.Responses.ArchiveResponse;
import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.GetArchiversResponse;
import com.dorvivio.android.common.api.Responses.GetCameraResponse;
import com.dorvivio.android.common.api.Responses.GetCamerasResponse;
import com.dorvivio.android.common.api.Responses.GetUsersResponse;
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

import java.io.Serializable;
import java.util.EnumSet;
import java.util.UUID;

public interface ISystem extends Serializable {

    /**
     * Reports which feature groups the implementation supports, such as live video or PTZ presets.
     */
    EnumSet<CapabilityType> GetCapabilities();

    /**
     * Continues an archive playback session given by its UUID; the meaning of speed is left to the
     * implementation.
     */
    ArchiveResponse PerformArchiveRequest(CameraEntity cameraEntity, UUID playbackSessionId, int speed);

    GetArchiversResponse GetArchivers(SessionInfoEntity sessionInfoEntity);

    GetCameraResponse GetCamera(CameraEntity cameraEntity, SessionInfoEntity sessionInfoEntity);

    GetCamerasResponse GetCameras(SessionInfoEntity sessionInfoEntity);

    GetUsersResponse GetUsers(SessionInfoEntity sessionInfoEntity);

    /**
     * This is the only operation that takes credentials, an Android Context and a host name; the
     * other operations take session or camera entities instead.
     */
    LoginResponse Login(String userName, String password, Context context, String host);

    EmptyBodyResponse Logout(SessionInfoEntity sessionInfoEntity);

    /**
     * Returns a plain String rather than a response object; pan, tilt and zoom each come as an
     * action paired with a speed.
     */
    String PtzRequest(CameraEntity cameraEntity, PanAction panAction, int panSpeed, TiltAction tiltAction, int tiltSpeed, ZoomAction zoomAction, int zoomSpeed);

    /**
     * The dates are strings whose format is set by the implementation's request class, not by this
     * interface.
     */
    QueryClipsResponse QueryClips(CameraEntity cameraEntity, String startDate, String endDate);
    EmptyBodyResponse RecordingRequest(CameraEntity cameraEntity, RecordingActionType action);

    /**
     * Coordinates are passed as raw doubles; no range is enforced here.
     */
    EmptyBodyResponse ReportLocation(SessionInfoEntity sessionInfoEntity, double latitude, double longitude);

    /**
     * Start and end times are strings, like the dates in QueryClips.
     */
    StartArchiveResponse StartArchive(CameraEntity cameraEntity, String startTime, String endTime);

    StartLiveResponse StartLive(CameraEntity cameraEntity);

    /**
     * Takes a single PtzActionType, unlike PtzRequest, which takes separate pan, tilt and zoom
     * settings.
     */
    EmptyBodyResponse StartStopPtzRequest(CameraEntity cameraEntity, PtzActionType action);

    /**
     * Recalls a stored camera position by number; valid numbers are decided by the implementation.
     */
    EmptyBodyResponse GoToPreset(CameraEntity cameraEntity, int presetNumber);
}
